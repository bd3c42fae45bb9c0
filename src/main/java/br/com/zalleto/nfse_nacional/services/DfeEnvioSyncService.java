/*
 * Checks on a dedicated "sync-th" thread whether a note's access key is already registered with
 * the ADN, and marks queue entries as sent. syncNota queues doSync, which queries the key and
 * calls marcarSucessoNoEnvio when the first returned item carries the same key. DfeEnvioService
 * also calls marcarSucessoNoEnvio directly on its own thread; the method only changes the objects
 * passed in and leaves saving to the caller.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.AdnClient;
import br.com.zalleto.nfse_nacional.dto.nfse.DfeResponse;
import br.com.zalleto.nfse_nacional.dto.nfse.LoteDFe;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNfseEnvioLog;
import br.com.zalleto.nfse_nacional.model.LiNfseEnvioQueue;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;

import jakarta.annotation.PreDestroy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class DfeEnvioSyncService {

    private static final Logger log = LoggerFactory.getLogger(DfeEnvioSyncService.class);

    /**
     * Single worker named "sync-th". doSync checks for this name, so lookups run one at a time.
     */
    private final ExecutorService syncThread = Executors.newSingleThreadExecutor((run) -> new Thread(run, "sync-th"));
    private final AdnClient adnClient;

    public DfeEnvioSyncService(AdnClient adnClient) {
        this.adnClient = adnClient;
    }

    @PreDestroy
    public void destroy() {
        // Lets queued lookups finish while refusing new ones.
        syncThread.shutdown();
    }

    /**
     * Returns the run on "sync-th"; DfeEnvioService waits for it and saves the entry with the
     * rest of its batch.
     */
    public Future<?> syncNota(LiNfseEnvioQueue registroQueue) {
        return syncThread.submit(() -> {
            doSync(registroQueue);
        });
    }

    private synchronized void doSync(LiNfseEnvioQueue registroQueue) {
        if (!Thread.currentThread().getName().equals("sync-th")) {
            log.warn("Só é possível chamar o doSync através da thread designada");
            return;
        }
        String chave = registroQueue.getLiNotafiscal().getNotaNacional().getChaveNfseNfn();
        try {
            ResponseEntity<DfeResponse> res = adnClient.consultarChaveNota(chave);
            if (res.getStatusCode().is2xxSuccessful()) {
                DfeResponse body = res.getBody();
                // A 2xx reply with no body or no items is treated as a failure and goes through
                // the catch below.
                if (body == null || body.getLoteDfe() == null || body.getLoteDfe().isEmpty()) {
                    throw new ZalletoException("Lote vazio na resposta à consulta da nota " + chave);
                }
                LoteDFe dFe = body.getLoteDfe().getFirst();
                // If the first item carries a different key, the entry is left unchanged and no
                // error is raised.
                if (chave.equals(dFe.getChaveAcesso())) {
                    // The NSU in the lookup reply is not read, so the log row gets a null NSU.
                    marcarSucessoNoEnvio(registroQueue, null);
                }
            } else {
                throw new ZalletoException("Falha na consulta à nota por chave: " + chave);
            }
        } catch (ZalletoException e) {
            // A ZalletoException with status NOT_FOUND is logged and dropped, leaving the entry
            // unchanged. Any other is rethrown.
            if (e.getStatus() != HttpStatus.NOT_FOUND) {
                throw e;
            }
            log.warn("Chave da nota não encontrada no ADN");
        }
    }

    /**
     * Sets the national note to ENVIADA, clears the queue status and attaches a SUCESSO log row
     * with the XML and the given NSU, which may be null.
     */
    public void marcarSucessoNoEnvio(final LiNfseEnvioQueue envio, Long nsu) {
        envio.getLiNotafiscal().getNotaNacional().setStatusEnvioNac(StatusEnvioNotaNacional.ENVIADA);
        envio.setStatusNeq(null);
        envio.setLiNfseEnvioLog(LiNfseEnvioLog.builder()
                .liNotafiscal(envio.getLiNotafiscal())
                .tipoDocNen(envio.getTipoDocNeq())
                .xmlNen(envio.getXml())
                .nsuNen(nsu)
                .statusNen(StatusImportacaoEnvio.SUCESSO)
                .build());
    }

}
