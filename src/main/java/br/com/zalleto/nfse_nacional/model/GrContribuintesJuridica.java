/*
 * JPA entity for GR_CONTRIBUINTES_JURIDICA holding legal-entity data: municipal registration,
 * Simples option and ISS incidence type. It is keyed by the same code as GrContribuintes, and
 * COD_CNT_PJU is both the primary key and the join column.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.TipoIssConverter;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.TipoIss;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Builder and all-args constructor let callers set codCnt and grContribuintes independently, so
 * keep them consistent.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
@Entity
@Table(name = "GR_CONTRIBUINTES_JURIDICA")
public class GrContribuintesJuridica implements Serializable {
    
    /** Chave secundária de GrContribuintes */
    @Id
    @Column(name = "COD_CNT_PJU", nullable = false, length = 25)
    @Size(min = 1, max = 25)
    private String codCnt;
    
    /** Inscrição Municipal */
    @Column(name = "INSCRMUN_PJU", length = 25)
    @Size(max = 25)
    private String inscrmunPju;
    
    /** Indica se a empresa é optante do Simples */
    @Column(name = "OPTANTESIMPLES_PJU", length = 1)
    private SimNao optantesimplesPju;
    
    /** Tipo de incidência de ISS */
    @Convert(converter = TipoIssConverter.class)
    @Column(name = "TIPOISS_PJU")
    private TipoIss tipoissPju;
    
    /**
     * Persist, merge, refresh and detach on this row cascade to the linked GrContribuintes, but
     * removal does not, so deleting this row keeps the contributor. The join column is read-only
     * here because codCnt already writes it. LAZY loading means first access needs an open
     * persistence context.
     */
    @ManyToOne(cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH}, fetch=FetchType.LAZY)
    @JoinColumn(name="COD_CNT_PJU", referencedColumnName = "COD_CNT", insertable = false, updatable = false)
    private GrContribuintes grContribuintes; 
}
