/*
 * JPA entity for LI_NF_INFO_ITEM_PED, holding one order-item text per invoice item. It reuses the
 * LiNotafiscalItensPK key with its columns renamed to this table. The invoice link reads the
 * COD_NFS_IIP column that the key also maps.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.AttributeOverrides;
import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "LI_NF_INFO_ITEM_PED")
public class LiNfInfoItemPed {

    /**
     * The overrides rename the embeddable's fields to this table's IIP columns. The names
     * codEmpNfi, codNfsNfi and itemNfi must match the fields in LiNotafiscalItensPK, or the
     * mapping fails.
     */
    @Setter
    @Getter
    @EmbeddedId
    @AttributeOverrides({
        @AttributeOverride(name = "codEmpNfi", column = @Column(name = "COD_EMP_IIP")),
        @AttributeOverride(name = "codNfsNfi", column = @Column(name = "COD_NFS_IIP")),
        @AttributeOverride(name = "itemNfi", column = @Column(name = "ITEM_IIP"))
    })
    private LiNotafiscalItensPK pk;

    @Column(name = "X_ITEM_PED_IIP")
    @Setter
    @Getter
    private String xItemPedIip;

    /**
     * Lazy fetch, so the invoice is loaded only when first accessed. Outside an open persistence
     * context, that first access can fail.
     */
    @Setter
    @Getter
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    // Same column as the pk override, read-only here; the pk alone writes it.
    @JoinColumn(name = "COD_NFS_IIP", referencedColumnName = "COD_NFS_NFN", insertable = false, updatable = false)
    private LiNotafiscalNacional liNotafiscalNacional;
    
}
