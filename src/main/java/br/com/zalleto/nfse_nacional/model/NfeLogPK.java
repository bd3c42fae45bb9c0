/*
 * Composite key for NfeLog rows, pairing the company code with a numeric id. equals and hashCode
 * compare both fields by value, as embedded identifiers need.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.SequenceGenerator;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Embeddable
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class NfeLogPK {
	
	@Column(name = "COD_EMP_NLO")
    private Integer codEmpNlo;

    /**
     * With allocationSize = 1, each generated id is taken straight from the GEN_NFE_LOG sequence,
     * with no cached block of values.
     */
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LOG_ID_SEQ")
    @SequenceGenerator(name = "LOG_ID_SEQ", sequenceName = "GEN_NFE_LOG", allocationSize = 1)
    @Column(name = "COD_NLO")
    private Long codNlo;
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof NfeLogPK nfeLogPK) {
            return Objects.equals(this.codEmpNlo, nfeLogPK.codEmpNlo) && Objects.equals(this.codNlo, nfeLogPK.codNlo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always produce equal
        // hashes.
        return Objects.hash(codEmpNlo, codNlo);
    }

}
