/*
 * Spring Data JPA repository for GrContribuintes keyed by GrContribuintesPK, with one query that
 * finds contributors by document.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.GrContribuintesPK;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ContribuinteRepository extends JpaRepository<GrContribuintes, GrContribuintesPK> {

    /**
     * Keeps only rows whose codEmpCnt is fixed at 1 and whose cnpjCnt equals the given string
     * exactly. Several rows can match, so a list is returned, empty when none do.
     */
    @Query("""
            select c
            from GrContribuintes c
            where c.grContribuintesPK.codEmpCnt = 1
                and c.cnpjCnt = :documento
            """)
    List<GrContribuintes> recuperarContribuintes(@Param("documento") String documento);
}
