/*
 * Looks up one GrObras row by its code through NfsePersistenceManager, loading its grLogra and
 * bairro associations in the same query, and returns the first match or null.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.GrObras;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GrObrasService {

    private static final Logger log = LoggerFactory.getLogger(GrObrasService.class);
    private final NfsePersistenceManager nfsePersistenceManager;

    public GrObrasService(final NfsePersistenceManager nfsePersistenceManager) {
        this.nfsePersistenceManager = nfsePersistenceManager;
    }

    /**
     * Only rows of company 1 (pk.codEmpLog = 1) are searched, with codObr matched against
     * pk.codLog. When nothing matches, the result is null, so callers must check for it.
     */
    public GrObras findObraById(Integer codObr) {
        return nfsePersistenceManager.call((em) -> {
            // Both joins are inner join fetches, so a row with no grLogra or no bairro is not
            // returned, even if its code matches.
            String jpql = """
                          select obr
                          from GrObras obr
                          join fetch obr.grLogra
                          join fetch obr.bairro
                          where obr.pk.codEmpLog = 1
                            and obr.pk.codLog = :codObr
                          """;
            return em.createQuery(jpql, GrObras.class)
                    .setParameter("codObr", codObr)
                    .getResultList().stream()
                    .findFirst()
                    .orElse(null);
        }, true);
    }

}
