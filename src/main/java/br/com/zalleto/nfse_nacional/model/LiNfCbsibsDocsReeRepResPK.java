/*
 * Embeddable composite key for the reimbursement-document entity, made of three Integer columns.
 * Equality and hashing use all three fields, so key lookups depend on every part being set.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import lombok.Getter;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class LiNfCbsibsDocsReeRepResPK implements Serializable {

    @Getter
    @Column(name = "COD_EMP_DRR")
    private Integer codEmpDrr;

    @Getter
    @Column(name = "COD_NFS_DRR")
    private Integer codNfsDrr;

    @Getter
    @Column(name = "COD_DRR")
    private Integer codDrr;

    /**
     * Compares all three parts with Objects.equals, which accepts nulls. Two keys whose parts are
     * all null count as equal, and any other type gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LiNfCbsibsDocsReeRepResPK that) {
            return Objects.equals(codEmpDrr, that.codEmpDrr)
                    && Objects.equals(codNfsDrr, that.codNfsDrr)
                    && Objects.equals(codDrr, that.codDrr);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal keys always hash alike.
        return Objects.hash(codEmpDrr, codNfsDrr, codDrr);
    }

    /**
     * Setters are written out by hand while getters come from Lombok. Changing a part after the
     * key is placed in a hashed collection changes its hash.
     */
    public void setCodEmpDrr(Integer codEmpDrr) {
        this.codEmpDrr = codEmpDrr;
    }

    public void setCodNfsDrr(Integer codNfsDrr) {
        this.codNfsDrr = codNfsDrr;
    }

    public void setCodDrr(Integer codDrr) {
        this.codDrr = codDrr;
    }
}
