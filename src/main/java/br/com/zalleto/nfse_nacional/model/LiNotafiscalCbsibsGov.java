/*
 * JPA entity for LI_NOTAFISCAL_CBSIBS_GOV, holding one row per LiNotafiscalCBSIBS with three pairs
 * of nullable Double columns. The primary key is taken from the parent through COD_NFS_IBG, which
 * points at COD_NFS_IBS. The class does not override equals or hashCode, so instances compare by
 * identity.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

@Entity
@Table(name = "LI_NOTAFISCAL_CBSIBS_GOV")
public class LiNotafiscalCbsibsGov{
    
    /** Not mapped: the row is keyed by the note (COD_NFS_IBG). */
    @Transient
    private LiNotafiscalPK pk;
    
    /**
     * Boxed Double, so a NULL column reads as null rather than 0.0. The same holds for the other
     * five amounts.
     */
    @Column(name = "PIBSUF_IBG")
    private Double pibsufIbg;

    @Column(name = "VIBSUF_IBG")
    private Double vibsufIbg; 

    @Column(name = "PIBSMUN_IBG")
    private Double pibsmunIbg;

    @Column(name = "VIBSMUN_IBG")
    private Double vibsmunIbg; 
    
    @Column(name = "PCBS_IBG")
    private Double pcbsIbg;

    @Column(name = "VCBS_IBG")
    private Double vcbsIbg; 
    
    /**
     * Derived identity: the parent must be set before persisting, because optional = false and
     * nothing generates the key. It loads lazily, on first access.
     */
    @Id
    @OneToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "COD_NFS_IBG", referencedColumnName = "COD_NFS_IBS")
    private LiNotafiscalCBSIBS liNotafiscalCBSIBS;

    public LiNotafiscalPK getPk() {
        return pk;
    }

    public Double getPibsufIbg() {
        return pibsufIbg;
    }

    public Double getVibsufIbg() {
        return vibsufIbg;
    }

    public Double getPibsmunIbg() {
        return pibsmunIbg;
    }

    public Double getVibsmunIbg() {
        return vibsmunIbg;
    }

    public Double getPcbsIbg() {
        return pcbsIbg;
    }

    public Double getVcbsIbg() {
        return vcbsIbg;
    }

    public LiNotafiscalCBSIBS getLiNotafiscalCBSIBS() {
        return liNotafiscalCBSIBS;
    }

    /**
     * pk is transient. Setting it neither changes the stored key nor is saved.
     */
    public void setPk(final LiNotafiscalPK pk) {
        this.pk = pk;
    }

    public void setPibsufIbg(final Double pibsufIbg) {
        this.pibsufIbg = pibsufIbg;
    }

    public void setVibsufIbg(final Double vibsufIbg) {
        this.vibsufIbg = vibsufIbg;
    }

    public void setPibsmunIbg(final Double pibsmunIbg) {
        this.pibsmunIbg = pibsmunIbg;
    }

    public void setVibsmunIbg(final Double vibsmunIbg) {
        this.vibsmunIbg = vibsmunIbg;
    }

    public void setPcbsIbg(final Double pcbsIbg) {
        this.pcbsIbg = pcbsIbg;
    }

    public void setVcbsIbg(final Double vcbsIbg) {
        this.vcbsIbg = vcbsIbg;
    }

    /**
     * This sets the row's key. Changing it on an entity that is already persisted changes its
     * identity.
     */
    public void setLiNotafiscalCBSIBS(final LiNotafiscalCBSIBS liNotafiscalCBSIBS) {
        this.liNotafiscalCBSIBS = liNotafiscalCBSIBS;
    }
    
}
