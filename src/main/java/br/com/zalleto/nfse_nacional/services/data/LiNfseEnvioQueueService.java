/*
 * Reads the oldest unsent queue entries and writes back processed ones. Entries are read in
 * inclusion order with the related cancellation data loaded, and written back in one batch.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNfseEnvioQueue;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfseQueue;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiNfseEnvioQueueService {

  private static final Logger log = LoggerFactory.getLogger(LiNfseEnvioQueueService.class);

  private final NfsePersistenceManager nfsePersistenceManager;

  public List<LiNfseEnvioQueue> queryFirstEnvios(int n) {
    return nfsePersistenceManager.call((em, taskId) -> {
      log.trace("Task {}: call queryFirstEnvios", taskId);
      // Only NAO_ENVIADO entries are read, oldest dtaIncNeq first, with at most n rows; for n = 10
      // with 3 pending, 3 are returned.
      return em.createQuery("from LiNfseEnvioQueue where statusNeq = :status order by dtaIncNeq asc", LiNfseEnvioQueue.class)
          .setParameter("status", StatusNfseQueue.NAO_ENVIADO)
          .setMaxResults(n)
          .getResultStream()
          // touches the substitute note so it is loaded while the session is open
          .peek(envio -> {
            // Both checks stop the chain at a missing invoice or a missing cancellation, so
            // entries without one are passed through untouched.
            if (envio.getLiNotafiscal() != null && envio.getLiNotafiscal().getCancelamento() != null) {
              envio.getLiNotafiscal().getCancelamento().getNotaSubstituta();
            }
          })
          .collect(Collectors.toList());
    }, true);
  }

  public void batchSave(List<LiNfseEnvioQueue> envios) {
    nfsePersistenceManager.run((em, taskId) -> {
      log.trace("Task {}: batchSave", taskId);
      for (final var envio : envios) {
        // A null status marks the entry for deletion; any other status is written back with merge.
        if (envio.getStatusNeq() == null) {
          // remove needs a managed entity, so an entry loaded in an earlier session is first
          // merged and its managed copy removed.
          final var managedEnvio = em.contains(envio) ? envio : em.merge(envio);
          em.remove(managedEnvio);
        } else {
          em.merge(envio);
        }
      }
    }, true);
  }

  public LiNfseEnvioQueueService(final NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }
}
