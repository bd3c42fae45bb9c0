/*
 * Loads and stores LiNotafiscalItens rows by handing each JPA operation to NfsePersistenceManager
 * as a lambda. findByNota reads every item of one note together with that note, and save routes an
 * item to persist or merge according to its codNfi.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNotafiscalItens;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
public class LiNotafiscalItensService {

    private static final Logger log = LoggerFactory.getLogger(LiNotafiscalItensService.class);

    NfsePersistenceManager nfsePersistenceManager;
    private static final ReentrantLock persistLock = new ReentrantLock();

    /**
     * The fetch join loads the note in the same query. No matching rows give an empty list.
     */
    public List<LiNotafiscalItens> findByNota(final Integer codigoNota) {

        // The Integer key is turned into a long for the query, so a null codigoNota throws a
        // NullPointerException before the query runs.
        return nfsePersistenceManager.call(em -> {

            log.debug("CALL findByNota {}", codigoNota);

            return em.createQuery("""
                    from LiNotafiscalItens item
                    left join fetch item.liNotafiscal nf
                    where nf.codNfs = :codigoNota
                    """,
                    LiNotafiscalItens.class
            ).setParameter("codigoNota", codigoNota.longValue())
                    .getResultList();
        }, true);
    }

    /**
     * A non-null codNfi routes to merge, a null one to persist.
     */
    public void save(final LiNotafiscalItens item) {

        // save returns nothing, so the managed instance that merge gives back is dropped; callers
        // that need it should call merge directly.
        if(item.getCodNfi() != null) {
            this.merge(item);
        } else {
            this.persist(item);
        }
    }

    public void persist(final LiNotafiscalItens item) {
        nfsePersistenceManager.run((em, taskId) -> {
            log.debug("Task {}: RUN persist", taskId);

            em.persist(item);
        }, true);

    }

    public LiNotafiscalItens merge(final LiNotafiscalItens item) {
        // JPA merge copies the item's state onto a managed instance and returns that instance,
        // while the passed item itself stays detached.
        return nfsePersistenceManager.call((em, taskId) -> {
            log.debug("Task {}: CALL merge {}", taskId, item.getCodNfi());

            return em.merge(item);
        }, true);
    }
}
