/*
 * Maps one row of the NFE_LOG table as a JPA entity. Each row is identified by the composite
 * NfeLogPK key and holds the last NSU value, success and failure counts for notes and events, an
 * elapsed time in milliseconds and a moment. The no-argument constructor serves JPA, and the
 * all-field constructor backs a Lombok builder.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "NFE_LOG")
@Getter
@Setter
@NoArgsConstructor
public class NfeLog implements Serializable {

    @EmbeddedId
    private NfeLogPK nfeLogPK;

    /**
     * This column, the two note counts and the moment are mapped with nullable = false, so they
     * must be set before the row is saved.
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
     * Fields left out of the builder stay null, including the columns mapped as non-nullable.
     */
    @Builder
    public NfeLog(Integer eventosFalhasNlo, Integer eventosSucessoNlo, LocalDateTime momentoNlo, NfeLogPK nfeLogPK,
            Integer notasFalhasNlo, Integer notasSucessoNlo, Integer tempoMilisNlo, Long ultimoNsuNlo) {
        this.eventosFalhasNlo = eventosFalhasNlo;
        this.eventosSucessoNlo = eventosSucessoNlo;
        this.momentoNlo = momentoNlo;
        this.nfeLogPK = nfeLogPK;
        this.notasFalhasNlo = notasFalhasNlo;
        this.notasSucessoNlo = notasSucessoNlo;
        this.tempoMilisNlo = tempoMilisNlo;
        this.ultimoNsuNlo = ultimoNsuNlo;
    }
}
