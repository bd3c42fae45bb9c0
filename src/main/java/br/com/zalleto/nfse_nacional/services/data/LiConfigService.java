/*
 * Reads and updates the LiConfig entity and registers the national numbering series in li_serienf,
 * each through nfsePersistenceManager.call. find and merge each run one operation.
 * cadastrarSerieNacional inserts the series row and reads its code back within a single call, then
 * throws if nothing comes back.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiConfigService {

    private static final Logger log = LoggerFactory.getLogger(LiConfigService.class);
    private final NfsePersistenceManager nfsePersistenceManager;

    public LiConfigService(final NfsePersistenceManager nfsePersistenceManager) {
        this.nfsePersistenceManager = nfsePersistenceManager;
    }

    /**
     * The first LiConfig row is taken as the configuration. An empty table throws
     * IllegalStateException instead of returning null.
     */
    public LiConfig find() {
        log.trace("Recuperando LiConfig...");
        return nfsePersistenceManager.call((em, taskId) -> {
            log.trace("Task {}: CALL find", taskId);
            List<LiConfig> list = em.createQuery("from LiConfig", LiConfig.class).getResultList();
            if (list.isEmpty()) {
                throw new IllegalStateException("LI_CONFIG vazio!");
            }
            return list.getFirst();
        }, false);
    }

    /**
     * Returns what em.merge yields, which under JPA is the managed instance. Callers should keep
     * using the returned object rather than the argument.
     */
    public LiConfig merge(LiConfig liConfig) {
        return nfsePersistenceManager.call((em, taskId) -> {
            log.trace("Task {}: CALL merge {}", taskId, liConfig);
            return em.merge(liConfig);
        }, false);
    }

    public Integer cadastrarSerieNacional() {
        List<Integer> res = nfsePersistenceManager.call((em, taskId) -> {
            log.trace("Task {}: CALL cadastrarSerieNacional", taskId);
            // The new cod_snf is computed inside the insert as max(cod_snf) + 1. For example,
            // existing codes 1 to 4 give 5. The row is tagged with the login 'nfse-nac' so it can
            // be found again below.
            em.createNativeQuery("""
               insert into li_serienf(cod_emp_snf, cod_snf, serie_snf, login_inc_snf, dta_inc_snf)
               values (1, (select max(cod_snf) + 1 from li_serienf), 'NFSe Nacional', ?1, current_timestamp)
               """)
                    .setParameter(1, "nfse-nac")
                    .executeUpdate();
            // The row is read back by series name and the 'nfse-nac' login, not by the new code.
            // Any earlier row inserted the same way also matches, and the caller takes the first
            // one.
            return em.createNativeQuery("""
                select cod_snf from li_serienf where serie_snf = 'NFSe Nacional' and login_inc_snf = ?1
                """)
                    .setParameter(1, "nfse-nac")
                    .getResultList();
        }, true);
        // An empty result means the inserted series could not be found again. The banner is logged
        // so the failure stands out before the exception stops the caller.
        if (res.isEmpty()) {
            log.error("""



                ################################################################################################
                 ERRO: Houve falha na inserção automática da série padrão nacional. Verifique o banco de dados.
                 Contate o suporte para verificar erros e realizar a inserção da série padrão.
                ################################################################################################

                """);
            throw new IllegalStateException("Não foi possível salvar a série da numeração nacional");
        }
        return res.getFirst();
    }

}
