/*
 * Pulls a batch of documents through DfeClient on a cron schedule and turns each entry into either
 * a note or an event record. processar checks connectivity and requests the batch starting from
 * the NSU counter held by nfeLogService. It then runs handleNotas and handleEventos, which decode
 * Base64, gunzip and unmarshal each entry's XML in parallel streams before passing it to the note
 * or event service. Both handlers raise that shared counter and append failures to one
 * synchronized error list. processar tallies these into a summary NfeLog row with success counts
 * and elapsed time.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.DfeClient;
import br.com.zalleto.nfse_nacional.dto.nfse.DfeResponse;
import br.com.zalleto.nfse_nacional.dto.nfse.LoteDFe;
import br.com.zalleto.nfse_nacional.dto.nfse.TipoNSU;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.NfeLog;
import br.com.zalleto.nfse_nacional.model.NfeLogErros;
import br.com.zalleto.nfse_nacional.model.NfeLogPK;
import br.com.zalleto.nfse_nacional.schema.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.evento.TCEventoHolder;
import br.com.zalleto.nfse_nacional.schema.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCNfseHolder;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;
import br.com.zalleto.nfse_nacional.utils.ZipUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.hibernate.exception.GenericJDBCException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClientRequestException;

@Service
@RequiredArgsConstructor
@Slf4j
public class DfeService {

    private final IntegradorCache cache;
    /**
     * Used only to unmarshal event XML; NFSeMarshaller below is used only for note XML.
     */
    private final Jaxb2Marshaller EventoMarshaller;
    private final Jaxb2Marshaller NFSeMarshaller;
    private final DfeClient dfeClient;
    private final EventoService eventoService;
    private final NotaFiscalService notaFiscalService;
    private final NfeLogService nfeLogService;
    private final UtilService utilService;
    private final ServicosWebService servicosWebService;
    /**
     * Read from the active Spring profile and checked by isAllowedByProfile; any value other than
     * production or development makes that check throw for each document that reaches it.
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    public DfeResponse recuperarLote() {
        // Starts the request from the current value of the shared NSU counter, with
        // TipoNSU.DISTRIBUICAO, and returns only the response body.
        return dfeClient.recepcionarLote(nfeLogService.ultimoNsu().get(), TipoNSU.DISTRIBUICAO).getBody();
    }

    @Scheduled(cron = "${br.com.zalleto.nfse.cron-processamento}", zone = "America/Sao_Paulo")
    public synchronized void processar() {
        log.info("Processando automaticamente...");
        long begin = System.currentTimeMillis();

        // The connection check runs before any batch is requested. A WebClientRequestException is
        // persisted as an exception log before returning, while a ZalletoException is only written
        // to the application log.
        try {
            servicosWebService.checkConncetion();
        } catch (WebClientRequestException e) {
            NfeLog nfeLog = nfeLogService.saveExceptionLog("Erro de conexão", e);
            log.error("Erro de conexão com portal de serviços - confira o log {}", nfeLog.getNfeLogPK().getCodNlo());
            return;
        } catch (ZalletoException e) {
            log.error("Erro ao checar conexão com servicosweb : {}", e.getMessage());
            return;
        }

        DfeResponse dfeResponse;
        try {
            // A ZalletoException here ends the run with no NfeLog row saved.
            dfeResponse = recuperarLote();
        } catch (br.com.zalleto.nfse_nacional.exception.ZalletoException e) {
            log.error("Erro ao recuperar lote : {}", e.getMessage());
            return;
        }
        // filled concurrently by the parallel streams in handleNotas/handleEventos
        List<NfeLogErros> erros = Collections.synchronizedList(new ArrayList<>());
        List<LoteDFe> lote = dfeResponse.getLoteDfe();

        try {
            // Notes are fully handled before events, and both finish before atualizarCache. Each
            // returned list holds one slot per document that reached processing, with null where
            // processing failed.
            List<LiNotafiscal> liNotas = handleNotas(lote, erros);
            List<Boolean> eventos = handleEventos(lote, erros);
            eventoService.atualizarCache();
            long end = System.currentTimeMillis() - begin;

            // Dropping nulls makes the sizes count successes only. For example, 10 NFSE entries
            // where 2 fail decoding and 1 fails processing give a list of 8 with one null, so 7
            // successes, while erros holds 3 note failures.
            liNotas.removeIf(Objects::isNull);
            eventos.removeIf(Objects::isNull);

            nfeLogService.saveLog(NfeLog.builder()
                    .nfeLogPK(new NfeLogPK(1, null))
                    .ultimoNsuNlo(nfeLogService.ultimoNsu().get())
                    .notasSucessoNlo(liNotas.size())
                    .notasFalhasNlo(erros.stream().filter(err -> err.getTipoNle().isTipoNota()).toList().size())
                    .eventosSucessoNlo(eventos.size())
                    .eventosFalhasNlo(erros.stream().filter(err -> err.getTipoNle().isTipoEvento()).toList().size())
                    .tempoMilisNlo((int) end)
                    .momentoNlo(LocalDateTime.now())
                    .build(), erros);

            log.info("TIME TO PROCESS NOTAS: {}s", (double) end / 1000);
            log.info("Processado...");
        } catch (WebClientRequestException e) {
            log.error("Erro de conexão", e);
            nfeLogService.saveExceptionLog("Erro de conexão", e);
        }


    }

    public List<Boolean> handleEventos(List<LoteDFe> lote, List<NfeLogErros> erros) {
        Function<LoteDFe, TCEventoHolder> mapperEvento = loteDFe -> {
            byte[] arr = null;
            try {
                // Raised before decoding, so a malformed entry still advances the counter. With a
                // counter of 100 and entries 103 and 101 processed in any order, Math::max leaves
                // 103.
                nfeLogService.ultimoNsu().accumulateAndGet(loteDFe.getNsu(), Math::max);
                arr = Base64.getDecoder().decode(loteDFe.getArquivoXml());
                byte[] decompressed = ZipUtils.decompressGzip(arr);
                String stringXml = new String(decompressed, StandardCharsets.UTF_8);
                return new TCEventoHolder(loteDFe.getNsu(), (TCEvento) XmlUtils.stringToXml(stringXml, EventoMarshaller));
            } catch (IllegalArgumentException e) {
                log.error(e.getMessage(), e);
                erros.add(nfeLogService.errorEventoDefault(loteDFe.getNsu(), "Erro ao decodificar string base64", e.getMessage(), loteDFe.getArquivoXml()));
            } catch (IOException e) {
                log.error(e.getMessage(), e);
                erros.add(nfeLogService.errorEventoXml(loteDFe.getNsu(), arr, e));
            }
            return null;
        };

        // Only entries typed EVENTO are mapped. Holders rejected by isAllowedByProfile are dropped
        // without an error entry, so they count as neither success nor failure.
        return lote.stream().parallel()
                .filter(loteDFe -> loteDFe.getTipoDocumento().equals("EVENTO"))
                .map(mapperEvento)
                .filter(Objects::nonNull)
                .filter(holder -> isAllowedByProfile(holder.getTcEvento().getInfEvento().getPedRegEvento().getInfPedReg().getTpAmb()))
                .map(holder -> {
                    TCEvento evento = holder.getTcEvento();
                    try {
                        log.info("Processando evento NSU: {} ID: {}", holder.getNsu(), evento.getInfEvento().getId());
                        return eventoService.processEvento(evento);
                    } catch (br.com.zalleto.nfse_nacional.exception.ZalletoException e) {
                        log.error(e.getMessage(), e);
                        cache.getCache("adn-eventos").store(holder);
                        erros.add(nfeLogService.errorEventoDefault(holder.getNsu(), "Erro de preenchimento", e.getMessage(), utilService.objectToJsonString(evento)));
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        cache.getCache("adn-eventos").store(holder);
                        erros.add(nfeLogService.errorEventoDefault(holder.getNsu(), "Erro inesperado de evento", e.getMessage(), e));
                    }
                    return null;
                }).collect(Collectors.toList());
    }

    public List<LiNotafiscal> handleNotas(List<LoteDFe> lote, List<NfeLogErros> erros) {
        Function<LoteDFe, TCNfseHolder> mapperNota = loteDFe -> {
            byte[] arr = null;
            try {
                nfeLogService.ultimoNsu().accumulateAndGet(loteDFe.getNsu(), Math::max);
                arr = Base64.getDecoder().decode(loteDFe.getArquivoXml());
                byte[] decompressed = ZipUtils.decompressGzip(arr);
                String stringXml = new String(decompressed, StandardCharsets.UTF_8);
                return new TCNfseHolder(loteDFe.getNsu(), (TCNFSe) XmlUtils.stringToXml(stringXml, NFSeMarshaller));
            } catch (IllegalArgumentException e) {
                log.error(e.getMessage(), e);
                erros.add(nfeLogService.errorNotaDefault(loteDFe.getNsu(), "Erro ao decodificar string base64", e.getMessage(), loteDFe.getArquivoXml()));
            } catch (IOException e) {
                log.error(e.getMessage(), e);
                erros.add(nfeLogService.errorNotaXml(loteDFe.getNsu(), arr, e));
            }
            return null;
        };

        // Mirrors handleEventos for entries typed NFSE, with the tpAmb check taken from the note's
        // DPS. Failed holders go to the adn-notas cache.
        return lote.stream().parallel()
                .filter(loteDFe -> loteDFe.getTipoDocumento().equals("NFSE"))
                .map(mapperNota)
                .filter(Objects::nonNull)
                .filter(holder -> isAllowedByProfile(holder.getTcnfSe().getInfNFSe().getDPS().getInfDPS().getTpAmb()))
                .map(holder -> {
                    TCNFSe nota = holder.getTcnfSe();
                    try {
                        log.info("Processando nota NSU: {} ID: {}", holder.getNsu(), nota.getInfNFSe().getId());
                        return notaFiscalService.processLiNota(nota);
                    } catch (br.com.zalleto.nfse_nacional.exception.ZalletoException e) {
                        log.error(e.getMessage(), e);
                        cache.getCache("adn-notas").store(holder);
                        erros.add(nfeLogService.errorNotaDefault(holder.getNsu(), "Erro de preenchimento", e.getMessage(), utilService.objectToJsonString(nota)));
                    } catch (DataAccessException e) {
                        // Only a GenericJDBCException cause with this exact error code and
                        // SQLState HY000 is treated as an already existing note. It logs a warning
                        // and caches the holder, adds no error entry and returns null, so it
                        // counts as neither success nor failure. Any other DataAccessException is
                        // rethrown out of handleNotas, and processar does not catch it.
                        Throwable causa = e.getCause();
                        if (causa instanceof GenericJDBCException sql && (sql.getErrorCode() == 335544517 && "HY000".equals(sql.getSQLState()))) {
                            log.warn("Nota já existente: {}", holder.tcnfseString());
                            log.debug("Exceção SQL por trás", sql);
                            cache.getCache("adn-notas").store(holder);
                        } else {
                            throw e;
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                        cache.getCache("adn-notas").store(holder);
                        erros.add(nfeLogService.errorNotaDefault(holder.getNsu(), "Erro inesperado de nota", e.getMessage(), e));
                    }
                    return null;
                }).collect(Collectors.toList());
    }

    /**
     * Writes the given holders as a JSON file in the working directory; I/O failures are
     * swallowed.
     */
    private static void saveExampleJson(List<TCNfseHolder> notas) {
        try {
            Path path = Path.of("./nota_exemplo.json");
            handleExampleFiles(new ArrayList<>(notas), path);
        } catch (IOException ignored) {
        }

    }

    /**
     * Same as saveExampleJson but for raw batch entries, written to a separate file.
     */
    private static void saveExampleLote(List<LoteDFe> lote) {
        try {
            Path path = Path.of("./lote_exemplo.json");
            handleExampleFiles(new ArrayList<>(lote), path);
        } catch (IOException ignored) {
        }
    }

    /**
     * Any existing file is deleted first, so each call replaces it. Every element is followed by a
     * comma, and the closing {} gives that last comma a value so the output parses as a JSON
     * array. An element that fails to serialize is skipped.
     */
    private static void handleExampleFiles(List<Object> notas, Path path) throws IOException {
        Files.deleteIfExists(path);
        Path file = Files.createFile(path);
        BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8);

        try {
            ObjectMapper mapper = new ObjectMapper();
            writer.write('[');
            notas.forEach(nota -> {
                try {
                    writer.write(mapper.writeValueAsString(nota));
                    writer.write(',');
                } catch (IOException ignored) {
                }
            });

            writer.write("{}\n]");
        } finally {
            if (Collections.singletonList(writer).get(0) != null) {
                writer.close();
            }
        }
    }

    /**
     * In production only documents whose tpAmb is "1" pass. In development every document passes,
     * and any other profile throws IllegalStateException inside the stream.
     */
    private boolean isAllowedByProfile(String ambienteAdn) {
        return switch (ambiente) {
            case "production" -> "1".equals(ambienteAdn);
            case "development" -> true;
            default -> throw new IllegalStateException("Ambiente não especificado");
        };
    }

}
