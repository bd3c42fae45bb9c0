/*
 * Spring Data JPA repository for LiMobil rows keyed by LiMobilPK, with a lookup of a record by its
 * contributor's document.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.LiMobilPK;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface MobiliarioRepository extends JpaRepository<LiMobil, LiMobilPK> {

    /**
     * The fetch join loads the contributor together with the LiMobil, and only rows with codEmpMbl
     * 1 are kept. Because the return type is an Optional, more than one match makes Spring Data
     * throw rather than pick one.
     */
    @Query("""
            select m
            from LiMobil m
            inner join fetch m.grContribuintes c
            where m.liMobilPK.codEmpMbl = 1
                and c.cnpjCnt = :documento
            """)
    Optional<LiMobil> recuperarMobil(@Param("documento") String documento);
}
