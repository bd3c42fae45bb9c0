/*
 * Looks up one LiServicoNbs record by its code, handing the database access to the injected
 * NfsePersistenceManager, which runs the lookup through an entity manager.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiServicoNbs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiServicoNbsService {
    private static final Logger log = LoggerFactory.getLogger(LiServicoNbsService.class);
    private final NfsePersistenceManager nfsePersistenceManager;

    public LiServicoNbs findByCodigo(String codigo) {
        // em.find treats the code as the entity's primary key and yields null when no row matches.
        return nfsePersistenceManager.call(em -> em.find(LiServicoNbs.class, codigo), false);
    }

    public LiServicoNbsService(final NfsePersistenceManager nfsePersistenceManager) {
        this.nfsePersistenceManager = nfsePersistenceManager;
    }
}
