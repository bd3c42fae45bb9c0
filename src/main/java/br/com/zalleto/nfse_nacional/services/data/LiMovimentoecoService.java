/*
 * Reads and inserts economic movement records through NfsePersistenceManager. A movement is found
 * by module, month, year, origin, bookkeeping type and contributor. Inserts pass a lock to the
 * manager along with the work.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.LiMovimentoeco;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.TipoEscrituracaoMovimento;

import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiMovimentoecoService {

  private static final Logger log = LoggerFactory.getLogger(LiMovimentoecoService.class);
  /**
   * The lock is static, so every instance of this class hands the same lock object to the manager.
   */
  private static final ReentrantLock persistLock = new ReentrantLock();

  private final NfsePersistenceManager nfsePersistenceManager;

  public Optional<LiMovimentoeco> recuperarMovimento(int modulo, int mes, int ano, OrigemMovimento origem, TipoEscrituracaoMovimento tipoEscritura, GrContribuintes contribuinte) {
    return nfsePersistenceManager.call((em, taskId) -> {
      log.trace("Task {}: CALL recuperarMovimento", taskId);
      // All six filters must match; findFirst returns one row or an empty Optional, and the query
      // has no order by that picks among duplicates.
      return em.createQuery("""
                  from LiMovimentoeco m
                  join fetch m.grContribuintes g
                  join fetch g.grContribuintesJuridica
                  where m.codModMec = :modulo
                      and m.mesMec = :mes
                      and m.anoMec = :ano
                      and m.origemMec = :origem
                      and m.tipoescrituraMec = :tipoEscritura
                      and m.grContribuintes = :contrib
                  """, LiMovimentoeco.class)
          .setParameter("modulo", modulo)
          .setParameter("mes", mes)
          .setParameter("ano", ano)
          .setParameter("origem", origem)
          .setParameter("tipoEscritura", tipoEscritura)
          .setParameter("contrib", contribuinte)
          .getResultStream()
          .findFirst();
    }, false);
  }

  public LiMovimentoeco persist(LiMovimentoeco entity) {
    return nfsePersistenceManager.call((em, taskId) -> {
      log.trace("Task {}: CALL persist", taskId);
      // persist makes the given instance itself managed, so the same object is returned, with any
      // values the database assigns on insert.
      em.persist(entity);
      return entity;
    }, true, persistLock);
  }

  public LiMovimentoecoService(final NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }
}
