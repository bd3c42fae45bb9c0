/*
 * Keeps, for two NSU streams (NFS-e and Via), an in-memory last-read counter and a last-confirmed
 * counter, each loaded lazily from the single row of LI_IMPORTACAO_NFSE_STATUS. The salvar methods
 * write straight to that row without touching the counters. Confirmed counters start from the
 * last-read value and only move upward. Every public method is synchronized on the instance, so
 * lazy loading and updates do not interleave.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;

import jakarta.annotation.PostConstruct;

import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

/**
 *
 * Classe responsável por manter e gravar no banco de dados os últimos NSUs
 * importados.
 */
@Service
public class ImportacaoStatusService {

  private AtomicLong ultimoNsu;
  private AtomicLong ultimoNsuVia;
  private AtomicLong ultimoNsuConfirmado;
  private AtomicLong ultimoNsuViaConfirmado;

  private final NfsePersistenceManager nfsePersistenceManager;

  public ImportacaoStatusService(NfsePersistenceManager nfsePersistenceManager) {
    this.nfsePersistenceManager = nfsePersistenceManager;
  }
  
  @PostConstruct
  public void init() {
    // Inserts a row only when the table is empty. It seeds the NFS-e NSU with the highest
    // ULTIMO_NSU_NLO in NFE_LOG, or 0 when there is none, and the other NSU with 0; the later
    // updates have no WHERE clause and assume this single row.
    nfsePersistenceManager.run(em -> {
      Number count = (Number) em.createNativeQuery("SELECT count(*) FROM LI_IMPORTACAO_NFSE_STATUS").getSingleResult();
      if (count.intValue() == 0) {
        String q = 
            "INSERT INTO li_importacao_nfse_status(ultimo_nsu_nfse_ins , ultimo_nsu_nfsevia_ins) " +
            "VALUES ((SELECT coalesce(max(lnl.ULTIMO_NSU_NLO), 0) FROM NFE_LOG lnl), 0);";
        em.createNativeQuery(q).executeUpdate();
      }
    },true);
  }
  
  public synchronized void salvarUltimoNsuNfse(long nsu) {
    // Writes only to the table: the cached ultimoNsu is left unchanged.
    nfsePersistenceManager.run(em -> em.createNativeQuery("update LI_IMPORTACAO_NFSE_STATUS set ULTIMO_NSU_NFSE_INS = ?1")
        .setParameter(1, nsu).executeUpdate(), true);
  }

  public synchronized long getUltimoNsuNfse() {
    if (ultimoNsu == null) {
      // Loaded from the table on the first call only; later calls return the cached value even
      // after salvarUltimoNsuNfse changes the row.
      ultimoNsu = new AtomicLong(nfsePersistenceManager.call(
          em -> (Long) em.createNativeQuery("select coalesce(ULTIMO_NSU_NFSE_INS, 0) from LI_IMPORTACAO_NFSE_STATUS", Long.class)
              .getSingleResult(), false));
    }
    return ultimoNsu.get();
  }

  public synchronized void setUltimoNsu(long nsu) {
    // Requires an earlier getUltimoNsuNfse call, since ultimoNsu stays null until that call loads
    // it.
    ultimoNsu.set(nsu);
  }

  public synchronized long getUltimoNsuNfseVia() {
    if (ultimoNsuVia == null) {
      ultimoNsuVia = new AtomicLong(nfsePersistenceManager.call(
                                        em -> (Long) em.createNativeQuery("select coalesce(ULTIMO_NSU_NFSEVIA_INS, 0) from LI_IMPORTACAO_NFSE_STATUS", Long.class).getSingleResult(),
                                    false));
    }
    return ultimoNsuVia.get();
  }
  
  public synchronized void setUltimoNsuVia(long nsu) {
    ultimoNsuVia.set(nsu);
  }
  
  public synchronized long getUltimoNsuNfseConfirmado() {
    if (ultimoNsuConfirmado == null) {
      ultimoNsuConfirmado = new AtomicLong(getUltimoNsuNfse());
    }
    return ultimoNsuConfirmado.get();
  }
  
  public synchronized void setUltimoNsuConfirmado(long nsu) {
    // Loads the counter first if needed, then keeps the larger value: if it is confirmed at 500,
    // setting 480 leaves 500 and setting 520 gives 520.
    getUltimoNsuNfseConfirmado();
    ultimoNsuConfirmado.accumulateAndGet(nsu, Math::max);
  }
  
  public synchronized long getUltimoNsuNfseViaConfirmado() {
    if (ultimoNsuViaConfirmado == null) {
      ultimoNsuViaConfirmado = new AtomicLong(getUltimoNsuNfseVia());
    }
    return ultimoNsuViaConfirmado.get();
  }
  
  public synchronized void setUltimoNsuViaConfirmado(long nsu) {
    getUltimoNsuNfseViaConfirmado();
    ultimoNsuViaConfirmado.accumulateAndGet(nsu, Math::max);
  }

  public synchronized void salvarUltimoNsuNfseVia(long nsu) {
    nfsePersistenceManager.run(em -> em.createNativeQuery("update LI_IMPORTACAO_NFSE_STATUS set ULTIMO_NSU_NFSEVIA_INS = ?1")
        .setParameter(1, nsu).executeUpdate(), true);
  }

}
