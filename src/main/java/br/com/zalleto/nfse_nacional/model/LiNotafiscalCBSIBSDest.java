/*
 * JPA entity for LI_NOTAFISCAL_CBSIBS_DEST, holding one recipient record per LiNotafiscalCBSIBS.
 * The primary key is taken from that parent through COD_NFS_DES, which points at COD_NFS_IBS. Most
 * string fields carry @Size limits that Bean Validation checks. Only the name is declared
 * non-null. The municipality is a separate many-to-one reference. The class does not override
 * equals or hashCode, so two instances are equal only if they are the same object.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "LI_NOTAFISCAL_CBSIBS_DEST")
public class LiNotafiscalCBSIBSDest implements Serializable{
    
    /** Not mapped: the row is keyed by the note (COD_NFS_DES). */
    @Transient
    private LiNotafiscalPK pk;

    /**
     * At most 14 characters: a 14-character value passes and a 15-character one fails. Null
     * passes.
     */
    @Size(max = 14)
    @Column(name = "CPF_CNJP_DES")
    private String cpfCnjpDes;
    
    @Size(max = 40)
    @Column(name = "NIF_DES")
    private String nifDes;

    /**
     * At most one character, so the column holds a single code character or null.
     */
    @Size(max = 1)
    @Column(name = "CODIGO_NAO_NIF_DES")
    private String codigoNaoNifDes;

    @Size(max = 150)
    @Column(name = "NOME_DES", nullable = false)
    private String nomeDes;

    @Size(max = 8)
    @Column(name = "CEP_DES")
    private String cepDes;
    
    /**
     * 11 characters at most. Null passes.
     */
    @Size(max = 11)
    @Column(name = "CENDPOSTEXT_DES")
    private String cendpostextDes;
    
    @Size(max = 60)
    @Column(name = "CIDADEEXT_DES")
    private String cidadeextDes;
    
    @Size(max = 60)
    @Column(name = "ESTPROVEXT_DES")
    private String estprovextDes;

    @Size(max = 255)
    @Column(name = "LOGRA_DES")
    private String lograDes;

    @Size(max = 60)
    @Column(name = "NRO_DES")
    private String nroDes;

    @Size(max = 250)
    @Column(name = "COMPL_DES")
    private String complDes;

    @Size(max = 60)
    @Column(name = "BAIRRO_DES")
    private String bairroDes;

    @Size(max = 20)
    @Column(name = "FONE_DES")
    private String foneDes;

    @Size(max = 80)
    @Column(name = "EMAIL_DES")
    private String emailDes;

    /**
     * Boxed Integer with no size rule. A NULL column reads as null.
     */
    @Column(name = "COD_BCE_DES")
    private Integer codBceDes;

    /** The note is this row's key. */
    @Id
    @OneToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "COD_NFS_DES", referencedColumnName = "COD_NFS_IBS")
    private LiNotafiscalCBSIBS liNotafiscalCBSIBS;

    /**
     * Eager by default, so the Municipio loads together with the recipient. COD_MUN_DES may be
     * NULL.
     */
    @ManyToOne
    @JoinColumn(name = "COD_MUN_DES", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipio;

    public LiNotafiscalPK getPk() {
        return pk;
    }

    public String getCpfCnjpDes() {
        return cpfCnjpDes;
    }

    public String getNifDes() {
        return nifDes;
    }

    public String getCodigoNaoNifDes() {
        return codigoNaoNifDes;
    }

    public String getNomeDes() {
        return nomeDes;
    }

    public String getCepDes() {
        return cepDes;
    }

    public String getCendpostextDes() {
        return cendpostextDes;
    }

    public String getCidadeextDes() {
        return cidadeextDes;
    }

    public String getEstprovextDes() {
        return estprovextDes;
    }

    public String getLograDes() {
        return lograDes;
    }

    public String getNroDes() {
        return nroDes;
    }

    public String getComplDes() {
        return complDes;
    }

    public String getBairroDes() {
        return bairroDes;
    }

    public String getFoneDes() {
        return foneDes;
    }

    public String getEmailDes() {
        return emailDes;
    }

    public Integer getCodBceDes() {
        return codBceDes;
    }

    public LiNotafiscalCBSIBS getLiNotafiscalCBSIBS() {
        return liNotafiscalCBSIBS;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    /**
     * Has no effect on the key, which comes only from liNotafiscalCBSIBS.
     */
    public void setPk(final LiNotafiscalPK pk) {
        this.pk = pk;
    }

    public void setCpfCnjpDes(final String cpfCnjpDes) {
        this.cpfCnjpDes = cpfCnjpDes;
    }

    public void setNifDes(final String nifDes) {
        this.nifDes = nifDes;
    }

    public void setCodigoNaoNifDes(final String codigoNaoNifDes) {
        this.codigoNaoNifDes = codigoNaoNifDes;
    }

    public void setNomeDes(final String nomeDes) {
        this.nomeDes = nomeDes;
    }

    public void setCepDes(final String cepDes) {
        this.cepDes = cepDes;
    }

    public void setCendpostextDes(final String cendpostextDes) {
        this.cendpostextDes = cendpostextDes;
    }

    public void setCidadeextDes(final String cidadeextDes) {
        this.cidadeextDes = cidadeextDes;
    }

    public void setEstprovextDes(final String estprovextDes) {
        this.estprovextDes = estprovextDes;
    }

    public void setLograDes(final String lograDes) {
        this.lograDes = lograDes;
    }

    public void setNroDes(final String nroDes) {
        this.nroDes = nroDes;
    }

    public void setComplDes(final String complDes) {
        this.complDes = complDes;
    }

    public void setBairroDes(final String bairroDes) {
        this.bairroDes = bairroDes;
    }

    public void setFoneDes(final String foneDes) {
        this.foneDes = foneDes;
    }

    public void setEmailDes(final String emailDes) {
        this.emailDes = emailDes;
    }

    public void setCodBceDes(final Integer codBceDes) {
        this.codBceDes = codBceDes;
    }

    /**
     * This sets the row's key. It has to be set before persisting, because optional = false and no
     * generator exists.
     */
    public void setLiNotafiscalCBSIBS(final LiNotafiscalCBSIBS liNotafiscalCBSIBS) {
        this.liNotafiscalCBSIBS = liNotafiscalCBSIBS;
    }

    public void setMunicipio(final Municipio municipio) {
        this.municipio = municipio;
    }
}
