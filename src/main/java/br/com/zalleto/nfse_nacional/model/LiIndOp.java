/*
 * JPA entity for one row of LI_IND_OP, keyed by the string code codIdp, with three descriptive
 * text columns. Equality and hashing use only the key. toString prints the class name and key and
 * no other field.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "LI_IND_OP")
public class LiIndOp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the code must be assigned before persisting.
     */
    @Id
    @NotNull
    @Column(name = "COD_IDP", nullable = false)
    private String codIdp;

    @Size(max = 256)
    @Column(name = "TIPO_OPERACAO_IDP", length = 256)
    private String tipoOperacaoIdp;

    @Size(max = 256)
    @Column(name = "CARACTERISTICA_IDP", length = 256)
    private String caracteristicaIdp;

    /**
     * Validation allows at most 100 characters here, fewer than the 256 given as the column
     * length.
     */
    @Size(max = 100)
    @Column(name = "FORNECIMENTO_IDP", length = 256)
    private String fornecimentoIdp;

    /**
     * Required by JPA to build instances when loading rows.
     */
    public LiIndOp() {
    }

    public LiIndOp(String codIdp) {
        this.codIdp = codIdp;
    }

    /**
     * Equality and hash use only codIdp. An instance whose key is not yet set equals only
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Only objects of exactly the same runtime class can be equal, so a proxy subclass does
        // not match a plain instance.
        if (o == null || getClass() != o.getClass())
            return false;
        LiIndOp liIndOp = (LiIndOp) o;
        // A null key returns false, even against another instance whose key is also null.
        return codIdp != null && codIdp.equals(liIndOp.codIdp);
    }

    @Override
    public int hashCode() {
        return codIdp == null ? 0 : codIdp.hashCode();
    }

    @Override
    public String toString() {
        // For key "0101" this yields "LiIndOp[id=0101]"; with no key it yields "LiIndOp[id=null]".
        return String.format("%s[id=%s]",
                getClass().getSimpleName(), getCodIdp());
    }

    public String getCodIdp() {
        return codIdp;
    }

    public String getTipoOperacaoIdp() {
        return tipoOperacaoIdp;
    }

    public String getCaracteristicaIdp() {
        return caracteristicaIdp;
    }

    public String getFornecimentoIdp() {
        return fornecimentoIdp;
    }

    public void setCodIdp(final String codIdp) {
        this.codIdp = codIdp;
    }

    public void setTipoOperacaoIdp(final String tipoOperacaoIdp) {
        this.tipoOperacaoIdp = tipoOperacaoIdp;
    }

    public void setCaracteristicaIdp(final String caracteristicaIdp) {
        this.caracteristicaIdp = caracteristicaIdp;
    }

    public void setFornecimentoIdp(final String fornecimentoIdp) {
        this.fornecimentoIdp = fornecimentoIdp;
    }
}
