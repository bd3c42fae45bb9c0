/*
 * Spring Data JPA repository for LiAtivdesdo rows keyed by LiAtivdesdoPK. It checks whether a row
 * exists for a pair of codes, and lists rows by codAtvAtd alone; that list query backs a default
 * method that keeps only the first match.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.LiAtivdesdo;
import br.com.zalleto.nfse_nacional.model.LiAtivdesdoPK;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface AtividadesRepository extends JpaRepository<LiAtivdesdo, LiAtivdesdoPK> {

    @Query("""
            select (count(l) > 0)
            from LiAtivdesdo l
            where l.liAtivdesdoPK.codAtvAtd = :codAtvAtd
                and l.liAtivdesdoPK.codAtd = :codAtd
            """)
    boolean existsAtivByCod(
            @Param("codAtvAtd") String codAtvAtd,
            @Param("codAtd") String codAtd
    );

    /**
     * Loads the whole list from outrosServicosList and wraps its first element. On an empty list
     * getFirst throws NoSuchElementException, which is caught and returned as Optional.empty().
     */
    default Optional<LiAtivdesdo> outrosServicosFirst(String codAtv) {
        try {
            return Optional.of(outrosServicosList(codAtv).getFirst());
        } catch (NoSuchElementException e) {
            return Optional.empty();
        }
    }

    @Query("select l from LiAtivdesdo l where l.liAtivdesdoPK.codAtvAtd = ?1")
    List<LiAtivdesdo> outrosServicosList(String codAtv);
}
