/*
 * JPA entity for one row of LI_CLASS_TRIB, a tax classification keyed by the string code codCtb
 * and carrying a name, a long description, a SituacaoTributaria value and a validity period given
 * by start and end dates. The accessors only read and write fields; equality and hashing depend on
 * the key alone, so the key must be set before instances are compared or put in hash collections.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.SituacaoTributariaConverter;
import br.com.zalleto.nfse_nacional.model.enums.SituacaoTributaria;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Código de Tributação / Classificação Tributária
 */
@Entity
@Table(name = "LI_CLASS_TRIB")
public class LiClassTrib implements Serializable {

    /**
     * Fixed at 1, so serialized instances stay readable after compatible edits; changing it makes
     * earlier serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * There is no generated value, so the caller must assign the code before persisting.
     */
    @Id
    @NotNull
    @Column(name = "COD_CTB", nullable = false)
    private String codCtb;

    /**
     * Bean validation rejects names longer than 256 characters, matching the column length.
     */
    @Size(max = 256)
    @Column(name = "NOME_CTB", length = 256)
    private String nomeCtb;

    @Size(max = 4096)
    @Column(name = "DESCRICAO_CTB", length = 4096)
    private String descricaoCtb;

    /**
     * Read and written through SituacaoTributariaConverter instead of JPA's default enum mapping,
     * so stored values follow that converter.
     */
    @Convert(converter = SituacaoTributariaConverter.class)
    @Column(name = "CST_CTB")
    private SituacaoTributaria cstCtb;

    /**
     * Nothing here checks that the start date precedes the end date; either date may be null.
     */
    @Column(name = "DINI_VIG_CTB")
    private LocalDate diniVigCtb;

    @Column(name = "DFIM_VIG_CTB")
    private LocalDate dfimVigCtb;

    /**
     * JPA instantiates loaded rows through this no-argument constructor.
     */
    public LiClassTrib() {
    }

    /**
     * Sets only the key, so new LiClassTrib("X") equals a loaded entity whose code is "X".
     */
    public LiClassTrib(String codCtb) {
        this.codCtb = codCtb;
    }

    /**
     * Equality and hash use only codCtb. An instance whose key is not yet set equals only
     * itself. Changing codCtb while the object sits in a hash set loses it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass() instead of using instanceof means a subclass instance, such as a
        // Hibernate proxy, never equals a plain instance.
        if (o == null || getClass() != o.getClass())
            return false;
        LiClassTrib that = (LiClassTrib) o;
        return codCtb != null && codCtb.equals(that.codCtb);
    }

    @Override
    public int hashCode() {
        // All instances without a key share hash 0.
        return codCtb == null ? 0 : codCtb.hashCode();
    }

    public String getCodCtb() {
        return codCtb;
    }

    public String getNomeCtb() {
        return nomeCtb;
    }

    public String getDescricaoCtb() {
        return descricaoCtb;
    }

    public SituacaoTributaria getCstCtb() {
        return cstCtb;
    }

    public LocalDate getDiniVigCtb() {
        return diniVigCtb;
    }

    public LocalDate getDfimVigCtb() {
        return dfimVigCtb;
    }

    public void setCodCtb(final String codCtb) {
        this.codCtb = codCtb;
    }

    public void setNomeCtb(final String nomeCtb) {
        this.nomeCtb = nomeCtb;
    }

    public void setDescricaoCtb(final String descricaoCtb) {
        this.descricaoCtb = descricaoCtb;
    }

    public void setCstCtb(final SituacaoTributaria cstCtb) {
        this.cstCtb = cstCtb;
    }

    public void setDiniVigCtb(final LocalDate diniVigCtb) {
        this.diniVigCtb = diniVigCtb;
    }

    public void setDfimVigCtb(final LocalDate dfimVigCtb) {
        this.dfimVigCtb = dfimVigCtb;
    }

}
