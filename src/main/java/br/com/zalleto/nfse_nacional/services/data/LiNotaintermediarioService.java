/*
 * Reads and stores the LiNotaintermediario row linked to a note through NfsePersistenceManager.
 * findByNota looks the row up by the note's codNfs, and save picks merge or persist by whether the
 * row already points to a note. Both writes pass the class-wide persistLock to the manager along
 * with the operation.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;

import java.util.Optional;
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
public class LiNotaintermediarioService {

    private static final Logger log = LoggerFactory.getLogger(LiNotaintermediarioService.class);
    NfsePersistenceManager nfsePersistenceManager;
    /**
     * Static, so one lock is shared by every instance of this service and by both persist and
     * merge.
     */
    private static final ReentrantLock persistLock = new ReentrantLock();

    /**
     * Just the first matching row is kept. No match gives an empty Optional.
     */
    public Optional<LiNotaintermediario> findByNota(final Integer codNfs) {

        return nfsePersistenceManager.call(em -> {

            log.trace("CALL findByNota {}", codNfs);

            // The query has no ordering, so when several rows match one note, which one findFirst
            // keeps is not fixed. A null codNfs throws on longValue.
            return em.createQuery("""
                    from LiNotaintermediario
                    where liNotafiscal.codNfs = :codigo
                    """,
                    LiNotaintermediario.class
            ).setParameter("codigo", codNfs.longValue())
                    .getResultStream()
                    .findFirst();
        }, true);
    }

    public void save(final LiNotaintermediario liNotaintermediario) {

        // The choice rests on the note link rather than on an id, so a row without a note is
        // always persisted.
        if(liNotaintermediario.getLiNotafiscal() != null) {
            this.merge(liNotaintermediario);
        } else {
            this.persist(liNotaintermediario);
        }
    }

    public void persist(final LiNotaintermediario liNotaintermediario) {

        nfsePersistenceManager.run((em, taskId) -> {
            log.debug("Task {}: CALL persist", taskId);

            em.persist(liNotaintermediario);
        }, true, persistLock);
    }

    public LiNotaintermediario merge(final LiNotaintermediario liNotaintermediario) {

        return nfsePersistenceManager.call((em, taskId) -> {
            // The log call reads the note's codNfs, so calling merge directly with no note set
            // throws a NullPointerException before em.merge runs.
            log.debug("Task {}: CALL merge {}", taskId, liNotaintermediario.getLiNotafiscal().getCodNfs());

             return em.merge(liNotaintermediario);
        }, true, persistLock);
    }


}
