/*
 * Spring Data JPA repository for NfeLog rows keyed by NfeLogPK, with one native query for the most
 * recently saved ULTIMO_NSU_NLO value.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.NfeLog;
import br.com.zalleto.nfse_nacional.model.NfeLogPK;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

public interface LogRepository extends JpaRepository<NfeLog, NfeLogPK> {

    /**
     * Native SQL, so the "first 1" row limit uses the database's own syntax. It takes the non-null
     * ULTIMO_NSU_NLO from the row with the latest MOMENTO_NLO, and the Optional is empty when no
     * such row exists.
     */
    @Query(value = """
            select first 1 ULTIMO_NSU_NLO
            from NFE_LOG
            where ULTIMO_NSU_NLO is not null
            order by MOMENTO_NLO desc
            """, nativeQuery = true)
    Optional<Long> findUltimoNsuSalvo();
}
