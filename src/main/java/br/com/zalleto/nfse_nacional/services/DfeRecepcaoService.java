/*
 * Pulls documents from the ADN distribution API and imports them in the background. A cron task
 * fetches batches of LoteDFe into an in-memory queue and advances the stored NSU to the highest
 * one received. A dedicated thread drains that queue: it Base64-decodes and gunzips each XML,
 * unmarshals it as XSD version 1.00 or 1.01, and runs the matching versioned receiving service on
 * an executor. Every outcome is saved as a success or error import row. A separate 5-second job
 * reloads stored rows into two reprocess queues, which take priority over new batches. Each pass
 * ends by saving a log entry with counts and the collected errors, and a shared shutdown flag cuts
 * passes short.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.AdnClient;
import br.com.zalleto.nfse_nacional.config.ShutdownHook;
import br.com.zalleto.nfse_nacional.dto.nfse.DfeResponse;
import br.com.zalleto.nfse_nacional.dto.nfse.LoteDFe;
import br.com.zalleto.nfse_nacional.dto.nfse.TipoNSU;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaExistenteException;
import br.com.zalleto.nfse_nacional.exception.ShutdownSignalException;
import br.com.zalleto.nfse_nacional.model.LiNfeLog;
import br.com.zalleto.nfse_nacional.model.LiNfeLogErros;
import br.com.zalleto.nfse_nacional.model.LiNfseImport;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;
import br.com.zalleto.nfse_nacional.model.enums.TipoDocumentoEnvio;
import br.com.zalleto.nfse_nacional.schema.EventoVO;
import br.com.zalleto.nfse_nacional.schema.NFSeVO;
import br.com.zalleto.nfse_nacional.schema.v100.TratarDivergenciasUtil;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.services.data.LiNfseImportService;
import br.com.zalleto.nfse_nacional.utils.ApiUtil;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;
import br.com.zalleto.nfse_nacional.utils.ZipUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.concurrent.ConcurrentRuntimeException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Service;

/**
 * Singleton service. checkLoteQueue, recepcionarSingle and processarLote are synchronized on this
 * instance, so an ADN fetch and a processing pass never run at the same time; addErrosReprocessar
 * and addNsuToQueryList lock on nsusToQuery instead.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class DfeRecepcaoService {

    private final Environment env;
    /**
     * Four marshallers of the same type. The code below picks one by document kind (event or
     * NFS-e) and by the XSD version read from the XML.
     */
    private final Jaxb2Marshaller EventoMarshaller_v1_00;
    private final Jaxb2Marshaller NFSeMarshaller_v1_00;
    private final Jaxb2Marshaller EventoMarshaller_v1_01;
    private final Jaxb2Marshaller NFSeMarshaller_v1_01;
    private final AdnClient adnClient;
    private final NotaFiscalRecebimentoService_v1_00 notaFiscalRecebimentoService_v1_00;
    private final NotaFiscalRecebimentoService_v1_01 notaFiscalRecebimentoService_v1_01;
    private final NFSeRecebimentoService nFSeRecebimentoService;
    private final EventoRecebimentoService_v1_00 eventoRecebimentoService_v1_00;
    private final EventoRecebimentoService_v1_01 eventoRecebimentoService_v1_01;
    private final LiNfseImportService liNfseImportService;
    private final NfseLogService nfseLogService;
    /**
     * Runs every per-document future as well as the blocking lookups in filtrarNotasNovas and
     * recuperarNotasParaAtualizar.
     */
    private final ExecutorService nfseExecutor;
    private final TaskScheduler nfseTaskScheduler;
    private final ObjectMapper mapper;
    private final XmlMapper xmlMapper;
    private final ApiUtil apiUtil;
    /**
     * Filled by checkLoteQueue and recepcionarSingle and drained by processarLote on
     * processingThread. It is a concurrent deque, so its size and emptiness can be read from the
     * loop thread without holding the instance lock.
     */
    private final Queue<LoteDFe> loteDFes = new ConcurrentLinkedDeque<>();
    /**
     * Holds decoded documents reloaded from stored import rows. While either reprocess queue has
     * items, loop skips its sleep and processarLote takes from these queues instead of loteDFes.
     */
    private final Queue<NsuObjectHolder<NFSeVO>> errosNfseReprocessarQueue = new ConcurrentLinkedDeque<>();
    private final Queue<NsuObjectHolder<EventoVO>> errosEventoReprocessarQueue = new ConcurrentLinkedDeque<>();
    /**
     * Started once in afterStartup. loop ends on any exception, and after that checkLoteQueue
     * throws on every cron fire because the thread is no longer alive.
     */
    private final Thread processingThread = new Thread(this::loop, "nota-proc-thr");
    /**
     * Mutable statics that setModoIntensivo overwrites. The values here equal normal mode: fetch
     * while fewer than 50 items are queued, poll up to 50 per pass, and sleep 5000 ms between idle
     * iterations.
     */
    public static int TAMANHO_CHECK_LOTE_QUEUE = 50;
    public static int INTERVAL_LOOP = 5_000;
    public static int LOTE_PROCESS_SIZE = 50;

    /**
     * Read only by isAllowedByProfile. Only the exact values "Production" and "development" are
     * accepted there; any other value throws once a document reaches that check.
     */
    @Value("${spring.profiles.active}")
    private String ambiente;
    /**
     * When true, processNfse sends every relevant nota through recuperarNotasParaAtualizar instead
     * of keeping only new ones. That branch also skips the tpAmb profile check.
     */
    @Value("${br.com.zalleto.nfse.atualizar-notas}")
    private boolean atualizarNotasAntigas;
    /**
     * Turns on the ignorarNota check in filtrarNotasIrrelevantes. When false, every nota of a
     * known version is kept.
     */
    @Value("${br.com.zalleto.nfse.restringir-import}")
    private boolean restringirImportacao;
    /**
     * Starts from configuration. recuperarLote switches it off at runtime when the ADN answers
     * NOT_FOUND.
     */
    @Value("${br.com.zalleto.nfse.modo-intensivo}")
    private boolean modoIntensivo;
    /**
     * Both cron expressions are evaluated in the America/Sao_Paulo zone by setModoIntensivo.
     */
    @Value("${br.com.zalleto.nfse.cron-processamento}")
    private String cronNormal;
    @Value("${br.com.zalleto.nfse.cron-intensivo}")
    private String cronIntensivo;
    /**
     * Base URI passed to every ADN call. The literal after the colon is used when the property is
     * absent.
     */
    @Value("${br.com.zalleto.nfse.adn-recepcao-url:https://adn.nfse.gov.br}")
    private java.net.URI adnRecepcaoUrl;
    /**
     * Handle of the currently scheduled checkLoteQueue. It is replaced on every mode switch, so
     * only one cron schedule is active at a time.
     */
    private ScheduledFuture<?> task;
    /**
     * The list's own monitor guards it, and addErrosReprocessar holds the same monitor for its
     * whole run.
     */
    private final List<Long> nsusToQuery = new ArrayList<>();

    /**
     * Counts addErrosReprocessar ticks that found no requested NSUs. The post-increment compares
     * the old value, so ticks 1 to 61 pass through and tick 62 reloads: about every 310 seconds at
     * the 5-second rate.
     */
    private int counterForFetchReprocess = 0;

    /**
     * Applies the mode before starting the thread, so the statics and the cron task are in place
     * before loop first reads INTERVAL_LOOP.
     */
    @EventListener
    public void afterStartup(final ApplicationReadyEvent e) {
        setModoIntensivo(modoIntensivo);
        processingThread.start();
    }

    /**
     * cancel(false) lets a checkLoteQueue run already in progress finish before the old schedule
     * stops. In intensive mode a fetch happens whenever fewer than 300 items are queued, each pass
     * polls up to 100 items, and idle iterations sleep 1000 ms.
     */
    private void setModoIntensivo(boolean active) {
        modoIntensivo = active;
        log.trace("Configurando modo de importação: {}", active ? "INTENSIVO" : "NORMAL");
        if (task != null) {
            task.cancel(false);
        }
        String cron;
        if (active) {
            TAMANHO_CHECK_LOTE_QUEUE = 300;
            LOTE_PROCESS_SIZE = 100;
            INTERVAL_LOOP = 1000;
            cron = cronIntensivo;
        } else {
            TAMANHO_CHECK_LOTE_QUEUE = 50;
            LOTE_PROCESS_SIZE = 50;
            INTERVAL_LOOP = 5_000;
            cron = cronNormal;
        }
        log.debug("Propriedades de importação: " +
                        "max documentos em fila: {}; " +
                        "documentos por iteracao: {}; " +
                        "intervalo de processamento: {}; " +
                        "cron: {}",
                TAMANHO_CHECK_LOTE_QUEUE, LOTE_PROCESS_SIZE, INTERVAL_LOOP, cron);
        // Each trigger fire calls checkLoteQueue on the scheduler's thread. Exceptions it throws
        // go to that scheduler, not to loop.
        task = nfseTaskScheduler.schedule(this::checkLoteQueue, new CronTrigger(cron, ZoneId.of("America/Sao_Paulo")));
    }

    /**
     * Asks the ADN for documents after the last stored NSU. NOT_FOUND means nothing new: the
     * method returns null and drops intensive mode back to normal. Every other ZalletoException is
     * rethrown, and TOO_MANY_REQUESTS only gets an extra log line when intensive mode is on.
     */
    public DfeResponse recuperarLote() {
        try {
            return adnClient
                    .recepcionarLote(adnRecepcaoUrl, nfseLogService.ultimoNsu(), TipoNSU.DISTRIBUICAO, true)
                    .getBody();
        } catch (ZalletoException e) {
            if (e.getStatus() == HttpStatus.NOT_FOUND) {
                log.info("Consulta à API não retornou resultados!");
                if (modoIntensivo) {
                    log.warn("Desativando o modo de importação intensiva!");
                    setModoIntensivo(false);
                }
                return null;
            } else if (e.getStatus() == HttpStatus.TOO_MANY_REQUESTS && modoIntensivo) {
                log.info("Pular iteração: TOO_MANY_REQUESTS apontado pelo ADN");
            }
            throw e;
        }
    }

    /**
     * Sends nsu - 1 in the position where recuperarLote sends the stored NSU; for example, NSU 500
     * is sent as 499. The last flag is false here, and the mode and stored NSU are left untouched.
     */
    private DfeResponse recuperarSingle(final long nsu) {
        try {
            return adnClient
                    .recepcionarLote(adnRecepcaoUrl, nsu - 1, TipoNSU.DISTRIBUICAO, false)
                    .getBody();
        } catch (ZalletoException e) {
            if (e.getStatus() == HttpStatus.NOT_FOUND) {
                log.info("Consulta à API não retornou resultados!");
                return null;
            }
            throw e;
        }
    }

    /**
     * Returns silently once shutdown has started. The queue is topped up only when it is below the
     * threshold: with the normal threshold of 50, a queue of 49 triggers a fetch and a queue of 50
     * does not. A whole fetched batch is appended, so the queue can exceed the threshold.
     */
    public synchronized void checkLoteQueue() {
        if (ShutdownHook.shutdownInitiaded.get()) {
            return;
        }
        if (!processingThread.isAlive()) {
            throw new ShutdownSignalException("Thread de processamento inativa! Verifique por erros de execução!");
        }
        if (loteDFes.size() < TAMANHO_CHECK_LOTE_QUEUE) {
            loteDFes.addAll(fetchLoteAdn());
        }
    }

    /**
     * Appends the documents of one NSU to the main queue. Because it bypasses fetchLoteAdn, the
     * stored NSU is not changed and no sample file is written.
     */
    public synchronized void recepcionarSingle(final long nsu) {
        final DfeResponse response = recuperarSingle(nsu);
        if (response != null) {
            loteDFes.addAll(response.getLoteDfe());
        }
    }

    /**
     * Runs on processingThread. The sleep is skipped while reprocess items wait, so those
     * drain back to back. Any exception, including an interrupt during the sleep, leaves the loop
     * and the thread ends.
     */
    public void loop() {
        try {
            //noinspection InfiniteLoopStatement
            for (;;) {
                // Snapshot taken once per iteration. The same value decides both whether to sleep
                // and whether an empty loteDFes still needs a pass to drain reprocess items.
                boolean emptyErrosQueue = errosNfseReprocessarQueue.isEmpty() && errosEventoReprocessarQueue.isEmpty();
                if (emptyErrosQueue) {
                    Thread.sleep(INTERVAL_LOOP);
                }
                if (loteDFes.isEmpty() && emptyErrosQueue) {
                    log.trace("Checking processar - nenhum lote em espera");
                } else {
                    processarLote();
                }

            }
        } catch (Exception e) {
            log.error("Erro na execução: {}", e, e);
        }
    }

    /**
     * NSUs added here are looked up as stored import rows on the next addErrosReprocessar tick,
     * ahead of the periodic reload.
     */
    public void addNsuToQueryList(final Long nsu) {
        synchronized (nsusToQuery) {
            nsusToQuery.add(nsu);
        }
    }

    /**
     * Runs every 5 seconds. It returns at once while the NFS-e reprocess queue still holds items;
     * the event queue is not checked. Requested NSUs take priority; otherwise the broader
     * reprocess set is loaded on every 62nd idle tick. Rows are then split by XML content into the
     * two reprocess queues.
     */
    @Scheduled(fixedRate = 5, timeUnit = TimeUnit.SECONDS)
    public void addErrosReprocessar() {
        synchronized (nsusToQuery) {
            if (!errosNfseReprocessarQueue.isEmpty()) {
                return;
            }
            List<LiNfseImport> nfseImports;
            if (!nsusToQuery.isEmpty()) {
                nfseImports = liNfseImportService.fetchImportsErrados(nsusToQuery);
            } else if (counterForFetchReprocess++ > 60) {
                nfseImports = liNfseImportService.fetchImportsReprocessar();
                counterForFetchReprocess = 0;
            } else {
                return;
            }
            // Cleared after the lookup, so each requested NSU is queried once, whether or not a
            // row was found for it.
            nsusToQuery.clear();
            // Rows whose XML contains "<NFSe" go to the NFS-e queue, and rows containing "<evento"
            // go to the event queue. A version other than 1.00 or 1.01 throws out of the stream,
            // so nothing from this tick is queued.
            errosNfseReprocessarQueue.addAll(
                    nfseImports.stream()
                            .filter(liNfseImport -> liNfseImport.getXmlNim().contains("<NFSe"))
                            .map(liNfseImport -> {
                                                final String versao = XmlUtils.descobrirVersaoXml(liNfseImport.getXmlNim());
                                                final NFSeVO vo;
                                                if ("1.00".equals(versao)) {
                                                    vo = new NFSeVO("1.00",
                                                            XmlUtils.stringToXml(liNfseImport.getXmlNim(), NFSeMarshaller_v1_00));
                                                } else if ("1.01".equals(versao)) {
                                                    vo = new NFSeVO("1.01",
                                                            XmlUtils.stringToXml(liNfseImport.getXmlNim(), NFSeMarshaller_v1_01));
                                                } else throw new IllegalArgumentException("Versão do XSD '" + versao + "' não suportada!");
                                                // Keeps the stored NSU, access key and raw XML so a
                                                // later pass can write a new import row for the same
                                                // document.
                                                return new NsuObjectHolder<>(liNfseImport.getNsuNim(), liNfseImport.getChaveNim(),
                                                        vo, liNfseImport.getXmlNim());
                                            }
                                    ).toList());
            errosEventoReprocessarQueue.addAll(
                    nfseImports.stream()
                            .filter(liNfseImport -> liNfseImport.getXmlNim().contains("<evento"))
                            .map(liNfseImport -> {
                                        final String versao = XmlUtils.descobrirVersaoXml(liNfseImport.getXmlNim());
                                        final EventoVO vo;
                                        if ("1.00".equals(versao)) {
                                            vo = new EventoVO("1.00",
                                                    XmlUtils.stringToXml(liNfseImport.getXmlNim(), EventoMarshaller_v1_00));
                                        } else if ("1.01".equals(versao)) {
                                            vo = new EventoVO("1.01",
                                                    XmlUtils.stringToXml(liNfseImport.getXmlNim(), EventoMarshaller_v1_01));
                                        } else throw new IllegalArgumentException("Versão do XSD '" + versao + "' não suportada!");
                                        return new NsuObjectHolder<>(liNfseImport.getNsuNim(), liNfseImport.getChaveNim(),
                                                vo, liNfseImport.getXmlNim());
                                    }
                            ).toList());
        }
    }

    /**
     * Polls at most 50 holders, a fixed number independent of LOTE_PROCESS_SIZE, and stops early
     * on an empty queue. For example, 120 queued items drain as 50, 50 and 20 over three passes.
     */
    public List<NsuObjectHolder<NFSeVO>> queueErrosNfseReprocessar() {
        final ArrayList<NsuObjectHolder<NFSeVO>> l = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            final NsuObjectHolder<NFSeVO> o = errosNfseReprocessarQueue.poll();
            if (o == null) {
                break;
            } else {
                l.add(o);
            }
        }
        return l;
    }

    /**
     * Same as queueErrosNfseReprocessar, applied to the event reprocess queue with the same limit
     * of 50.
     */
    public List<NsuObjectHolder<EventoVO>> queueErrosEventoReprocessar() {
        final ArrayList<NsuObjectHolder<EventoVO>> l = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            final NsuObjectHolder<EventoVO> o = errosEventoReprocessarQueue.poll();
            if (o == null) {
                break;
            } else {
                l.add(o);
            }
        }
        return l;
    }

    /**
     * One pass on processingThread. It takes either a batch or reprocess items, processes notas
     * and then events, refreshes the event caches, counts results, saves a log entry and cleans
     * up. It exits early at shutdown or when the SIA API check fails, and in both cases nothing is
     * polled.
     */
    public synchronized void processarLote() {
        if (ShutdownHook.shutdownInitiaded.get()) {
            return;
        }
        log.info("Processando automaticamente...");
        final long begin = System.currentTimeMillis();
        if (!apiAvailable()) {
            return;
        }
        // Synchronized because worker threads on nfseExecutor and the parallel decode stream add
        // errors concurrently.
        List<LiNfeLogErros> erros = Collections.synchronizedList(new ArrayList<>());
        List<NsuObjectHolder<LiNotafiscal>> liNotas = new ArrayList<>();
        List<NsuObjectHolder<EventoVO>> eventos = new ArrayList<>();
        if (ShutdownHook.shutdownInitiaded.get()) {
            return;
        }
        List<LoteDFe> lote = new ArrayList<>();
        // Batch items are polled only when both reprocess queues are empty. With LOTE_PROCESS_SIZE
        // 50 and 120 items queued, this pass takes 50 and leaves 70.
        final boolean semReprocessar = errosNfseReprocessarQueue.isEmpty() && errosEventoReprocessarQueue.isEmpty();
        for (int i = 0; i < LOTE_PROCESS_SIZE && semReprocessar; i++) {
            LoteDFe poll = loteDFes.poll();
            if (poll == null) {
                break;
            }
            lote.add(poll);
        }
        try {
            // While either reprocess queue has items, this run polls no batch and handles up to 50
            // of each through the reprocess path.
            if (semReprocessar) {
                // Each call joins all of its futures before returning, so every nota in the batch
                // has finished before any event starts.
                if (!lote.isEmpty()) {
                    liNotas.addAll(
                            mapAndProcessNfse(lote, erros)
                    );
                    eventos.addAll(
                            mapAndProcessEventos(lote, erros)
                    );
                }
            } else {
                liNotas.addAll(
                        reprocessNfse(queueErrosNfseReprocessar(), erros)
                );
                eventos.addAll(
                        reprocessEvento(queueErrosEventoReprocessar(), erros)
                );
            }
            log.trace("Atualizando cache de eventos...");
            // Runs for both versions after every pass, including passes that processed nothing.
            eventoRecebimentoService_v1_00.atualizarCache();
            eventoRecebimentoService_v1_01.atualizarCache();
            final long end = System.currentTimeMillis();
            log.trace("Removendo itens nulos de lista...");
            liNotas.removeIf(NsuObjectHolder::isEmpty);
            eventos.removeIf(NsuObjectHolder::isEmpty);
            // Successes are list sizes. Failures are counted from erros by document kind, so
            // decode errors are included even though they never produced a holder.
            int notasSucesso = liNotas.size();
            int notasFalhas = erros.stream()
                    .filter(err -> err.getTipoNle().isTipoNota())
                    .toList()
                    .size();
            log.info("Notas sucesso: {} Notas falhas: {}", notasSucesso, notasFalhas);
            int eventosSucesso = eventos.size();
            int eventosFalhas = erros.stream()
                    .filter(err -> err.getTipoNle().isTipoEvento())
                    .toList()
                    .size();
            log.info("Eventos sucesso: {} Eventos falhas: {}", eventosSucesso, eventosFalhas);
            if (!ShutdownHook.shutdownInitiaded.get()) {
                // ultimoNsu may already be ahead of the processed items, because fetchLoteAdn
                // stores the new NSU when it fetches. The elapsed time is cast to int
                // milliseconds.
                final LiNfeLog nfeLog = nfseLogService.saveLog(LiNfeLog.builder()
                        .ultimoNsuNlo(nfseLogService.ultimoNsu())
                        .notasSucessoNlo(notasSucesso)
                        .notasFalhasNlo(notasFalhas)
                        .eventosSucessoNlo(eventosSucesso)
                        .eventosFalhasNlo(eventosFalhas)
                        .tempoMilisNlo((int) (end - begin))
                        .momentoNlo(LocalDateTime.now())
                        .build(), erros);
                log.debug("Log salvo: ID {}", nfeLog.getCodNlo());
            }
            log.info("Processado. Tempo de processamento: {}s", (end - begin) / 1000.);
        } catch (ConcurrentRuntimeException e) {
            log.error("Erro de execução", e);
            nfseLogService.saveExceptionLog("Erro de execução", e);
        }
        // Runs after every pass that got past the early returns, whether or not anything was
        // processed.
        nFSeRecebimentoService.cleanup();
        System.gc();
    }

    @SuppressWarnings("ConstantConditions")
    private List<LoteDFe> fetchLoteAdn() {
        log.trace("Recuperando lote do ADN...");
        final DfeResponse dfeResponse = recuperarLote();
        log.trace("Recuperado lote com sucesso");
        if (dfeResponse == null) {
            return Collections.emptyList();
        }
        final List<LoteDFe> lote = dfeResponse.getLoteDfe();
        if (lote.isEmpty()) {
            log.warn("AVISO: consulta foi bem sucedida, mas lote retornou vazio. "
                    + "Isso não é esperado: se a consulta não retornar nenhum DFe, a consulta deve retornar HTTP 404 NOT FOUND");
            return Collections.emptyList();
        }
        final long novoNsu = lote.stream()
                .map(LoteDFe::getNsu)
                .max(Long::compareTo)
                .orElse(-1L);
        nfseLogService.updateNsu(novoNsu);
        log.debug("Last NSU: {}", nfseLogService.ultimoNsu());
        saveExampleLote(lote);
        return lote;
    }

    /**
     * Only a ZalletoException from checkConnection counts as unavailable. Any other exception
     * propagates to processarLote.
     */
    private boolean apiAvailable() {
        try {
            log.trace("Checando conexão com api do SIA");
            apiUtil.checkConnection();
        } catch (ZalletoException e) {
            log.error("Erro ao checar conexão com api do SIA : {}", e.toString());
            // sai e não processa caso hajam problemas de conexão com api
            return false;
        }
        log.trace("Conexão sucedida");
        return true;
    }

    /**
     * Decoding failures are added to erros and dropped before processing. The returned list covers
     * only events that passed the profile check.
     */
    public List<NsuObjectHolder<EventoVO>> mapAndProcessEventos(final List<LoteDFe> lote, List<LiNfeLogErros> erros) {
        return processEventos(filterAndMapEventos(lote, erros), erros);
    }

    /**
     * Returns an empty list at shutdown. Events of neither known version are skipped. All futures
     * are submitted before any is joined, so they run in parallel on the executor. Joining in list
     * order yields one holder per submitted event: the result, or a null object with the exception
     * for a failed future, or a null object for a cancelled future or one that was never created.
     */
    private List<NsuObjectHolder<EventoVO>> processEventos(final List<NsuObjectHolder<EventoVO>> eventos,
                                                           final List<LiNfeLogErros> erros) {
        if (ShutdownHook.shutdownInitiaded.get()) {
            return new ArrayList<>();
        }
        final List<NsuObjectHolder<CompletableFuture<EventoVO>>> finalList = new ArrayList<>();
        eventos.forEach(eventoHolder -> {
            if (eventoHolder.getObject().is_v1_00()) {
                processEvento_v1_00(erros, eventoHolder, finalList);
            } else if (eventoHolder.getObject().is_v1_01()) {
                processEvento_v1_01(erros, eventoHolder, finalList);
            }
        });
        return finalList.stream()
                .map(nsuFutureHolder -> {
                    try {
                        final CompletableFuture<EventoVO> future = nsuFutureHolder.getObject();
                        if (future != null) {
                            return new NsuObjectHolder<>(
                                    nsuFutureHolder.getNsu(),
                                    nsuFutureHolder.getChaveAcesso(),
                                    future.join(),
                                    nsuFutureHolder.getOriginalXML());
                        }
                    } catch (CompletionException e) {
                        return new NsuObjectHolder<>(
                                nsuFutureHolder.getNsu(),
                                nsuFutureHolder.getChaveAcesso(),
                                (EventoVO) null,
                                nsuFutureHolder.getOriginalXML(), e);
                    } catch (CancellationException ignored) {
                    }
                    return new NsuObjectHolder<>(
                            nsuFutureHolder.getNsu(),
                            nsuFutureHolder.getChaveAcesso(),
                            (EventoVO) null,
                            nsuFutureHolder.getOriginalXML());
                })
                .collect(Collectors.toList());
    }

    /**
     * Processa de forma assíncrona um evento da versão 1.00 do XSD, se permitido pelo ambiente.
     */
    private void processEvento_v1_00(List<LiNfeLogErros> erros, NsuObjectHolder<EventoVO> eventoVOHolder,
                                     List<NsuObjectHolder<CompletableFuture<EventoVO>>> finalList) {
        // The tpAmb of the event request decides admission. A rejected event gets no future, no
        // import row and no error entry.
        if (isAllowedByProfile(
                eventoVOHolder.getObject()
                        .get_v1_00()
                        .getInfEvento()
                        .getPedRegEvento()
                        .getInfPedReg()
                        .getTpAmb()
        )) {
            // A ShutdownSignalException yields null with no import row. Other failures add an
            // erros entry and an error import row and are then rethrown, so join reports them as
            // CompletionException.
            finalList.add(eventoVOHolder.transform((nsu, eventoVO) -> CompletableFuture.supplyAsync(() -> {
                // Converts the VO holder into a TCEvento holder, keeping its NSU, key and XML,
                // because the versioned service takes the schema type.
                NsuObjectHolder<TCEvento> eventoHolder = eventoVOHolder.transform((ignore, vo) -> vo.get_v1_00());
                final TCEvento evento = eventoVO.get_v1_00();
                try {
                    log.debug("Processando evento NSU: {} ID: {}",
                            eventoHolder.getNsu(), evento.getInfEvento().getId());
                    eventoRecebimentoService_v1_00.processEvento(eventoHolder);
                    salvarSucessoImport(nsu, eventoHolder.getChaveAcesso(), eventoHolder.getOriginalXML(), TipoDocumentoEnvio.EVENTO);
                    return eventoVO;
                } catch (ShutdownSignalException e) {
                    log.debug("Shutdown: add evento {} to cache", eventoHolder.getNsu());
                    return null;
                } catch (ZalletoException e) {
                    log.error(e.getMessage(), e);
                    erros.add(nfseLogService
                            .errorEventoDefault(eventoHolder.getNsu(), "Erro de preenchimento", e.getMessage(), eventoHolder.getOriginalXML()));
                    salvarErroImport(nsu, eventoHolder.getChaveAcesso(), eventoHolder.getOriginalXML(), e, TipoDocumentoEnvio.EVENTO);
                    throw e;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    erros.add(nfseLogService
                            .errorEventoDefault(eventoHolder.getNsu(), "Erro inesperado de evento", e.toString(), eventoHolder.getOriginalXML()));
                    salvarErroImport(nsu, eventoHolder.getChaveAcesso(), eventoHolder.getOriginalXML(), e, TipoDocumentoEnvio.EVENTO);
                    throw e;
                }
            }, nfseExecutor)));
        }
    }

    /**
     * Processa de forma assíncrona um evento da versão 1.01 do XSD, se permitido pelo ambiente.
     */
    private void processEvento_v1_01(List<LiNfeLogErros> erros, NsuObjectHolder<EventoVO> eventoVOHolder,
                                     List<NsuObjectHolder<CompletableFuture<EventoVO>>> finalList) {
        if (isAllowedByProfile(
                eventoVOHolder.getObject()
                        .get_v1_01()
                        .getInfEvento()
                        .getPedRegEvento()
                        .getInfPedReg()
                        .getTpAmb()
        )) {
            // Same flow as processEvento_v1_00, but with the 1.01 schema types, the 1.01 event
            // service and the same import-row handling.
            finalList.add(eventoVOHolder.transform((nsu, eventoVO) -> CompletableFuture.supplyAsync(() -> {
                NsuObjectHolder<br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento> eventoHolder = eventoVOHolder.transform((ignore, vo) -> vo.get_v1_01());
                final br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento evento = eventoVO.get_v1_01();
                try {
                    log.debug("Processando evento NSU: {} ID: {}",
                            eventoHolder.getNsu(), evento.getInfEvento().getId());
                    eventoRecebimentoService_v1_01.processEvento(eventoHolder);
                    salvarSucessoImport(nsu, eventoHolder.getChaveAcesso(), eventoHolder.getOriginalXML(), TipoDocumentoEnvio.EVENTO);
                    return eventoVO;
                } catch (ShutdownSignalException e) {
                    log.debug("Shutdown: add evento {} to cache", eventoHolder.getNsu());
                    return null;
                } catch (ZalletoException e) {
                    log.error(e.getMessage(), e);
                    erros.add(nfseLogService
                            .errorEventoDefault(eventoHolder.getNsu(), "Erro de preenchimento", e.getMessage(), eventoHolder.getOriginalXML()));
                    salvarErroImport(nsu, eventoHolder.getChaveAcesso(), eventoHolder.getOriginalXML(), e, TipoDocumentoEnvio.EVENTO);
                    throw e;
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                    erros.add(nfseLogService
                            .errorEventoDefault(eventoHolder.getNsu(), "Erro inesperado de evento", e.toString(), eventoHolder.getOriginalXML()));
                    salvarErroImport(nsu, eventoHolder.getChaveAcesso(), eventoHolder.getOriginalXML(), e, TipoDocumentoEnvio.EVENTO);
                    throw e;
                }
            }, nfseExecutor)));
        }
    }

    /**
     * Handles only items typed "EVENTO", sequentially. IllegalArgumentException covers both bad
     * Base64 and an unsupported version, and both are logged with the Base64 text. A gzip
     * IOException records the decoded bytes. Failed items become null and are filtered out.
     */
    private List<NsuObjectHolder<EventoVO>> filterAndMapEventos(final List<LoteDFe> lote, List<LiNfeLogErros> erros) {
        return lote.stream()
                .filter(loteDFe -> loteDFe.getTipoDocumento().equals("EVENTO"))
                .map(loteDFe -> {
                    // Declared outside the try so the IOException handler can pass the already
                    // decoded bytes.
                    byte[] arr = null;
                    try {
                        arr = Base64.getDecoder().decode(loteDFe.getArquivoXml());
                        final byte[] decompressed = ZipUtils.decompressGzip(arr);
                        final String stringXml = new String(decompressed, StandardCharsets.UTF_8);
                        final String versao = XmlUtils.descobrirVersaoXml(stringXml);
                        final EventoVO vo;
                        if ("1.00".equals(versao)) {
                            vo = new EventoVO("1.00",
                                    XmlUtils.stringToXml(stringXml, EventoMarshaller_v1_00));
                        } else if ("1.01".equals(versao)) {
                            vo = new EventoVO("1.01",
                                    XmlUtils.stringToXml(stringXml, EventoMarshaller_v1_01));
                        } else throw new IllegalArgumentException("Versão do XSD '" + versao + "' não suportada!");
                        return new NsuObjectHolder<>(loteDFe.getNsu(), loteDFe.getChaveAcesso(), vo, stringXml);
                    } catch (IllegalArgumentException e) {
                        log.error(e.getMessage(), e);
                        erros.add(nfseLogService
                                .errorEventoDefault(loteDFe.getNsu(), "Erro ao decodificar string base64", e.getMessage(), loteDFe.getArquivoXml()));
                    } catch (IOException e) {
                        log.error(e.getMessage(), e);
                        erros.add(nfseLogService.errorEventoXml(loteDFe.getNsu(), arr, e));
                    }
                    return null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Invoca {@link DfeRecepcaoService#processNfse(List, List)}
     */
    public List<NsuObjectHolder<LiNotafiscal>> reprocessNfse(final List<NsuObjectHolder<NFSeVO>> tcnfSes,
                                                             final List<LiNfeLogErros> erros) {
        // Reprocessed holders go through the same relevance, newness and update filters as fresh
        // ones. Only the TratarDivergenciasUtil step of filterAndMapNfses is not repeated for
        // them.
        return processNfse(tcnfSes, erros);
    }

    /**
     * Invoca {@link DfeRecepcaoService#processEventos(List, List)}
     */
    public List<NsuObjectHolder<EventoVO>> reprocessEvento(final List<NsuObjectHolder<EventoVO>> tcEventos,
                                                           final List<LiNfeLogErros> erros) {
        // Reprocessed events are handled exactly like fresh ones, including the profile check.
        return processEventos(tcEventos, erros);
    }

    /**
     * The development sample file is written before processing, so it reflects every decoded nota,
     * including those that are later filtered.
     */
    public List<NsuObjectHolder<LiNotafiscal>> mapAndProcessNfse(final List<LoteDFe> lote, final List<LiNfeLogErros> erros) {
        log.trace("Processando notas...");
        List<NsuObjectHolder<NFSeVO>> holders = filterAndMapNfses(lote, erros);
        saveExampleJson(holders);
        return processNfse(holders, erros);
    }

    /**
     * Runs on a parallel stream, which is why erros must be synchronized. Base64 and gzip errors
     * are recorded per item and the item is dropped. A version other than 1.00 or 1.01 throws out
     * of the whole stream instead of being recorded per item.
     */
    private List<NsuObjectHolder<NFSeVO>> filterAndMapNfses(final List<LoteDFe> lote, final List<LiNfeLogErros> erros) {
        return lote.parallelStream()
                .filter(loteDFe -> loteDFe.getTipoDocumento().equals("NFSE"))
                .map(loteDFe -> {
                    final byte[] arr;
                    try {
                        arr = Base64.getDecoder().decode(loteDFe.getArquivoXml());
                    } catch (IllegalArgumentException e) {
                        log.error("Erro ao decodificar arquivo xml", e);
                        erros.add(nfseLogService
                                .errorNotaDefault(loteDFe.getNsu(), "Erro ao decodificar string base64", e.toString(), loteDFe.getArquivoXml()));
                        return null;
                    }
                    final byte[] decompressed;
                    try {
                        decompressed = ZipUtils.decompressGzip(arr);
                    } catch (IOException e) {
                        log.error("Erro ao descomprimir arquivo xml", e);
                        erros.add(nfseLogService.errorNotaXml(loteDFe.getNsu(), arr, e));
                        return null;
                    }
                    final String stringXml = new String(decompressed, StandardCharsets.UTF_8);
                    final String versao = XmlUtils.descobrirVersaoXml(stringXml);
                    final NFSeVO vo;
                    if ("1.00".equals(versao)) {
                        vo = new NFSeVO("1.00",
                                XmlUtils.stringToXml(stringXml, NFSeMarshaller_v1_00));
                        // Only version 1.00 passes both the raw XML and the unmarshalled object to
                        // this adjustment step. Version 1.01 objects are used exactly as
                        // unmarshalled.
                        TratarDivergenciasUtil
                                .getInstance(xmlMapper)
                                .tratarDivergenciasV1(stringXml, vo.get_v1_00());
                    } else if ("1.01".equals(versao)) {
                        vo = new NFSeVO("1.01",
                                XmlUtils.stringToXml(stringXml, NFSeMarshaller_v1_01));
                    } else throw new IllegalArgumentException("Versão do XSD '" + versao + "' não suportada!");
                    return new NsuObjectHolder<>(loteDFe.getNsu(), loteDFe.getChaveAcesso(), vo, stringXml);
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * First drops notas ignored under restringirImportacao. Then it either keeps all of them for
     * update or keeps only new notas that pass the profile check. Every input holder not chosen
     * gets an already completed null future, so the result has one entry per input. At shutdown,
     * the submitted futures are cancelled and an empty list is returned.
     */
    private List<NsuObjectHolder<LiNotafiscal>> processNfse(final List<NsuObjectHolder<NFSeVO>> holders,
                                                            final List<LiNfeLogErros> erros) {
        if (ShutdownHook.shutdownInitiaded.get()) {
            return new ArrayList<>();
        }
        log.trace("Conferindo notas já salvas");
        final List<NsuObjectHolder<NFSeVO>> notasRelevantes = filtrarNotasIrrelevantes(holders);
        final List<NsuObjectHolder<NFSeVO>> notasParaProcessar;
        if (atualizarNotasAntigas) {
            notasParaProcessar = new ArrayList<>(notasRelevantes);
            // Works on a copy, so the service receives a list separate from notasRelevantes.
            recuperarNotasParaAtualizar(notasParaProcessar);
        } else {
            notasParaProcessar = filtrarNotasNovas(notasRelevantes);
        }
        // The complement is matched by NSU. For inputs with NSU 10, 11 and 12 where only 11 is
        // chosen, 10 and 12 get completed null futures.
        final ArrayList<NsuObjectHolder<NFSeVO>> notasVelhasOuIrrelevantes = new ArrayList<>(holders);
        notasVelhasOuIrrelevantes.removeIf(holder -> ZalletoUtils.iterableContainsSuch(
                notasParaProcessar,
                other -> Objects.equals(other.getNsu(), holder.getNsu())
        ));
        final List<NsuObjectHolder<CompletableFuture<LiNotafiscal>>> finalList = new ArrayList<>();
        // Shared start time, so each task's trace log shows the elapsed time for the whole group.
        final long startMillis = System.currentTimeMillis();
        for (NsuObjectHolder<NFSeVO> notaHolder : notasParaProcessar) {
            if (notaHolder.getObject().is_v1_00()) {
                processNfse_v1_00(erros, notaHolder.transform((nsu, object) -> object.get_v1_00()), finalList, startMillis);
            } else if (notaHolder.getObject().is_v1_01()) {
                processNfse_v1_01(erros, notaHolder.transform((nsu, object) -> object.get_v1_01()), finalList, startMillis);
            }
        }
        finalList.addAll(
                notasVelhasOuIrrelevantes.stream()
                        .map(holder -> holder.transform((nsu, o) -> CompletableFuture.<LiNotafiscal>completedFuture(null)))
                        .toList()
        );
        if (ShutdownHook.shutdownInitiaded.get()) {
            finalList.forEach(holder -> {
                if (holder.getObject() != null) {
                    // CompletableFuture.cancel does not interrupt a supplier that is already
                    // running. Those tasks still finish and write their import rows, but the pass
                    // reports nothing.
                    holder.getObject().cancel(false);
                }
            });
            return new ArrayList<>();
        }
        // Joins in submission order, with the same mapping of failures and cancellations to
        // null-object holders as processEventos.
        return finalList.stream()
                .map(nsuFutureHolder -> {
                    try {
                        final CompletableFuture<LiNotafiscal> future = nsuFutureHolder.getObject();
                        if (future != null) {
                            return new NsuObjectHolder<>(
                                    nsuFutureHolder.getNsu(),
                                    nsuFutureHolder.getChaveAcesso(),
                                    future.join(),
                                    nsuFutureHolder.getOriginalXML());
                        }
                    } catch (CompletionException e) {
                        return new NsuObjectHolder<>(
                                nsuFutureHolder.getNsu(),
                                nsuFutureHolder.getChaveAcesso(),
                                (LiNotafiscal) null,
                                nsuFutureHolder.getOriginalXML(), e);
                    } catch (CancellationException ignored) {
                        log.trace("Cancellation catch");
                    }
                    return new NsuObjectHolder<>(
                            nsuFutureHolder.getNsu(),
                            nsuFutureHolder.getChaveAcesso(),
                            (LiNotafiscal) null,
                            nsuFutureHolder.getOriginalXML());
                })
                .collect(Collectors.toList());
    }

    /**
     * Delay e invoca {@link NotaFiscalRecebimentoService_v1_00#processLiNota(NsuObjectHolder)} passando o objeto TCNFSe.
     * Se nota já existente, {@link NotaFiscalRecebimentoService_v1_00#atualizarNotaExistente(NsuObjectHolder)}.
     * Mapeia as exceções pra LiNFeLogErros.
     */
    private void processNfse_v1_00(List<LiNfeLogErros> erros, NsuObjectHolder<TCNFSe> notaHolder,
                                   List<NsuObjectHolder<CompletableFuture<LiNotafiscal>>> finalList, long startMillis) {
        // The first catch that matches wins. An exception thrown while updating an existing nota
        // escapes these handlers, so its future fails with no erros entry and no import row.
        finalList.add(notaHolder.transform((nsu, tcnfse) -> CompletableFuture.supplyAsync(() -> {
            try {
                log.trace("Processando nota NSU: {} ID: {}", nsu, tcnfse.getInfNFSe().getId());
                long start = System.currentTimeMillis();
                LiNotafiscal liNota = notaFiscalRecebimentoService_v1_00.processLiNota(notaHolder);
                long end = System.currentTimeMillis();
                log.trace("Time to process nota {} : {}s", liNota.getAdnNsuNfs(), (end - start) / 1000.0);
                start = System.currentTimeMillis();
                notaFiscalRecebimentoService_v1_00.salvarPreencherDados(tcnfse, liNota);
                end = System.currentTimeMillis();
                salvarSucessoImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), TipoDocumentoEnvio.NFSE);
                log.trace("Time to save and process servico da nota {} : {}s", liNota.getAdnNsuNfs(), (end - start) / 1000.0);
                log.trace("Current elapsed time for notas: {}s", (end - startMillis) / 1000.0);
                return liNota;
            } catch (ShutdownSignalException e) {
                log.debug("Shutdown: add nota {} to cache", nsu);
                return null;
            } catch (NotaExistenteException e) {
                log.debug("Existente! Atualizando nota {}", nsu);
                final LiNotafiscal res = notaFiscalRecebimentoService_v1_00.atualizarNotaExistente(notaHolder);
                salvarSucessoImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), TipoDocumentoEnvio.NFSE);
                return res;
            } catch (ZalletoException e) {
                log.error("Erro ao processar a nota", e);
                erros.add(nfseLogService
                        .errorNotaDefault(nsu, "Erro de preenchimento", e.toString(), notaHolder.getOriginalXML()));
                salvarErroImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), e, TipoDocumentoEnvio.NFSE);
                throw e;
            } catch (Exception e) {
                log.error("Erro inesperado", e);
                erros.add(nfseLogService
                        .errorNotaDefault(nsu, "Erro inesperado de nota", e.toString(), notaHolder.getOriginalXML()));
                salvarErroImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), e, TipoDocumentoEnvio.NFSE);
                throw e;
            }
        }, nfseExecutor)));
        // Counts every future in finalList, of either version. A collection is requested each time
        // the size reaches a multiple of 20, such as 20 or 40; the 1.01 path has no such step.
        if (finalList.size() % 20 == 0) {
            System.gc();
        }
    }

    /**
     * Delay e invoca {@link NotaFiscalRecebimentoService_v1_01#processLiNota(NsuObjectHolder)} passando o objeto TCNFSe.
     * Se nota já existente, {@link NotaFiscalRecebimentoService_v1_01#atualizarNotaExistente(NsuObjectHolder)}.
     * Mapeia as exceções pra LiNFeLogErros.
     */
    private void processNfse_v1_01(List<LiNfeLogErros> erros, NsuObjectHolder<br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe> notaHolder,
                                   List<NsuObjectHolder<CompletableFuture<LiNotafiscal>>> finalList, long startMillis) {
        // Same flow as processNfse_v1_00, with the 1.01 schema and service and no periodic
        // collection request.
        finalList.add(notaHolder.transform((nsu, tcnfse) -> CompletableFuture.supplyAsync(() -> {
            try {
                log.trace("Processando nota NSU: {} ID: {}", nsu, tcnfse.getInfNFSe().getId());
                long start = System.currentTimeMillis();
                LiNotafiscal liNota = notaFiscalRecebimentoService_v1_01.processLiNota(notaHolder);
                long end = System.currentTimeMillis();
                log.trace("Time to process nota {} : {}s", liNota.getAdnNsuNfs(), (end - start) / 1000.0);
                start = System.currentTimeMillis();
                notaFiscalRecebimentoService_v1_01.salvarPreencherDados(tcnfse, liNota);
                end = System.currentTimeMillis();
                salvarSucessoImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), TipoDocumentoEnvio.NFSE);
                log.trace("Time to save and process servico da nota {} : {}s", liNota.getAdnNsuNfs(), (end - start) / 1000.0);
                log.trace("Current elapsed time for notas: {}s", (end - startMillis) / 1000.0);
                return liNota;
            } catch (ShutdownSignalException e) {
                log.debug("Shutdown: add nota {} to cache", nsu);
                return null;
            } catch (NotaExistenteException e) {
                log.debug("Existente! Atualizando nota {}", nsu);
                final LiNotafiscal res = notaFiscalRecebimentoService_v1_01.atualizarNotaExistente(notaHolder);
                salvarSucessoImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), TipoDocumentoEnvio.NFSE);
                return res;
            } catch (ZalletoException e) {
                log.error("Erro ao processar a nota", e);
                erros.add(nfseLogService
                        .errorNotaDefault(nsu, "Erro de preenchimento", e.toString(), notaHolder.getOriginalXML()));
                salvarErroImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), e, TipoDocumentoEnvio.NFSE);
                throw e;
            } catch (Exception e) {
                log.error("Erro inesperado", e);
                erros.add(nfseLogService
                        .errorNotaDefault(nsu, "Erro inesperado de nota", e.toString(), notaHolder.getOriginalXML()));
                salvarErroImport(nsu, notaHolder.getChaveAcesso(), notaHolder.getOriginalXML(), e, TipoDocumentoEnvio.NFSE);
                throw e;
            }
        }, nfseExecutor)));
    }

    /**
     * Runs the update lookup on the executor and blocks the calling thread until it completes.
     */
    private void recuperarNotasParaAtualizar(List<NsuObjectHolder<NFSeVO>> holders) {
        CompletableFuture.runAsync(() -> nFSeRecebimentoService.notasParaAtualizar(holders), nfseExecutor)
                .join();
    }

    /**
     * Keeps every nota of a known version unless restringirImportacao is on and ignorarNota
     * returns true. Holders of neither version are dropped.
     */
    private List<NsuObjectHolder<NFSeVO>> filtrarNotasIrrelevantes(final List<NsuObjectHolder<NFSeVO>> holders) {
        return holders.stream()
                .filter(holder -> {
                    if (holder.getObject().is_v1_00()) {
                        final Long nsu = holder.getNsu();
                        final TCNFSe tcnfse = holder.getObject().get_v1_00();
                        if (restringirImportacao && notaFiscalRecebimentoService_v1_00.ignorarNota(holder.transform((i, n) -> n.get_v1_00()))) {
                            log.debug("Skip nota NSU: {} ID: {}", nsu, tcnfse.getInfNFSe().getId());
                            return false;
                        } else {
                            log.debug("Pode cadastrar nota NSU: {} ID: {}", nsu, tcnfse.getInfNFSe().getId());
                            return true;
                        }
                    } else if (holder.getObject().is_v1_01()) {
                        final Long nsu = holder.getNsu();
                        final br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe tcnfse = holder.getObject().get_v1_01();
                        if (restringirImportacao && notaFiscalRecebimentoService_v1_01.ignorarNota(holder.transform((i, n) -> n.get_v1_01()))) {
                            log.debug("Skip nota NSU: {} ID: {}", nsu, tcnfse.getInfNFSe().getId());
                            return false;
                        } else {
                            log.debug("Pode cadastrar nota NSU: {} ID: {}", nsu, tcnfse.getInfNFSe().getId());
                            return true;
                        }
                    }
                    return false;
                })
                .collect(Collectors.toList());
    }

    /**
     * Runs the new-nota lookup on the executor and waits for it. It then keeps only notas whose
     * DPS tpAmb passes isAllowedByProfile, and throws IllegalStateException for a holder of any
     * other version.
     */
    private List<NsuObjectHolder<NFSeVO>> filtrarNotasNovas(List<NsuObjectHolder<NFSeVO>> holders) {
        return CompletableFuture.supplyAsync(() -> this.nFSeRecebimentoService.apenasNotasNovas(holders), nfseExecutor)
                .join()
                .parallelStream()
                .filter(holder -> {
                    if (holder.getObject().is_v1_00()) {
                        return isAllowedByProfile(
                                holder.getObject()
                                        .get_v1_00()
                                        .getInfNFSe()
                                        .getDPS()
                                        .getInfDPS()
                                        .getTpAmb()
                        );
                    } else if (holder.getObject().is_v1_01()) {
                        return isAllowedByProfile(
                                holder.getObject()
                                        .get_v1_01()
                                        .getInfNFSe()
                                        .getDPS()
                                        .getInfDPS()
                                        .getTpAmb()
                        );
                    } else throw new IllegalStateException("Somente suportadas versões 1.00 e 1.01 dos XSD's");
                })
                .collect(Collectors.toList());
    }

    /**
     * Active only under the development profile. It overwrites nota_exemplo.json in the working
     * directory on every call, and write errors are ignored.
     */
    private void saveExampleJson(final List<NsuObjectHolder<NFSeVO>> notas) {
        if (!env.matchesProfiles("development")) {
            return;
        }
        try {
            final Path path = Path.of("./nota_exemplo.json");
            handleExampleFiles(new ArrayList<>(notas), path);
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Same as saveExampleJson, writing the raw fetched batch to lote_exemplo.json.
     */
    private void saveExampleLote(final List<LoteDFe> lote) {
        if (!env.matchesProfiles("development")) {
            return;
        }
        try {
            final Path path = Path.of("./lote_exemplo.json");
            handleExampleFiles(new ArrayList<>(lote), path);
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Writes a JSON array with a comma after each element and ends it with an empty object, so two
     * items give [a,b,{}] and the last comma stays valid. Elements that fail to serialize are
     * skipped silently.
     */
    private void handleExampleFiles(List<Object> notas, Path path) throws IOException {
        //noinspection resource
        Files.deleteIfExists(path);
        final Path file = Files.createFile(path);
        final BufferedWriter writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8);
        try {
            writer.write('[');
            notas.forEach(nota -> {
                try {
                    writer.write(mapper.writeValueAsString(nota));
                    writer.write(',');
                } catch (IOException e) {
                    // ignore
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
     * Under "Production" only a tpAmb of "1" is admitted, and "development" admits everything. Any
     * other active-profile string throws, including a list such as "development,x".
     */
    private boolean isAllowedByProfile(final String ambienteAdn) {
        return switch (ambiente) {
            case "Production" -> "1".equals(ambienteAdn);
            case "development" -> true;
            default -> throw new IllegalStateException("Ambiente não especificado");
        };
    }

    /**
     * Saves an ERRO row with the throwable's toString and the XML. addErrosReprocessar parses this
     * XML again when liNfseImportService returns the row.
     */
    private void salvarErroImport(final Long nsu,
                                  final String chave,
                                  final String xml,
                                  final Throwable t,
                                  final TipoDocumentoEnvio tipoDocumento) {
        liNfseImportService.salvarRegistroImport(LiNfseImport.builder()
                .nsuNim(nsu)
                .chaveNim(chave)
                .erroNim(t.toString())
                .momentoNim(LocalDateTime.now())
                .statsNim(StatusImportacaoEnvio.ERRO)
                .xmlNim(xml)
                .tipoDocumentoNim(tipoDocumento)
                .build());
    }

    /**
     * Saves a SUCESSO row with the same fields as the error row except the error text.
     */
    private void salvarSucessoImport(final Long nsu,
                                     final String chave,
                                     final String xml,
                                     final TipoDocumentoEnvio tipoDocumento) {
        liNfseImportService.salvarRegistroImport(LiNfseImport.builder()
                .nsuNim(nsu)
                .chaveNim(chave)
                .momentoNim(LocalDateTime.now())
                .statsNim(StatusImportacaoEnvio.SUCESSO)
                .xmlNim(xml)
                .tipoDocumentoNim(tipoDocumento)
                .build());
    }
}
