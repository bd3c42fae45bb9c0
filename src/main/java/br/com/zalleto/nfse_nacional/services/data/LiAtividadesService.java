/*
 * Reads LiAtividades rows by activity code or by tax code through NfsePersistenceManager. The
 * single-row lookup by activity code reuses the list query and keeps its first element.
 */
package br.com.zalleto.nfse_nacional.services.data;

import br.com.zalleto.nfse_nacional.model.LiAtividades;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LiAtividadesService {

  private static final Logger log = LoggerFactory.getLogger(LiAtividadesService.class);

  private final NfsePersistenceManager nfsePersistenceManager;

  public List<LiAtividades> outrosServicosList(String codigoAti) {
    // This call form also hands the lambda a task id, which is used only to tag the log line.
    return nfsePersistenceManager.call((em, taskId) -> {
      log.trace("Task {}: CALL outrosServicosList", taskId);
      return em.createQuery("from LiAtividades l where l.codigoAti = :codigoAti", LiAtividades.class)
          .setParameter("codigoAti", codigoAti)
          .getResultList();
    }, false);
  }

  public LiAtividades findByCodigoTributacao(String codigo) {
    return nfsePersistenceManager.call((em, taskId) -> {
      log.debug("Task {}: CALL findByCodigoTributacao", taskId);
      // The parameter named codleiAtd binds to the codleiAti field; the first match is returned,
      // or null when no row has the code.
      return em.createQuery("""
                  from LiAtividades
                  where codleiAti = :codleiAtd
                  """, LiAtividades.class)
          .setParameter("codleiAtd", codigo)
          .getResultStream()
          .findFirst()
          .orElse(null);
    }, false);
  }

  public Optional<LiAtividades> findByCodigoAti(String codigoAti) {
    // Loads every row for the code and keeps the first; with no order by in the query, which row
    // comes first depends on the database.
    return outrosServicosList(codigoAti)
        .stream()
        .findFirst();
  }

  public LiAtividadesService(final NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }
}
