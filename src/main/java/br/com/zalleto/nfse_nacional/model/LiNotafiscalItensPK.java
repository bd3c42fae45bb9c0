/*
 * Embeddable composite key that picks out one item row by company code, note code and item number.
 * equals and hashCode both use all three parts, so keys with the same values match in hash-based
 * collections and as persistence identities. Serializable is what Jakarta Persistence expects of
 * such key classes.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class LiNotafiscalItensPK implements Serializable {

    @NotNull
    @Column(name = "COD_EMP_NFI")
    private Integer codEmpNfi = 1;

    
    @NotNull
    @Column(name = "COD_NFS_NFI")
	private Integer codNfsNfi;

    @Column(name = "ITEM_NFI")
	private Integer itemNfi = 1;

    
	@Override
	public boolean equals(Object o) {
		if (o instanceof LiNotafiscalItensPK that) {
		    return Objects.equals(this.codEmpNfi, that.codEmpNfi) &&
			        Objects.equals(this.codNfsNfi, that.codNfsNfi) &&
			        Objects.equals(this.itemNfi, that.itemNfi);

		}
		return false;
	}
	
    @Override
    public int hashCode() {
        // This must use the same three fields as equals, or equal keys could hash differently.
        return Objects.hash(codEmpNfi, codNfsNfi, itemNfi);
    }

    @Override
    public String toString() {
        return "LiNotafiscalItensPK[ codEmpNfi=" + codEmpNfi + ", codNfsNfi=" + codNfsNfi + ", itemNfi=" + itemNfi + " ]";
    }
    
	public Integer getCodEmpNfi() {
		return codEmpNfi;
	}

	public Integer getCodNfsNfi() {
		return codNfsNfi;
	}

	public Integer getItemNfi() {
		return itemNfi;
	}

	public void setCodEmpNfi(final Integer codEmpNfi) {
		this.codEmpNfi = codEmpNfi;
	}

	public void setCodNfsNfi(final Integer codNfsNfi) {
		this.codNfsNfi = codNfsNfi; 
	}

	public void setItemNfi(final Integer itemNfi) {
		this.itemNfi = itemNfi;
	}

	public LiNotafiscalItensPK() {
	}

	public LiNotafiscalItensPK(final Integer codEmpNfi, final Integer codNfsNfi, final Integer itemNfi) {
		this.codEmpNfi = codEmpNfi;
		this.codNfsNfi = codNfsNfi;
		this.itemNfi = itemNfi;
	}
}
