/*
 * JPA entity for LI_MOBIL whose accessors, no-argument constructor and builder are generated by
 * Lombok. It keeps an integer key, registration codes and a trade name, login and timestamp audit
 * pairs, a SituacaoMobiliario value and a many-to-one link to GrContribuintes. Equality is not
 * overridden, so it is object identity.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.SituacaoMobiliarioConverter;
import br.com.zalleto.nfse_nacional.model.enums.SituacaoMobiliario;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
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
@Table(name = "LI_MOBIL")
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class LiMobil implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the integer key must be set, for example through the builder,
     * before persisting.
     */
    @Id
    @Column(name = "COD_MBL")
    private Integer codMbl;

    @Column(name = "COD_CAD_MBL")
    private String codCadMbl;

    @Column(name = "INSCRMUN_MBL")
    @Size(max = 25)
    private String inscrmunMbl;

    /** Trade name of the mobiliário. */
    @Column(name = "NOMEF_MBL")
    private String nomefMbl;

    @Size(max = 30)
    @Column(name = "LOGIN_INC_MBL")
    private String loginIncMbl;

    /**
     * Hibernate fills this on insert; the matching login columns are not filled here and must be
     * set by callers.
     */
    @Column(name = "DTA_INC_MBL")
    @CreationTimestamp
    private LocalDateTime dtaIncMbl;

    @Size(max = 30)
    @Column(name = "LOGIN_ALT_MBL")
    private String loginAltMbl;

    /**
     * Hibernate refreshes this timestamp whenever the row is written.
     */
    @Column(name = "DTA_ALT_MBL")
    @UpdateTimestamp
    private LocalDateTime dtaAltMbl;

    @Column(name = "SITUACAO_MBL")
    @Convert(converter = SituacaoMobiliarioConverter.class)
    private SituacaoMobiliario situacaoMbl;

    /**
     * JPA loads a many-to-one eagerly by default. COD_CNT_MBL holds the contributor's COD_CNT, and
     * a null there leaves grContribuintes null.
     */
    @ManyToOne
    @JoinColumn(name = "COD_CNT_MBL", referencedColumnName = "COD_CNT")
    private GrContribuintes grContribuintes;

}
