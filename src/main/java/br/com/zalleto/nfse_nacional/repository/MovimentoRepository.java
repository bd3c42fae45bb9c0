/*
 * Spring Data JPA repository for LiMovimentoeco rows keyed by LiMovimentoecoPK, with one query
 * that finds movement records by seven attributes.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.LiMovimentoeco;
import br.com.zalleto.nfse_nacional.model.LiMovimentoecoPK;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface MovimentoRepository extends JpaRepository<LiMovimentoeco, LiMovimentoecoPK> {

    /**
     * codEmpMec is fixed at 1, and all seven parameters are compared with plain equality; none of
     * them is optional. A null String argument therefore matches no rows under SQL null rules, so
     * callers must supply every value. Several rows can share the same combination, which is why a
     * list is returned.
     */
    @Query("""
            select m
            from LiMovimentoeco m
            where m.liMovimentoecoPK.codEmpMec = 1
                and m.cadastroMec = :cadastro
                and m.codModMec = :modulo
                and m.mesMec = :mes
                and m.anoMec = :ano
                and m.origemMec = :origem
                and m.tpMec = :tipo
                and m.tipoescrituraMec = :tipoEscritura
            """)
    List<LiMovimentoeco> recuperarMovimento(
            @Param("cadastro") String cadastro,
            @Param("modulo") int modulo,
            @Param("mes") int mes,
            @Param("ano") int ano,
            @Param("origem") String origem,
            @Param("tipo") String tipo,
            @Param("tipoEscritura") String tipoEscritura
    );
}
