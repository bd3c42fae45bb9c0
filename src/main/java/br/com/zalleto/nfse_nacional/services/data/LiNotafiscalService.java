/*
 * Spring service that reads and writes LiNotafiscal rows, and inserts LiNotafiscalNacional, by
 * handing lambdas to NfsePersistenceManager. The manager runs each lambda on the calling thread's
 * entity manager and, when the flag is true, inside a transaction that it begins and commits.
 * Queries that return notas touch lazy associations inside the lambda, so those associations are
 * loaded before the call returns. Writes go through save, which chooses persist or merge from
 * whether the nota already has a codNfs key.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Service;

@Service
public class LiNotafiscalService {

    private static final Logger log = LoggerFactory.getLogger(LiNotafiscalService.class);

    /**
     * Supplies the per-thread entity manager and the transaction handling used by every method
     * here.
     */
    private final NfsePersistenceManager nfsePersistenceManager;

    /**
     * Returns the subset of the given NSUs that already exist in adnNsuNfs, without a transaction.
     * For input [10, 11, 12] with only 11 stored, the result is [11]. The result order is not tied
     * to the input order.
     */
    public List<Long> nsusCadastrados(List<Long> nsus) {
        return nfsePersistenceManager.call((em, taskId) -> {
                    log.trace("Task {}: CALL nsusCadastrados {}", taskId, nsus);
                    return em.createQuery("""
                                             select l.adnNsuNfs from LiNotafiscal l
                                             where l.adnNsuNfs in :nsus
                                             """, Long.class)
                            .setParameter("nsus", nsus).getResultList();
                },
                false);
    }
    
    /**
     * Returns every nota whose codsegurancaNfs is in the given list, fully loaded and detached, so
     * later changes to these objects are not tracked unless they are merged back.
     */
    public List<LiNotafiscal> notasCadastradasPorCodseguranca(List<String> chaves) {
        return nfsePersistenceManager.call((em, taskId) -> {
                    log.trace("Task {}: CALL notasCadastradasPorCodseguranca {}", taskId, chaves);
                    return em.createQuery("""
                                             from LiNotafiscal l
                                             where l.codsegurancaNfs in :chaves
                                             """, LiNotafiscal.class)
                            .setParameter("chaves", chaves)
                            .getResultStream()
                            .peek(nota -> {
                                // Touching the items, deduction documents, intermediario and
                                // notaNacional loads them while the nota is still managed. This
                                // must happen before the detach in the next step.
                                nota.getLiNotafiscalItens().isEmpty();
                                nota.getLiNotafiscalDocdedreds().isEmpty();
                                Objects.isNull(nota.getIntermediario()); // Force load
                                Objects.isNull(nota.getNotaNacional()); // Force load
                            })
                            .peek(nota -> {
                                log.trace("Detaching nota: {}", nota.getCodNfs());
                                em.detach(nota);
                            })
                            .collect(Collectors.toList());
                },
                true);
    }    
    
    /**
     * Finds a nota by its codNfs key; an empty Optional means no row matched. Items, intermediario
     * and notaNacional are loaded, but deduction documents are not touched here, unlike in
     * notasCadastradasPorCodseguranca.
     */
    public Optional<LiNotafiscal> findNota(Long codigo) {
        return nfsePersistenceManager.call((em, taskId) -> {
                    log.debug("Task {}: CALL findNota {}", taskId, codigo);
                    Optional<LiNotafiscal> nota = em.createQuery("""
                                             from LiNotafiscal l
                                             where l.codNfs = :codigo
                                             """, LiNotafiscal.class)
                            .setParameter("codigo", codigo).getResultStream().findFirst();
                    if (nota.isPresent()) {
                        nota.get().getLiNotafiscalItens().isEmpty();
                        Objects.isNull(nota.get().getIntermediario()); // Force load
                        Objects.isNull(nota.get().getNotaNacional()); // Force load
                    }
                    return nota;
                },
                true);
    }
    
    /**
     * Does the same loading as findNota but is keyed by codsegurancaNfs. The full result list is
     * read before the first entry is taken, so when several rows match, all of them are fetched.
     */
    public Optional<LiNotafiscal> findNotaByChave(@NonNull String chave) {
        return nfsePersistenceManager.call(em -> {
            Optional<LiNotafiscal> nota = em.createQuery("""
                                     from LiNotafiscal l
                                     where l.codsegurancaNfs = :chave
                                     """, LiNotafiscal.class)
                    .setParameter("chave", chave)
                    .getResultList()
                    .stream()
                    .findFirst();
            if (nota.isPresent()) {
                nota.get().getLiNotafiscalItens().isEmpty();
                Objects.isNull(nota.get().getIntermediario()); // Force load
                Objects.isNull(nota.get().getNotaNacional()); // Force load
            }
            return nota;
        }, true);
    }

    /**
     * Looks up by adnNsuNfs with a positional parameter and touches no associations, so they load
     * only as the mapping or a later access decides.
     */
    public Optional<LiNotafiscal> findNotaByNsu(long nsu) {
        return nfsePersistenceManager.call(em -> em.createQuery("""
                                            from LiNotafiscal l
                                            where l.adnNsuNfs = ?1
                                            """, LiNotafiscal.class)
                        .setParameter(1, nsu).getResultList().stream().findFirst(),
                true);
    }

    /**
     * Merges the nota only when it already has a codNfs, so a nota without a key is not written.
     * Its associations are then touched on the passed object itself, inside the transaction.
     */
    public void refreshNota(LiNotafiscal liNotafiscal) {
        nfsePersistenceManager.run((em, taskId) -> {
            if (liNotafiscal.getCodNfs() != null) {
                em.merge(liNotafiscal);
            }
            liNotafiscal.getLiNotafiscalItens().isEmpty();
            Objects.isNull(liNotafiscal.getIntermediario()); // Force load
            Objects.isNull(liNotafiscal.getNotaNacional()); // Force load
        },
                true);
    }

    /**
     * A null codNfs means a new nota, which is persisted; any other value is merged. Either way,
     * the same instance that was passed in is returned.
     */
    public LiNotafiscal save(LiNotafiscal liNotafiscal) {
        if (liNotafiscal.getCodNfs() != null) {
            return merge(liNotafiscal);
        } else {
            return persist(liNotafiscal);
        }
    }

    public LiNotafiscal persist(LiNotafiscal liNotafiscal) {
        nfsePersistenceManager.run((em, taskId) -> {
                    log.trace("Task {}: RUN persist", taskId);
                    em.persist(liNotafiscal);
                },
                true);
        return liNotafiscal;
    }

    /**
     * JPA merge copies the state into a managed instance. That managed copy is not returned; the
     * argument is returned instead, and it stays detached from the entity manager.
     */
    public LiNotafiscal merge(LiNotafiscal liNotafiscal) {
        nfsePersistenceManager.run((em, taskId) -> {
                    log.trace("Task {}: RUN merge {}", taskId, liNotafiscal.getCodNfs());
                    em.merge(liNotafiscal);
                },
                true);
        return liNotafiscal;
    }

    public void delete(LiNotafiscal liNotafiscal) {
        nfsePersistenceManager.run((em, taskId) -> {
                    log.trace("Task {}: RUN delete {}", taskId, liNotafiscal.getCodNfs());
                    // Removes the managed instance found by key rather than the argument, which
                    // may be detached. If no row has that key, find yields null, remove throws and
                    // the transaction is rolled back.
                    em.remove(em.find(LiNotafiscal.class, liNotafiscal.getCodNfs()));
                },
                true);
    }

    /**
     * Always inserts, with no key check like the one save does for LiNotafiscal, and returns the
     * same instance.
     */
    public LiNotafiscalNacional save(LiNotafiscalNacional liNotafiscalNacional) {
        nfsePersistenceManager.run((em, taskId) -> {
                    log.debug("Task {}: RUN persist", taskId);
                    em.persist(liNotafiscalNacional);
                }, true);
        return liNotafiscalNacional;
    }

    public LiNotafiscalService(final NfsePersistenceManager nfsePersistenceManager) {
        this.nfsePersistenceManager = nfsePersistenceManager;
    }
}
