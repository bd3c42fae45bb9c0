/*
 * Composite key for a JPA entity, made of an integer company code and a text code of 1 to 25
 * characters, stored in columns COD_EMP_MBL and COD_MBL and embedded in the owning entity. equals
 * and hashCode both use both parts, so two instances with the same values match as the same
 * identity in the persistence context and in hash-based collections.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Embeddable
public class LiMobilPK implements Serializable {

    @NotNull
    @Column(name = "COD_EMP_MBL")
    private int codEmpMbl;
    @NotNull
    @Size(min = 1, max = 25)
    @Column(name = "COD_MBL")
    private String codMbl;

    /**
     * JPA needs this no-argument constructor to create the key before it fills the fields.
     */
    public LiMobilPK() {
    }

    public LiMobilPK(int codEmpMbl, String codMbl) {
        this.codEmpMbl = codEmpMbl;
        this.codMbl = codMbl;
    }

    public int getCodEmpMbl() {
        return codEmpMbl;
    }

    public void setCodEmpMbl(int codEmpMbl) {
        this.codEmpMbl = codEmpMbl;
    }

    public String getCodMbl() {
        return codMbl;
    }

    @Override
    public int hashCode() {
        // The hash is the sum of the company code and the text hash, and a null code adds 0, so
        // (5, null) hashes to 5.
        int hash = 0;
        hash += (int) codEmpMbl;
        hash += (codMbl != null ? codMbl.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof LiMobilPK)) {
            return false;
        }
        LiMobilPK other = (LiMobilPK) object;
        if (this.codEmpMbl != other.codEmpMbl) {
            return false;
        }
        // A null codMbl only equals another null codMbl.
        if ((this.codMbl == null && other.codMbl != null) || (this.codMbl != null && !this.codMbl.equals(other.codMbl))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalleto.issweb.persistence.LiMobilPK[ codEmpMbl=" + codEmpMbl + ", codMbl=" + codMbl + " ]";
    }
    
}
