package br.com.zalleto.nfse_nacional.services.nfse;

import br.com.zalleto.nfse_nacional.dto.XmlNotaDto;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.utils.ZipUtils;

import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Montagem do XML da DPS (NFS-e nacional) de notas já existentes no banco, sem enviá-las.
 */
@Service
@RequiredArgsConstructor
public class XmlNotaService
{

    private static final Logger log = LoggerFactory.getLogger(XmlNotaService.class);

    private final LiNotafiscalService liNotafiscalService;
    private final NotaFiscalEnvioService_v1_00 notaFiscalEnvioService_v1_00;
    private final NotaFiscalEnvioService_v1_01 notaFiscalEnvioService_v1_01;
    private final ExecutorService nfseExecutor;

    @Value("${br.com.zalleto.nfse.limite-notas-lote-xml:500}")
    private int limiteLote;

    /**
     * XML em lote. Notas sem dados da NFS-e nacional aparecem na lista com o erro de
     * cada uma, sem derrubar a chamada; a ordem é a mesma dos códigos recebidos.
     */
    public List<XmlNotaDto> montarXmlLote(List<Integer> codigos)
    {
        // Nulls and duplicates are dropped before the limit check. So [1, 1, null, 2] counts as 2
        // notes and returns 2 results, in first-occurrence order.
        List<Integer> pedidos = codigos.stream().filter(Objects::nonNull).distinct().toList();
        if (pedidos.isEmpty()) {
            throw new ZalletoException("Informe ao menos um código de nota", HttpStatus.BAD_REQUEST);
        }
        // The limit comes from configuration and defaults to 500.
        if (pedidos.size() > limiteLote) {
            throw new ZalletoException(
                    "Limite de %d notas por lote excedido (%d solicitadas)".formatted(limiteLote, pedidos.size()),
                    HttpStatus.BAD_REQUEST);
        }

        log.debug("Montando XML em lote para {} notas", pedidos.size());
        // Every task is submitted before any join, so the notes are built concurrently on
        // nfseExecutor. Joining in list order keeps each result at its requested position.
        List<CompletableFuture<XmlNotaDto>> tarefas = pedidos.stream()
                .map(codigo -> CompletableFuture.supplyAsync(() -> montarXmlTolerante(codigo), nfseExecutor))
                .toList();
        return tarefas.stream().map(CompletableFuture::join).toList();
    }

    /**
     * Monta o XML da nota escolhendo o serviço pela versão de layout gravada e o devolve
     * compactado e codificado em Base64.
     */
    public XmlNotaDto montarXml(Integer codigo)
    {
        LiNotafiscal liNota = liNotafiscalService.findNota(codigo)
                .orElseThrow(() -> new ZalletoException("Nota %d inexistente".formatted(codigo), HttpStatus.NOT_FOUND));

        var liNotaNacional = liNota.getNotaNacional();
        if (liNotaNacional == null) {
            throw new ZalletoException("Nota %d não possui dados da NFS-e nacional".formatted(codigo), HttpStatus.BAD_REQUEST);
        }

        // Any layout other than "1.01" falls to the 1.00 service. A null version makes the String
        // switch throw NullPointerException.
        String xml = switch (liNotaNacional.getVersaoLayoutNfn()) {
            case "1.01" -> notaFiscalEnvioService_v1_01.apenasMontarXml(liNota);
            default -> notaFiscalEnvioService_v1_00.apenasMontarXml(liNota);
        };

        // A blank XML counts as a failure, so the batch records it as an error.
        if (xml == null || xml.isBlank()) {
            throw new ZalletoException("Montagem do XML da nota %d resultou vazia".formatted(codigo));
        }

        try {
            byte[] compactado = ZipUtils.compressUTF8(xml);
            // The payload is the XML compressed as UTF-8 and then Base64-encoded.
            return XmlNotaDto.sucesso(codigo, liNotaNacional.getChaveNfseNfn(), Base64.getEncoder().encodeToString(compactado));
        } catch (Exception e) {
            throw new ZalletoException("Falha ao compactar o XML da nota %d".formatted(codigo), e);
        }
    }

    // Uma nota que falha na montagem não compromete as demais do lote: o erro vai no
    // próprio resultado daquela posição.
    private XmlNotaDto montarXmlTolerante(Integer codigo)
    {
        // Only Exception is caught; an Error still propagates out of join.
        try {
            return montarXml(codigo);
        } catch (Exception e) {
            log.warn("Falha ao montar o XML da nota {} no lote", codigo, e);
            return XmlNotaDto.erro(codigo, descreverFalha(e));
        }
    }

    private String descreverFalha(Throwable e)
    {
        // A CompletionException is unwrapped to its cause. If the message is null or blank, the
        // exception's simple class name is used instead.
        Throwable causa = e instanceof CompletionException && e.getCause() != null ? e.getCause() : e;
        String mensagem = causa.getMessage();
        return mensagem != null && !mensagem.isBlank() ? mensagem : causa.getClass().getSimpleName();
    }

}
