/*
 * Inserts a list of send-log records in a single call to NfsePersistenceManager.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNfseEnvioLog;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiNfseEnvioLogService {

  private static final Logger log = LoggerFactory.getLogger(LiNfseEnvioLogService.class);

  private final NfsePersistenceManager nfsePersistenceManager;

  public LiNfseEnvioLogService(NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }

  /**
   * Every entry is persisted inside the same run lambda, one call for the whole list; an empty
   * list persists nothing.
   */
  public void batchSave(List<LiNfseEnvioLog> envios) {
    nfsePersistenceManager.run((em, taskId) -> {
      log.trace("Task {}: batchSave", taskId);
      for (final var envio : envios) {
        em.persist(envio);
      }
    }, true);
  }

}
