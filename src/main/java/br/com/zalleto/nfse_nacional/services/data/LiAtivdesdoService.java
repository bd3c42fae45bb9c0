/*
 * Finds a LiAtivdesdo entry by its tax code (codleiAtd) through NfsePersistenceManager and returns
 * the first match or null.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiAtivdesdo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiAtivdesdoService {

    private static final Logger log = LoggerFactory.getLogger(LiAtivdesdoService.class);
    private final NfsePersistenceManager nfsePersistenceManager;

    public LiAtivdesdoService(final NfsePersistenceManager nfsePersistenceManager) {
        this.nfsePersistenceManager = nfsePersistenceManager;
    }

    /**
     * The task id passed to the lambda is used only in the trace log. The query has no order by,
     * so if several rows share the code, the list order decides which one is returned. No match
     * gives null.
     */
    public LiAtivdesdo findByCodigoTributacao(final String codigo) {
        return nfsePersistenceManager.call((em, taskId) -> {
            log.trace("Task {}: CALL findByCodigoTributacao", taskId);
            String jpql = """
                          from LiAtivdesdo
                          where codleiAtd = :codleiAtd
                          """;
            return em.createQuery(jpql, LiAtivdesdo.class)
                    .setParameter("codleiAtd", codigo)
                    .getResultList().stream()
                    .findFirst()
                    .orElse(null);
        }, false);
    }

}
