/*
 * Composite key for LI_NOTAFISCAL_CBSIBS_REF rows, made of a company code, a nota code and a
 * reference key of up to 50 characters. equals and hashCode both use all three parts with
 * null-safe comparisons. Two keys match only when every part matches, where null only matches
 * null.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class LiNotafiscalCBSIBSRefPK implements Serializable{
    
    @Column(name = "COD_EMP_REF")
    private Integer codEmpRef;
    
    @Column(name = "COD_NFS_REF")
    private Integer codNfsRef;
    
    @Size(max = 50)
    @Column(name = "CHAVE_REF")
    private String chaveRef;

    @Override
    public boolean equals(Object o) {
        // The instanceof check lets a subclass instance compare equal when all three fields match.
        if (o instanceof LiNotafiscalCBSIBSRefPK that) {
            return Objects.equals(codEmpRef, that.codEmpRef) &&
                   Objects.equals(codNfsRef, that.codNfsRef) &&
                   Objects.equals(chaveRef, that.chaveRef);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(codEmpRef, codNfsRef, chaveRef);
    }

    public Integer getCodEmpRef() {
        return codEmpRef;
    }

    public Integer getCodNfsRef() {
        return codNfsRef;
    }

    public String getChaveRef() {
        return chaveRef;
    }

    public void setCodEmpRef(final Integer codEmpRef) {
        this.codEmpRef = codEmpRef;
    }

    public void setCodNfsRef(final Integer codNfsRef) {
        this.codNfsRef = codNfsRef;
    }

    public void setChaveRef(final String chaveRef) {
        this.chaveRef = chaveRef;
    }
    
}
