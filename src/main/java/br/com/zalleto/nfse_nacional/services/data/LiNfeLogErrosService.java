/*
 * Inserts error-log records through NfsePersistenceManager.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNfeLogErros;

import org.springframework.stereotype.Service;

@Service
public class LiNfeLogErrosService {

  private final NfsePersistenceManager nfsePersistenceManager;

  public LiNfeLogErrosService(NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }

  /**
   * synchronized locks on this bean instance, so concurrent calls through it run one at a time.
   */
  public synchronized void persist(LiNfeLogErros liNfeLogErros) {
    nfsePersistenceManager.run(em -> em.persist(liNfeLogErros), true);
  }

}
