/*
 * Finds the establishments of a contributor by document number, limited to active situations, with
 * the contributor and legal-entity data loaded in the same query.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.enums.SituacaoMobiliario;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Service;

@Service
public class LiMobilService {

  private static final Logger log = LoggerFactory.getLogger(LiMobilService.class);

  private final NfsePersistenceManager nfsePersistenceManager;

  public List<LiMobil> recuperarMobils(@Param("documento") String documento) {
    return nfsePersistenceManager.call((em, taskId) -> {
      log.trace("Task {}: CALL recuperarMobil: {}", taskId, documento);
      // Both join fetches are inner joins, so an establishment whose contributor has no
      // legal-entity row is excluded. SituacaoMobiliario.ATIVOS is bound as the collection for the
      // in clause, and no match gives an empty list.
      return em.createQuery("""
                  from LiMobil m
                  join fetch m.grContribuintes c
                  join fetch c.grContribuintesJuridica
                  where c.cnpjCnt = :documento and m.situacaoMbl in :ativos
                  """, LiMobil.class)
          .setParameter("documento", documento)
          .setParameter("ativos", SituacaoMobiliario.ATIVOS)
          .getResultList();
    }, false);
  }

  public LiMobilService(final NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }
}
