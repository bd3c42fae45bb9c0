/*
 * JPA entity for the LI_NOTA_PRESTADOR table, holding one service-provider record per
 * LiNotafiscal. The row borrows its primary key from the nota: the @Id sits on the one-to-one
 * association, so the nota's key becomes this row's key through COD_NFS_NFP. Two enum fields go
 * through their own converters. The municipality is a separate many-to-one reference. equals and
 * hashCode depend only on the nota, so the nota must be set before the instance is compared or put
 * into a hash-based collection.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.RegimeEspecialTributacaoNacionalConverter;
import br.com.zalleto.nfse_nacional.model.converters.SituacaoSimplesNacionalConverter;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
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
import java.util.Objects;

/**
 * Nothing generates the key. The nota has to be assigned before persisting, because the id is
 * taken from that association.
 */
@Entity
@Table(name = "LI_NOTA_PRESTADOR")
public class LiNotaPrestador implements Serializable {

    /** Not mapped: the row is keyed by the note (COD_NFS_NFP). */
    @Transient
    private LiNotafiscalPK pk;

    @Column(name = "CNPJ_CPF_NFP")
    private String cnpjCpfNfp;
    
    @Column(name = "NIF_NFP") 
    private String nifNfp;
    
    @Column(name = "CNAO_NIF_NFP") 
    private String cnaoNifNfp;

    @Column(name = "CAEPF_NFP")
    private String caepfNfp;

    @Column(name = "INSCMUN_NFP")
    private String inscmunNfp;

    @Column(name = "NOME_NFP")
    private String nomeNfp;

    @Column(name = "NOME_FANTASIA_NFP")
    private String nomeFantasiaNfp;

    @Column(name = "CEP_NFP")
    private String cepNfp;

    @Column(name = "CENDPOST_EXT_NFP") //Código de endereçamento postal no exterior
    private String cendpostExtNfp;

    @Column(name = "CIDADE_EXT_NFP") //Cidade do exterior
    private String cidadeExtNfp;

    @Column(name = "ESTPROV_EXT_NFP") //Estado, Província ou Região do exterior
    private String estprovExtNfp;

    @Column(name = "LOGRADOURO_NFP")
    private String logradouroNfp;

    @Column(name = "NUMERO_NFP")
    private String numeroNfp;

    /**
     * Bean Validation counts characters and lets null through. A 156-character complement passes
     * and a 157-character one fails whenever validation runs.
     */
    @Size(max = 156)
    @Column(name = "COMPLEMENTO_NFP")
    private String complementoNfp;

    @Column(name = "BAIRRO_NFP")
    private String bairroNfp;

    /**
     * The same rule applies with a limit of 20 characters. Null is accepted.
     */
    @Size(max = 20)
    @Column(name = "FONE_NFP")
    private String foneNfp;

    @Column(name = "EMAIL_NFP")
    private String emailNfp;

    /**
     * Boxed Integer, so a NULL column reads as null rather than 0.
     */
    @Column(name = "COD_BCE_NFP") //Indicador de prestador Beneficio Custeio Empresa 
    private Integer codBceNfp;

    /**
     * The enum is written and read through SituacaoSimplesNacionalConverter instead of by its
     * ordinal or name. Changing that converter changes what is stored.
     */
    @Column(name = "OPTANTE_SIMPLES_NFP")
    @Convert(converter = SituacaoSimplesNacionalConverter.class)
    private SituacaoSimplesNacional optanteSimplesNfp;

    @Column(name = "REGIME_ESPECIAL_NFP") //Regime Tributário
    @Convert(converter = RegimeEspecialTributacaoNacionalConverter.class)
    private RegimeEspecialTributacaoNacional regimeEspecialNfp; 

    /**
     * Derived identity: this field is the key. optional = false makes the nota mandatory, and the
     * LAZY fetch means the nota is only loaded when first accessed.
     */
    @Id
    @OneToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "COD_NFS_NFP", referencedColumnName = "COD_NFS")
    private LiNotafiscal liNotafiscal;

    @ManyToOne
    @JoinColumn(name = "COD_MUN_NFP", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipio;

    /**
     * Equality is by the nota alone, so two instances of the same nota are equal whatever their
     * other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        // Exact classes are compared, so an instance of a subclass never equals a LiNotaPrestador.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LiNotaPrestador that = (LiNotaPrestador) o;
        // Two instances whose notas are both null are equal, because Objects.equals(null, null) is
        // true.
        return Objects.equals(liNotafiscal, that.liNotafiscal);
    }

    /**
     * Uses the nota only, matching equals.
     */
    @Override
    public int hashCode() {
        // A null nota hashes to 0. This stays consistent with equals, where all instances without
        // a nota are equal.
        return Objects.hashCode(liNotafiscal);
    }

    /**
     * pk is transient, so it is never loaded. It returns only what setPk put there, or null.
     */
    public LiNotafiscalPK getPk() {
        return pk;
    }

    public String getCnpjCpfNfp() {
        return cnpjCpfNfp;
    }
    
    public String getNifNfp() {
        return nifNfp;
    }

    public String getCnaoNifNfp() {
        return cnaoNifNfp;
    }
    
    public String getCaepfNfp() {
        return caepfNfp;
    }

    public String getInscmunNfp() {
        return inscmunNfp;
    }

    public String getNomeNfp() {
        return nomeNfp;
    }

    public String getNomeFantasiaNfp() {
        return nomeFantasiaNfp;
    }

    public String getCepNfp() {
        return cepNfp;
    }

    public String getCendpostExtNfp() {
        return cendpostExtNfp;
    }

    public String getCidadeExtNfp() {
        return cidadeExtNfp;
    }

    public String getEstprovExtNfp() {
        return estprovExtNfp;
    }

    public String getLogradouroNfp() {
        return logradouroNfp;
    }

    public String getNumeroNfp() {
        return numeroNfp;
    }

    public String getComplementoNfp() {
        return complementoNfp;
    }

    public String getBairroNfp() {
        return bairroNfp;
    }

    public String getFoneNfp() {
        return foneNfp;
    }

    public String getEmailNfp() {
        return emailNfp;
    }

    public Integer getCodBceNfp() {
        return codBceNfp;
    }

    public SituacaoSimplesNacional getOptanteSimplesNfp() {
        return optanteSimplesNfp;
    }

    public RegimeEspecialTributacaoNacional getRegimeEspecialNfp() {
        return regimeEspecialNfp;
    }
    
    public LiNotafiscal getLiNotafiscal() {
        return liNotafiscal;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    /**
     * Setting pk does not change the stored key. Only setLiNotafiscal does that.
     */
    public void setPk(final LiNotafiscalPK pk) {
        this.pk = pk;
    }

    public void setCnpjCpfNfp(final String cnpjCpfNfp) {
        this.cnpjCpfNfp = cnpjCpfNfp;
    }
    
    public void setNifNfp(final String nifNfp) {
        this.nifNfp = nifNfp;
    }
    
    public void setCnaoNifNfp(final String cnaoNifNfp) {
        this.cnaoNifNfp = cnaoNifNfp;
    }

    public void setCaepfNfp(final String caepfNfp) {
        this.caepfNfp = caepfNfp;
    }

    public void setInscmunNfp(final String inscmunNfp) {
        this.inscmunNfp = inscmunNfp;
    }

    public void setNomeNfp(final String nomeNfp) {
        this.nomeNfp = nomeNfp;
    }

    public void setNomeFantasiaNfp(final String nomeFantasiaNfp) {
        this.nomeFantasiaNfp = nomeFantasiaNfp;
    }

    public void setCepNfp(final String cepNfp) {
        this.cepNfp = cepNfp;
    }

    public void setCendpostExtNfp(final String cendpostExtNfp) {
        this.cendpostExtNfp = cendpostExtNfp;
    }

    public void setCidadeExtNfp(final String cidadeExtNfp) {
        this.cidadeExtNfp = cidadeExtNfp;
    }

    public void setEstprovExtNfp(final String estprovExtNfp) {
        this.estprovExtNfp = estprovExtNfp;
    }

    public void setLogradouroNfp(final String logradouroNfp) {
        this.logradouroNfp = logradouroNfp;
    }

    public void setNumeroNfp(final String numeroNfp) {
        this.numeroNfp = numeroNfp;
    }

    public void setComplementoNfp(final String complementoNfp) {
        this.complementoNfp = complementoNfp;
    }

    public void setBairroNfp(final String bairroNfp) {
        this.bairroNfp = bairroNfp;
    }

    public void setFoneNfp(final String foneNfp) {
        this.foneNfp = foneNfp;
    }

    public void setEmailNfp(final String emailNfp) {
        this.emailNfp = emailNfp;
    }

    public void setCodBceNfp(final Integer codBceNfp) {
        this.codBceNfp = codBceNfp;
    }

    public void setOptanteSimplesNfp(final SituacaoSimplesNacional optanteSimplesNfp) {
        this.optanteSimplesNfp = optanteSimplesNfp;
    }

    public void setRegimeEspecialNfp(final RegimeEspecialTributacaoNacional regimeEspecialNfp) {
        this.regimeEspecialNfp = regimeEspecialNfp;
    }
    
    /**
     * This changes the entity's key as well as its equals and hashCode. Set it before the instance
     * goes into a HashSet or HashMap, or later lookups will miss it.
     */
    public void setLiNotafiscal(final LiNotafiscal liNotafiscal) {
        this.liNotafiscal = liNotafiscal;
    }

    public void setMunicipio(final Municipio municipio) {
        this.municipio = municipio;
    }

}
