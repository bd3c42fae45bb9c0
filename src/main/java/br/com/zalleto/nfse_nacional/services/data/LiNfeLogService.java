/*
 * Inserts NF-e log records and reads the last NSU saved among them.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNfeLog;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class LiNfeLogService {

  private final NfsePersistenceManager nfsePersistenceManager;

  public LiNfeLogService(NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }

  /**
   * Takes the newest row by momentoNlo among rows with a non-null ultimoNsuNlo; an empty table, or
   * one with no NSU set, gives an empty Optional.
   */
  public Optional<Long> findUltimoNsuSalvo() {
    return nfsePersistenceManager.call(em -> em.createQuery("""
            select nl.ultimoNsuNlo
            from LiNfeLog nl
            where nl.ultimoNsuNlo is not null
            order by nl.momentoNlo desc
            """, Long.class)
        .getResultStream()
        .findFirst(), false);
  }

  /**
   * Synchronized on the bean instance, so persists through it do not overlap.
   */
  public synchronized void persist(LiNfeLog liNfeLog) {
    nfsePersistenceManager.run(em -> em.persist(liNfeLog), true);
  }

}
