/*
 * Spring service that loads, looks up and merges LiNotasubcancelada records, each of which refers
 * to a cancelled nota and a substitute nota. All work runs through NfsePersistenceManager
 * transactions.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiNotasubcanceladaService {

    private static final Logger log = LoggerFactory.getLogger(LiNotasubcanceladaService.class);

    private final NfsePersistenceManager nfsePersistenceManager;

    /**
     * Finds the record by codNca and, inside the transaction, calls getNotaNacional on each linked
     * nota that is not null, so both sides are reached before the call returns. An empty Optional
     * means no record matched.
     */
    public Optional<LiNotasubcancelada> find(Long codigo) {
        return nfsePersistenceManager.call(em -> em.createQuery("""
                                             from LiNotasubcancelada sub
                                             where sub.codNca = :codigo
                                             """, LiNotasubcancelada.class)
                        .setParameter("codigo", codigo).getResultStream().peek(sub -> {
                            if (sub.getNotaCancelada() != null) {
                                sub.getNotaCancelada().getNotaNacional();
                            }
                            if (sub.getNotaSubstituta() != null) {
                                sub.getNotaSubstituta().getNotaNacional();
                            }
                        }).findFirst(),
                true);
    }
    
    /**
     * Returns the codNca of the first record whose notaCancelada has the given nota's codNfs, or
     * null when none does. The nota is matched by its key only, so the passed object need not be
     * managed.
     */
    public Long findCodigoByNota(LiNotafiscal liNotafiscal) {
        return nfsePersistenceManager.call((em, taskId) -> {
                    log.trace("Task {}: CALL findByNota {}", taskId, liNotafiscal.getCodNfs());
                    return em.createQuery("""
                                             select sub.codNca from LiNotasubcancelada sub
                                             left join sub.notaCancelada nf
                                             where nf.codNfs = :codigoNota
                                             """, Long.class)
                            .setParameter("codigoNota", liNotafiscal.getCodNfs())
                            .getResultStream()
                            // read inside the call, because the commit closes the result set
                            .findFirst().orElse(null);
                }, true);
    }
    
    /**
     * Unlike LiNotafiscalService.merge, this returns the managed copy produced by em.merge, not
     * the argument.
     */
    public LiNotasubcancelada merge(LiNotasubcancelada cancelamento) {
        return nfsePersistenceManager.call((em, taskId) -> {
                    log.trace("Task {}: CALL merge {}", taskId, cancelamento.getCodNca());
                    return em.merge(cancelamento);
                }, true);
    }

    public LiNotasubcanceladaService(final NfsePersistenceManager nfsePersistenceManager) {
        this.nfsePersistenceManager = nfsePersistenceManager;
    }
}
