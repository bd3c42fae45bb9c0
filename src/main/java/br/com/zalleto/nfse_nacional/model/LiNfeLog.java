/*
 * Maps LI_NFE_LOG rows, each a summary of one processing run: the last NSU reached, success and
 * failure counts for notas and eventos, elapsed milliseconds and the moment it was recorded. New
 * objects come from the builder constructor, which leaves codNlo and erros null. The id is
 * assigned on persist, and erros is filled only by a setter or when Hibernate loads the row.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "LI_NFE_LOG")
@Getter
@Setter
@NoArgsConstructor
public class LiNfeLog implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LOG_ID_SEQ")
    @SequenceGenerator(name = "LOG_ID_SEQ", sequenceName = "GEN_LI_NFE_LOG", allocationSize = 1)
    @Column(name = "COD_NLO")
    private Long codNlo;

    /**
     * The database requires this column, the two notas counts and momentoNlo. The builder checks
     * none of them, so a null is caught only when the row is written.
     */
    @Column(name = "ULTIMO_NSU_NLO", nullable = false)
    private Long ultimoNsuNlo;

    @Column(name = "NOTAS_SUCESSO_NLO", nullable = false)
    private Integer notasSucessoNlo;

    @Column(name = "NOTAS_FALHAS_NLO", nullable = false)
    private Integer notasFalhasNlo;

    @Column(name = "EVENTOS_SUCESSO_NLO")
    private Integer eventosSucessoNlo;

    @Column(name = "EVENTOS_FALHAS_NLO")
    private Integer eventosFalhasNlo;

    @Column(name = "TEMPO_MILIS_NLO")
    private Integer tempoMilisNlo;

    @Column(name = "MOMENTO_NLO", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private LocalDateTime momentoNlo;

    /**
     * This is the inverse side, because LiNfeLogErros.nfeLog owns the foreign key. Adding an error
     * to this list alone stores no link, so set nfeLog on each error row.
     */
    @OneToMany(mappedBy = "nfeLog")
    private List<LiNfeLogErros> erros;

    /**
     * Takes every column except the key and the erros list; with allocationSize 1, codNlo comes
     * from GEN_LI_NFE_LOG one value per insert.
     */
    @Builder
    public LiNfeLog(Integer eventosFalhasNlo, Integer eventosSucessoNlo, LocalDateTime momentoNlo, Integer notasFalhasNlo, Integer notasSucessoNlo, Integer tempoMilisNlo, Long ultimoNsuNlo) {
        this.eventosFalhasNlo = eventosFalhasNlo;
        this.eventosSucessoNlo = eventosSucessoNlo;
        this.momentoNlo = momentoNlo;
        this.notasFalhasNlo = notasFalhasNlo;
        this.notasSucessoNlo = notasSucessoNlo;
        this.tempoMilisNlo = tempoMilisNlo;
        this.ultimoNsuNlo = ultimoNsuNlo;
    }
}
