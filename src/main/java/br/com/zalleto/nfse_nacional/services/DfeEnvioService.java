/*
 * Drains the NFS-e send queue on a single dedicated thread. Every 10 seconds, and on each
 * checkCountEmissao call, checkAndSend fetches a batch of queued entries and hands each one to
 * prepareAndSend. That method builds the XML for the entry's layout version and document type (a
 * note or a cancellation event), validates it against the matching XSD, then zips and
 * Base64-encodes it and posts it to the ADN client as a one-item lot. sendAndProcess reads the
 * per-item result and marks the entry as failed or sent, or asks DfeEnvioSyncService to look up an
 * already-registered key, then saves the entries and their log rows. All queue work runs on
 * "envio-th", so entries are processed one at a time.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.AdnClient;
import br.com.zalleto.nfse_nacional.dto.nfse.DfeResponse;
import br.com.zalleto.nfse_nacional.dto.nfse.EnviarLoteRequest;
import br.com.zalleto.nfse_nacional.dto.nfse.Erro;
import br.com.zalleto.nfse_nacional.dto.nfse.LoteDFe;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNfseEnvioLog;
import br.com.zalleto.nfse_nacional.model.LiNfseEnvioQueue;
import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfseQueue;
import br.com.zalleto.nfse_nacional.services.data.LiNfseEnvioLogService;
import br.com.zalleto.nfse_nacional.services.data.LiNfseEnvioQueueService;
import br.com.zalleto.nfse_nacional.utils.ZipUtils;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.xml.validation.Validator;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.stereotype.Service;
import org.springframework.xml.transform.StringSource;

@Service
public class DfeEnvioService {

    private static final Logger log = LoggerFactory.getLogger(DfeEnvioService.class);

    private final TaskScheduler nfseTaskScheduler;
    private final AdnClient adnClient;
    private final LiNfseEnvioQueueService liNfseEnvioQueueService;
    private final NotaFiscalEnvioService_v1_00 notaFiscalEnvioService_v1_00;
    private final NotaFiscalEnvioService_v1_01 notaFiscalEnvioService_v1_01;
    private final EventoEnvioService_v1_00 eventoEnvioService_v1_00;
    private final EventoEnvioService_v1_01 eventoEnvioService_v1_01;
    /**
     * Pending-request counter, raised by checkCountEmissao and lowered by the size of each
     * processed batch. It is clamped at zero and does not gate the scheduled runs.
     */
    private final AtomicInteger count = new AtomicInteger(0);
    /**
     * Single worker named "envio-th". checkAndSend refuses to run on any other thread, so this
     * name and that check must stay in sync. Because there is only one thread, scheduled and
     * on-demand runs queue behind each other instead of overlapping.
     */
    private final ExecutorService envioThread = Executors.newSingleThreadExecutor((run) -> new Thread(run, "envio-th"));
    private final DfeEnvioSyncService dfeEnvioSyncService;
    private final LiNfseEnvioLogService liNfseEnvioLogService;
    /**
     * XSD validators chosen in prepareAndSend by layout version (1.00 or 1.01) and document type.
     * An invalid XML makes validate throw, which fails the entry before anything is sent.
     */
    private final Validator nfseXsdValidator_v1_00;
    private final Validator nfseXsdValidator_v1_01;
    private final Validator eventoXsdValidator_v1_00;
    private final Validator eventoXsdValidator_v1_01;

    private ScheduledFuture<?> scheduledTask;

    @PostConstruct
    public void init() {
        // The scheduler thread only submits work to envioThread every 10 seconds, so a slow send
        // never blocks the scheduler. If a run takes longer than the period, later runs wait in
        // the executor's queue.
        scheduledTask = nfseTaskScheduler.scheduleAtFixedRate(() -> envioThread.submit(this::checkAndSend), Duration.ofSeconds(10));
    }

    @PreDestroy
    public void destroy() {
        // cancel(false) lets a tick that is already submitting finish. shutdown then refuses new
        // submissions, while runs already queued on envio-th still complete.
        scheduledTask.cancel(false);
        envioThread.shutdown();
    }

    public void checkCountEmissao() {
        // Submits a run only when the counter is at least 1 after incrementing. checkAndSend
        // subtracts each batch size, including batches started by the scheduler, without going
        // below zero.
        if (count.incrementAndGet() >= 1) {
            envioThread.submit(this::checkAndSend);
        }
    }

    public synchronized void checkAndSend() {
        // Direct calls from any other thread only log and return, so the queue is never processed
        // outside the single worker.
        if (!Thread.currentThread().getName().equals("envio-th")) {
            log.warn("Só é possível chamar o checkAndSend através da thread designada");
            return;
        }
        try {
            // Requests a batch with a limit of 50; whatever remains is picked up by the next
            // scheduled or triggered run.
            final var envios = liNfseEnvioQueueService.queryFirstEnvios(50);

            if (envios.isEmpty()) {
                log.debug("Nenhum lote a ser enviado!");
                return;
            }

            // Each entry is sent separately, and prepareAndSend catches its own failures, so one
            // bad entry does not stop the rest of the batch.
            for (var envio : envios) {
                prepareAndSend(envio);
            }
            // Example: a count of 3 and a batch of 50 entries gives max(0, 3 - 50) = 0, while a
            // count of 60 and a batch of 50 leaves 10.
            count.updateAndGet(c -> Math.max(0, c - envios.size()));
        } catch (Exception e) {
            log.error("Erro no processo de envio", e);
            // Failures reaching this point come from the queue query or the counter update. The
            // task was started through submit, so after logging, the rethrown exception ends up in
            // the discarded Future.
            throw e;
        }
    }

    private void prepareAndSend(LiNfseEnvioQueue envio) {
        String xml;
        try {
            // Accepts "1.01", or "1.00" or blank (null, empty or whitespace). For example, a blank
            // version takes the 1.00 builders and validators, while "1.02" throws below and the
            // entry is marked as not sent.
            if ("1.01".equals(envio.getVersaoXmlNeq())) {
                // The switch must cover every document type: EVENTO builds a cancellation and NFSE
                // builds a note, and each is validated against the schema of the same version
                // before being yielded.
                xml = switch (envio.getTipoDocNeq()) {
                    case EVENTO -> {
                        String x = this.eventoEnvioService_v1_01.prepararCancelamento(envio.getLiNotafiscal());
                        this.eventoXsdValidator_v1_01.validate(new StringSource(x));
                        yield x;
                    }
                    case NFSE -> {
                        String x = this.notaFiscalEnvioService_v1_01.prepararEnvio(envio.getLiNotafiscal());
                        this.nfseXsdValidator_v1_01.validate(new StringSource(x));
                        yield x;
                    }
                };
            } else if ("1.00".equals(envio.getVersaoXmlNeq()) || StringUtils.isBlank(envio.getVersaoXmlNeq())) {
                xml = switch (envio.getTipoDocNeq()) {
                    case EVENTO -> {
                        String x = this.eventoEnvioService_v1_00.prepararCancelamento(envio.getLiNotafiscal());
                        this.eventoXsdValidator_v1_00.validate(new StringSource(x));
                        yield x;
                    }
                    case NFSE -> {
                        String x = this.notaFiscalEnvioService_v1_00.prepararEnvio(envio.getLiNotafiscal());
                        this.nfseXsdValidator_v1_00.validate(new StringSource(x));
                        yield x;
                    }
                };
            } else {
                throw new IllegalArgumentException("Versão '" + envio.getVersaoXmlNeq() + "' do XSD não suportada!");
            }
            // Stored before sending so that the log rows built by marcarErroNoEnvio and
            // marcarSucessoNoEnvio carry the exact XML that was submitted.
            envio.setXml(xml);

            // The compressed bytes are Base64-encoded. That output is ASCII, so reading it as
            // UTF-8 yields the same characters.
            final String compressedEncodedXml = new String(Base64.getEncoder().encode(ZipUtils.compressUTF8(xml)), StandardCharsets.UTF_8);
            // Each entry travels as a one-item lot, so the single result in the response lines up
            // with index 0 of the one-element envios list.
            sendAndProcess(List.of(compressedEncodedXml), List.of(envio));
        } catch (Exception e) {
            // Any exception from building, validating, compressing, sending or processing the
            // response lands here, including the ZalletoException thrown in sendAndProcess. The
            // entry is marked NAO_ENVIADO_ERROS with the message and saved on its own.
            log.error("Erro no preparo ou envio da nota {}: {}", envio.getLiNotafiscal().getCodNfs(), e.getMessage(), e);
            marcarErroPreEnvio(envio, e.getMessage());
            liNfseEnvioQueueService.batchSave(List.of(envio));
        }
    }

    /**
     * Posts the lot, and only on a 2xx status updates and persists the entries. On any other
     * status nothing is marked or saved here, so the entries keep their queue state.
     */
    private void sendAndProcess(List<String> compressedEncodedXmls, List<LiNfseEnvioQueue> envios) {
        ResponseEntity<DfeResponse> res = this.adnClient.enviarLote(new EnviarLoteRequest(compressedEncodedXmls));

        if (res.getStatusCode().is2xxSuccessful()) {
            final DfeResponse retorno = res.getBody();
            if (retorno == null) {
                throw new ZalletoException("Resposta nula da API");
            }
            // Results are paired with entries by position: the i-th lot item is taken as the
            // answer for the i-th entry.
            for (int i = 0; i < retorno.getLote().size(); i++) {
                LoteDFe lote = retorno.getLote().get(i);
                LiNfseEnvioQueue envio = envios.get(i);
                if (lote.getStatusProcessamento().equals("PROCESSADO_COM_ERROS")) {
                    // Only the first error's code is checked. E1268 hands the entry to
                    // DfeEnvioSyncService, which runs on its own thread and changes this same
                    // object; this method waits for it, so the save below records the outcome.
                    if (!lote.getErros().isEmpty() &&
                        lote.getErros().getFirst().getCodigo().equals("E1268")) {
                        tratarErroChaveExistente(envio);
                    } else {
                        // Each error's trimmed text is joined with newlines into the stored
                        // message.
                        marcarErroNoEnvio(envio, lote.getErros().stream().map(err -> err.toString().trim()).collect(Collectors.joining("\n")));
                    }
                } else if (lote.getStatusProcessamento().equals("PROCESSADO_COM_SUCESSO")) {
                    Long nsu = null;
                    try {
                        // A missing or non-numeric NSU only logs a warning; the entry is still
                        // marked as sent, with a null NSU in its log.
                        nsu = Long.valueOf(lote.getNsuRecepcao());
                    } catch (NumberFormatException e) {
                        log.warn("Não foi possível converter NSU da nota {}. Valor recebido na resposta: {}", envio.getLiNotafiscal().getCodNfs(), lote.getNsuRecepcao());
                    }
                    // When the returned key differs from this entry's key, the other entries are
                    // searched for one with that key. If none matches, no entry is marked for this
                    // result, but all are still saved below.
                    if (lote.getChaveAcesso().equals(envio.getLiNotafiscal().getNotaNacional().getChaveNfseNfn())) {
                        this.dfeEnvioSyncService.marcarSucessoNoEnvio(envio, nsu);
                    } else {
                        final Long fNsu = nsu;
                        final LoteDFe fLote = lote;
                        envios.stream()
                                .filter(e -> e.getLiNotafiscal().getNotaNacional().getChaveNfseNfn().equals(fLote.getChaveAcesso()))
                                .findFirst()
                                .ifPresent(env -> this.dfeEnvioSyncService.marcarSucessoNoEnvio(env, fNsu));
                    }
                } else {
                    // Any other status aborts processing; the exception reaches prepareAndSend,
                    // which marks the entry as not sent.
                    throw new ZalletoException("Status de processamento inesperado: " + lote.getStatusProcessamento());
                }
            }
            // Saves every entry of the lot, whether marked or not. The E1268 path relies on this
            // save to record what the sync did.
            liNfseEnvioQueueService.batchSave(envios);
            // Only entries that received a log row are written. A failure saving the logs is just
            // logged and does not undo the queue save above.
            final List<LiNfseEnvioLog> logs = envios.stream()
                    .map(LiNfseEnvioQueue::getLiNfseEnvioLog)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            try {
                liNfseEnvioLogService.batchSave(logs);
            } catch (Exception e) {
                log.error("Erro ao salvar os logs de envio", e);
            }
        }

        if (log.isDebugEnabled()) {
            System.out.println(res);
        }
    }

    private void tratarErroChaveExistente(LiNfseEnvioQueue envio) {
        try {
            // Blocks envio-th until the key lookup on "sync-th" finishes. Any failure, including
            // one rethrown by the sync, is logged, and the entry is saved as it stands.
            this.dfeEnvioSyncService.syncNota(envio).get();
        } catch (Exception e) {
            log.error("Erro na consulta da chave existente da nota {}: {}", envio.getLiNotafiscal().getCodNfs(), e.getMessage(), e);
        }
    }

    /**
     * Used when the entry never reached the service: only the status and message change, no log
     * row is attached, and the caller does the saving.
     */
    public void marcarErroPreEnvio(final LiNfseEnvioQueue envio, String erro) {
        envio.setStatusNeq(StatusNfseQueue.NAO_ENVIADO_ERROS);
        envio.setRetornoErroNeq(erro);
    }

    /**
     * Used when the service rejected the entry. Besides the status and message, it attaches an
     * ERRO log row holding the submitted XML, which sendAndProcess saves with the batch.
     */
    public void marcarErroNoEnvio(LiNfseEnvioQueue envio, String erro) {
        envio.setStatusNeq(StatusNfseQueue.ENVIADO_ERROS);
        envio.setRetornoErroNeq(erro);
        envio.setLiNfseEnvioLog(LiNfseEnvioLog.builder()
                .liNotafiscal(envio.getLiNotafiscal())
                .tipoDocNen(envio.getTipoDocNeq())
                .xmlNen(envio.getXml())
                .statusNen(StatusImportacaoEnvio.ERRO)
                .build());
    }

    public DfeEnvioService(final TaskScheduler nfseTaskScheduler,
                           final AdnClient adnClient,
                           final LiNfseEnvioQueueService liNfseEnvioQueueService,
                           final NotaFiscalEnvioService_v1_00 notaFiscalEnvioService_v1_00,
                           final NotaFiscalEnvioService_v1_01 notaFiscalEnvioService_v1_01,
                           final EventoEnvioService_v1_00 eventoEnvioService_v1_00,
                           final EventoEnvioService_v1_01 eventoEnvioService_v1_01,
                           final DfeEnvioSyncService dfeEnvioSyncService,
                           final LiNfseEnvioLogService liNfseEnvioLogService,
                           final Validator nfseXsdValidator_v1_00,
                           final Validator nfseXsdValidator_v1_01,
                           final Validator eventoXsdValidator_v1_00,
                           final Validator eventoXsdValidator_v1_01) {
        this.nfseTaskScheduler = nfseTaskScheduler;
        this.adnClient = adnClient;
        this.liNfseEnvioQueueService = liNfseEnvioQueueService;
        this.notaFiscalEnvioService_v1_00 = notaFiscalEnvioService_v1_00;
        this.notaFiscalEnvioService_v1_01 = notaFiscalEnvioService_v1_01;
        this.eventoEnvioService_v1_00 = eventoEnvioService_v1_00;
        this.eventoEnvioService_v1_01 = eventoEnvioService_v1_01;
        this.dfeEnvioSyncService = dfeEnvioSyncService;
        this.liNfseEnvioLogService = liNfseEnvioLogService;
        this.nfseXsdValidator_v1_00 = nfseXsdValidator_v1_00;
        this.nfseXsdValidator_v1_01 = nfseXsdValidator_v1_01;
        this.eventoXsdValidator_v1_00 = eventoXsdValidator_v1_00;
        this.eventoXsdValidator_v1_01 = eventoXsdValidator_v1_01;
    }
}
