/*
 * Reads import records by status, either the failed ones for given NSUs or the ones marked for
 * reprocessing, and saves import records.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNfseImport;
import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiNfseImportService {

  private static final Logger log = LoggerFactory.getLogger(LiNfseImportService.class);

  private final NfsePersistenceManager nfsePersistenceManager;

  public LiNfseImportService(NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }

  /**
   * Returns only ERRO records whose nsuNim is in the given list; a list with no failed NSUs gives
   * an empty result.
   */
  public List<LiNfseImport> fetchImportsErrados(List<Long> nsus) {
    return nfsePersistenceManager.call(em -> {
      final var q = em.createQuery("from LiNfseImport where statsNim = :stats and nsuNim in :nsus", LiNfseImport.class)
          .setParameter("stats", StatusImportacaoEnvio.ERRO)
          .setParameter("nsus", nsus);
      return q.getResultList();
    }, false);
  }

  /**
   * Returns every record in REPROCESSAR status, with no limit and no ordering.
   */
  public List<LiNfseImport> fetchImportsReprocessar() {
    return nfsePersistenceManager.call(em -> {
      final var q = em.createQuery("from LiNfseImport where statsNim = :stats", LiNfseImport.class)
          .setParameter("stats", StatusImportacaoEnvio.REPROCESSAR);
      return q.getResultList();
    }, false);
  }

  public void salvarRegistroImport(LiNfseImport liNfseImport) {
    nfsePersistenceManager.run((em, taskId) -> {
      log.trace("Task {}: run salvarRegistroImport", taskId);
      // merge inserts or updates by id; the managed copy it returns is not handed back, so values
      // assigned on insert appear only on that copy, not on liNfseImport.
      em.merge(liNfseImport);
    }, true);
  }
}
