package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;

import java.io.Serializable;

/**
 * Reference keys attached to a LiNotafiscalCBSIBS. Many rows can belong to one parent, told apart
 * by chaveRef.
 */
@Entity
@Table(name = "LI_NOTAFISCAL_CBSIBS_REF")
public class LiNotafiscalCBSIBSRef implements Serializable {

    @EmbeddedId
    private LiNotafiscalCBSIBSRefPK pk;

    /**
     * This join column is read-only. COD_NFS_REF is written only through pk, which is why
     * prePersist copies the parent's nota code into it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "COD_NFS_REF", referencedColumnName = "COD_NFS_IBS", insertable = false, updatable = false)
    private LiNotafiscalCBSIBS liNotafiscalCBSIBS;

    public LiNotafiscalCBSIBSRef() {
    }

    /**
     * Sets only the reference key. The nota part is filled from liNotafiscalCBSIBS in prePersist.
     */
    public LiNotafiscalCBSIBSRef(String chave) {
        pk = new LiNotafiscalCBSIBSRefPK();
        pk.setChaveRef(chave);
    }

    /**
     * Runs before insert and update. It fills the nota code only when pk exists, that code is null
     * and the parent and its nota are both set. Otherwise the pk is left as it is.
     */
    @PrePersist
    @PreUpdate
    public void prePersist() {
        if (pk != null && pk.getCodNfsRef() == null
                && liNotafiscalCBSIBS != null && liNotafiscalCBSIBS.getLiNotafiscal() != null) {
            pk.setCodNfsRef(liNotafiscalCBSIBS.getLiNotafiscal().getCodNfs().intValue());
        }
    }

    public LiNotafiscalCBSIBSRefPK getPk() {
        return pk;
    }

    public LiNotafiscalCBSIBS getLiNotafiscalCBSIBS() {
        return liNotafiscalCBSIBS;
    }

    public void setPk(final LiNotafiscalCBSIBSRefPK pk) {
        this.pk = pk;
    }

    public void setLiNotafiscalCBSIBS(final LiNotafiscalCBSIBS liNotafiscalCBSIBS) {
        this.liNotafiscalCBSIBS = liNotafiscalCBSIBS;
    }

}
