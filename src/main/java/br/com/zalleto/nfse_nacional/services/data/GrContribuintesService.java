/*
 * Loads the contributors that match a document number, with their legal-entity data fetched in the
 * same query.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.GrContribuintes;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GrContribuintesService {

  private static final Logger log = LoggerFactory.getLogger(GrContribuintesService.class);

  private final NfsePersistenceManager nfsePersistenceManager;

  /**
   * The join fetch is an inner join, so a contributor with no grContribuintesJuridica row is left
   * out. An unmatched document gives an empty list, not null.
   */
  public List<GrContribuintes> recuperarContribuintes(String documento) {
    return nfsePersistenceManager.call(em -> em.createQuery("""
                from GrContribuintes c
                join fetch c.grContribuintesJuridica
                where c.cnpjCnt = :documento
                """, GrContribuintes.class)
        .setParameter("documento", documento)
        .getResultList(), false);
  }

  public GrContribuintesService(final NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }
}
