/*
 * Composite key pairing a company code with a numeric id. Equality and hashing use both fields, so
 * keys match by value.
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
public class NfeLogErrosPK {
	
	@Column(name = "COD_EMP_NLE")
    private Integer codEmpNle;

    /**
     * allocationSize = 1 means each new id is one fetch from the GEN_NFE_LOG_ERROS sequence, with
     * no block of ids reserved in memory.
     */
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LOG_ERROS_ID_SEQ")
    @SequenceGenerator(name = "LOG_ERROS_ID_SEQ", sequenceName = "GEN_NFE_LOG_ERROS", allocationSize = 1)
    @Column(name = "COD_NLE")
    private Long codNle;
    
    @Override
    public boolean equals(Object o) {
        // A null argument or an unrelated type fails the pattern test and returns false. Two null
        // fields count as equal through Objects.equals.
        if (o instanceof NfeLogErrosPK that) {
            return Objects.equals(this.codEmpNle, that.codEmpNle) &&
                   Objects.equals(this.codNle, that.codNle);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(codEmpNle, codNle);
    }

}
