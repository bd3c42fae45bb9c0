/*
 * Spring Data JPA repository for LiNotafiscal rows keyed by LiNotafiscalPK. It looks up notes by
 * security code, by number and document, and by the six fields that findNota compares. The entity
 * overload of findNota only unpacks those six fields into the positional query, so both overloads
 * share one matching rule.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalPK;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.lang.NonNull;

public interface NotaFiscalRepository extends JpaRepository<LiNotafiscal, LiNotafiscalPK> {


    /**
     * A note matches when either its security code or its number agrees, but only for the same
     * cpfCnpjNfs and an inclusion login starting with "nfse-nac". The single-entity return type
     * gives null when nothing matches and an exception when several rows match.
     */
    @Query("""
            select l from LiNotafiscal l
            where (l.codsegurancaNfs = :codsegurancaNfs or l.nrnotaNfs = :nrnotaNfs)
            and l.cpfCnpjNfs = :cpfCnpjNfs
            and l.loginIncNfs like 'nfse-nac%'
            """)
    LiNotafiscal notaFiscalJaCadastrada(@Param("codsegurancaNfs") @NonNull String codsegurancaNfs,
                                        @Param("nrnotaNfs") @NonNull Long nrnotaNfs,
                                        @Param("cpfCnpjNfs") @NonNull String cpfCnpjNfs
    );

    /**
     * Reports which of the given numbers are already stored, in ascending order. With no distinct,
     * a number stored on two rows comes back twice.
     */
    @Query("""
            select l.nrnotaNfs
            from LiNotafiscal l
            where l.nrnotaNfs in :numeros
            order by l.nrnotaNfs asc
            """)
    List<Long> notasCadastradas(@Param("numeros") @NonNull List<Long> numeros);

    /**
     * Matches on codsegurancaNfs alone; the Optional is empty when no note has that code.
     */
    @Query("""
            select l
            from LiNotafiscal l
            where l.codsegurancaNfs = :chave
            """)
    Optional<LiNotafiscal> findNotaByChave(@Param("chave") @NonNull String chave);

    /**
     * Same match as findNotaByChave, but it reads only the codNfs part of the key instead of
     * loading the entity.
     */
    @Query("""
            select l.liNotafiscalPK.codNfs
            from LiNotafiscal l
            where l.codsegurancaNfs = :chave
            """)
    Optional<Integer> findCodNfsByChave(@Param("chave") @NonNull String chave);

    /**
     * The ?1 to ?6 placeholders bind in the order of the method arguments. A null codEnfNfs or
     * codSnfNfs never matches, because equality with null is never true.
     */
    @Query("""
            select l
            from LiNotafiscal l
            where l.codModNfs = ?1
                and l.cadastroNfs = ?2
                and l.codCntNfs = ?3
                and l.nrnotaNfs = ?4
                and l.codEnfNfs = ?5
                and l.codSnfNfs = ?6
            """)
    Optional<LiNotafiscal> findNota(int codModNfs, String cadastroNfs, String codCntNfs, Long nrnotaNfs, Integer codEnfNfs, Integer codSnfNfs);

    default Optional<LiNotafiscal> findNota(LiNotafiscal liNotafiscal) {
        return findNota(liNotafiscal.getCodModNfs(), liNotafiscal.getCadastroNfs(), liNotafiscal.getCodCntNfs(), liNotafiscal.getNrnotaNfs(), liNotafiscal.getCodEnfNfs(), liNotafiscal.getCodSnfNfs());
    }
}
