/*
 * Composite key of a company code (COD_EMP_MEC) and a movement code (COD_MEC), with the movement
 * code annotated to come from database sequence GEN_LI_MOVIMENTOECO. Equality and hashing use both
 * wrapper fields, with nulls allowed.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.SequenceGenerator;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class LiMovimentoecoPK implements Serializable {

    /**
     * The columnDefinition default of 1 only takes effect in generated DDL or on inserts that
     * leave the column out.
     */
    @NotNull
    @Column(name = "COD_EMP_MEC", columnDefinition = "integer default 1")
    private Integer codEmpMec;

	/**
	 * With allocationSize 1, each new value is one call to the sequence, with no block of values
	 * kept in memory.
	 */
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_ID_MEC")
    @SequenceGenerator(name = "SEQ_ID_MEC", sequenceName = "GEN_LI_MOVIMENTOECO", allocationSize = 1)
    @Column(name = "COD_MEC")
    private Integer codMec;

    @Override
    public int hashCode() {
        int hash = 0;
        // codMec stays null until the sequence assigns it
        hash += (codEmpMec != null ? (int) codEmpMec : 0);
        // Summing the parts lets different keys share a hash, so (1, 7) and (2, 6) both give 8,
        // and equals settles which ones match.
        hash += (codMec != null ? (int) codMec : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof LiMovimentoecoPK)) {
            return false;
        }
        LiMovimentoecoPK other = (LiMovimentoecoPK) object;
        // Objects.equals treats two nulls as equal, so two keys for the same company that both
        // lack codMec are equal.
        if (!Objects.equals(this.codEmpMec, other.codEmpMec)) {
            return false;
        }
        if (!Objects.equals(this.codMec, other.codMec)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalleto.issweb.persistence.LiMovimentoecoPK[ codEmpMec=" + codEmpMec + ", codMec=" + codMec + " ]";
    }

	public void setCodEmpMec(Integer codEmpMec) {
		this.codEmpMec = codEmpMec;
	}

	public void setCodMec(Integer codMec) {
		this.codMec = codMec;
	}

	public Integer getCodEmpMec() {
		return codEmpMec;
	}

	public Integer getCodMec() {
		return codMec;
	}

	/**
	 * The no-argument constructor is there for JPA instantiation.
	 */
	public LiMovimentoecoPK(){}
	
	public LiMovimentoecoPK(Integer codEmpMec, Integer codMec) {
		super();
		this.codEmpMec = codEmpMec;
		this.codMec = codMec;
	}
    
}
