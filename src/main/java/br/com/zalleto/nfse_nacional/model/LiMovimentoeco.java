/*
 * Maps LI_MOVIMENTOECO rows to a JPA entity, with Lombok supplying getters, setters, the
 * no-argument constructor JPA needs and a SuperBuilder. The key comes from a database sequence,
 * Hibernate stamps the audit times, and two enum columns pass through converters. Links to
 * GrContribuintes and LiMobil load lazily. COD_MBL_MEC is mapped twice, and only the plain integer
 * field writes it.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.OrigemMovimentoConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoEscrituracaoMovimentoConverter;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.TipoEscrituracaoMovimento;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "LI_MOVIMENTOECO")
@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
public class LiMovimentoeco implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With allocationSize 1, each insert draws its next value straight from GEN_LI_MOVIMENTOECO
     * and no block of ids is reserved in memory, so codMec stays null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "genLiMovimentoeco")
    @SequenceGenerator(name = "genLiMovimentoeco", sequenceName = "GEN_LI_MOVIMENTOECO", allocationSize = 1)
    @Column(name = "COD_MEC")
    private Integer codMec;

    /**
     * This field writes COD_MBL_MEC, so set it to change the link; liMobil below reads the same
     * column but never writes it.
     */
    @Column(name = "COD_MBL_MEC")
    private Integer codMblMec;

    @Column(name = "DATALANCA_MEC")
    private LocalDateTime datalancaMec;

    @Column(name = "DATAFECHADO_MEC")
    private LocalDateTime datafechadoMec;

    @Column(name = "FECHADO_MEC")
    private SimNao fechadoMec;

    @Column(name = "COD_MOD_MEC")
    private Integer codModMec;

    @Column(name = "MES_MEC")
    private Integer mesMec;

    @Column(name = "ANO_MEC")
    private Integer anoMec;

    @Convert(converter = OrigemMovimentoConverter.class)
    @Column(name = "ORIGEM_MEC")
    private OrigemMovimento origemMec;

    @Convert(converter = TipoEscrituracaoMovimentoConverter.class)
    @Column(name = "TIPOESCRITURA_MEC")
    private TipoEscrituracaoMovimento tipoescrituraMec;

    /**
     * Bean Validation rejects logins longer than 30 characters whenever validation runs, for
     * example on persist.
     */
    @Size(max = 30)
    @Column(name = "LOGIN_INC_MEC")
    private String loginIncMec;

    /**
     * Hibernate fills this with the current time when the row is inserted.
     */
    @CreationTimestamp
    @Column(name = "DTA_INC_MEC")
    private LocalDateTime dtaIncMec;

    @Size(max = 30)
    @Column(name = "LOGIN_ALT_MEC")
    private String loginAltMec;

    /**
     * Hibernate refreshes this with the current time when it writes the entity, so it always
     * tracks the last saved change.
     */
    @UpdateTimestamp
    @Column(name = "DTA_ALT_MEC")
    private LocalDateTime dtaAltMec;

    @JoinColumn(name = "COD_CNT_MEC", referencedColumnName = "COD_CNT")
    @ManyToOne(fetch = FetchType.LAZY)
    private GrContribuintes grContribuintes;

    /**
     * This is a read-only view of COD_MBL_MEC: insertable and updatable are off, so assigning
     * another LiMobil here is never saved. The lazy proxy loads on first access, which needs an
     * open session.
     */
    @JoinColumn(name = "COD_MBL_MEC", referencedColumnName = "COD_MBL", insertable = false, updatable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    private LiMobil liMobil;

}
