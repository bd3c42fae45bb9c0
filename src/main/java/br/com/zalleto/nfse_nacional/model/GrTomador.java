/*
 * Maps one row of the GR_TOMADOR table as a Jakarta Persistence entity keyed by the embedded
 * GrTomadorPK, with the remaining columns exposed as plain fields through getter and setter pairs.
 * It carries no logic of its own: nothing validates, defaults or derives values, and unlike
 * GrLogra no lifecycle callback fills the login and date columns. The provider reads and writes
 * the fields directly, while application code goes through the accessors.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.time.LocalDateTime;

/**
 * No constructor is declared, so the provider instantiates rows through the implicit public no-arg
 * constructor. Unlike GrLogra, this class overrides neither equals nor hashCode and does not
 * implement Serializable, so two instances are equal only when they are the same object.
 */
@Entity
@Table(name = "GR_TOMADOR")
public class GrTomador {

    /**
     * The id annotation sits on a field, so the provider uses field access for the whole entity.
     * Nothing in this class assigns the key, so it must be set through setGrTomadorPK before the
     * entity is persisted.
     */
    @EmbeddedId
    private GrTomadorPK grTomadorPK;

    /**
     * Every column is mapped by name only, so length, nullability and precision come from the
     * provider defaults and the table itself; no Bean Validation limits are declared here, unlike
     * GrLogra.
     */
    @Column(name = "NOME_RAZAOSOCIAL_TOM")
    private String nomeRazaosocialTom;

    @Column(name = "NOME_FANTASIA_TOM")
    private String nomeFantasiaTom;

    @Column(name = "CPF_CNPJ_TOM")
    private String cpfCnpjTom;

    @Column(name = "INSCRM_TOM")
    private String inscrmTom;

    @Column(name = "RG_INSCRE_TOM")
    private String rgInscreTom;

    @Column(name = "LOGRADOURO_TOM")
    private String logradouroTom;

    @Column(name = "NUMERO_TOM")
    private String numeroTom;

    @Column(name = "COMPLEMENTO_TOM")
    private String complementoTom;

    @Column(name = "BAIRRO_TOM")
    private String bairroTom;

    /**
     * The underscore is part of the attribute name, so JPQL queries must write forapais_tom. The
     * annotation fixes the column name, so renaming the field changes queries and accessors but
     * not the table mapping.
     */
    @Column(name = "FORAPAIS_TOM")
    private String forapais_tom;

    /**
     * Boxed Integer, so a NULL column loads as null instead of failing to fit a primitive; callers
     * must check for null before unboxing.
     */
    @Column(name = "CD_PAISTOMADOR_TOM")
    private Integer cdPaistomadorTom;

    @Column(name = "CD_MUNICIPIO_TOM")
    private Integer cdMunicipioTom;

    @Column(name = "CEP_TOM")
    private String cepTom;

    @Column(name = "EMAIL_TOM")
    private String emailTom;

    @Column(name = "FONE_TOM")
    private String foneTom;

    @Column(name = "FAX_TOM")
    private String faxTom;

    @Column(name = "MUNICIPIO_TOM")
    private String municipioTom;

    @Column(name = "ESTADO_PROVINCIA_TOM")
    private String estadoProvinciaTom;

    /**
     * The login and timestamp of inclusion and alteration are plain columns here with no callback
     * behind them, so whoever saves the entity must set them through the setters or they stay as
     * loaded.
     */
    @Column(name = "LOGIN_INC_TOM")
    private String loginIncTom;

    @Column(name = "DTA_INC_TOM")
    private LocalDateTime dtaIncTom;

    @Column(name = "LOGIN_ALT_TOM")
    private String loginAltTom;

    @Column(name = "DTA_ALT_TOM")
    private LocalDateTime dtaAltTom;

    /**
     * This column and the four after it are free strings; nothing here restricts their values, so
     * their format is whatever the caller writes.
     */
    @Column(name = "PEXIGIBILIDADEISS_TOM")
    private String pexigibilidadeissTom;

    @Column(name = "PPROCESSOEXIGIBILIDADE_TOM")
    private String pprocessoexigibilidadeTom;

    @Column(name = "PREGIMEESPECIALTRIB_TOM")
    private String pregimeespecialtribTom;

    @Column(name = "POPTANTESIMPLES_TOM")
    private String poptantesimplesTom;

    @Column(name = "PINCENTIVOFISCAL_TOM")
    private String pincentivofiscalTom;

    /**
     * Boxed like the other numeric columns, so it may be null after loading.
     */
    @Column(name = "COD_MOD_TOM")
    private Integer codModTom;

    @Column(name = "CADASTRO_TOM")
    private String cadastroTom;

    @Column(name = "CELULAR_TOM")
    private String celularTom;

    /**
     * Getters return the stored references as they are; String and LocalDateTime are immutable, so
     * callers cannot change the entity through them.
     */
    public GrTomadorPK getGrTomadorPK() {
        return grTomadorPK;
    }

    public String getNomeRazaosocialTom() {
        return nomeRazaosocialTom;
    }

    public String getNomeFantasiaTom() {
        return nomeFantasiaTom;
    }

    public String getCpfCnpjTom() {
        return cpfCnpjTom;
    }

    public String getInscrmTom() {
        return inscrmTom;
    }

    public String getRgInscreTom() {
        return rgInscreTom;
    }

    public String getLogradouroTom() {
        return logradouroTom;
    }

    public String getNumeroTom() {
        return numeroTom;
    }

    public String getComplementoTom() {
        return complementoTom;
    }

    public String getBairroTom() {
        return bairroTom;
    }

    public String getForapais_tom() {
        return forapais_tom;
    }

    public Integer getCdPaistomadorTom() {
        return cdPaistomadorTom;
    }

    public Integer getCdMunicipioTom() {
        return cdMunicipioTom;
    }

    public String getCepTom() {
        return cepTom;
    }

    public String getEmailTom() {
        return emailTom;
    }

    public String getFoneTom() {
        return foneTom;
    }

    public String getFaxTom() {
        return faxTom;
    }

    public String getMunicipioTom() {
        return municipioTom;
    }

    public String getEstadoProvinciaTom() {
        return estadoProvinciaTom;
    }

    public String getLoginIncTom() {
        return loginIncTom;
    }

    public LocalDateTime getDtaIncTom() {
        return dtaIncTom;
    }

    public String getLoginAltTom() {
        return loginAltTom;
    }

    public LocalDateTime getDtaAltTom() {
        return dtaAltTom;
    }

    public String getPexigibilidadeissTom() {
        return pexigibilidadeissTom;
    }

    public String getPprocessoexigibilidadeTom() {
        return pprocessoexigibilidadeTom;
    }

    public String getPregimeespecialtribTom() {
        return pregimeespecialtribTom;
    }

    public String getPoptantesimplesTom() {
        return poptantesimplesTom;
    }

    public String getPincentivofiscalTom() {
        return pincentivofiscalTom;
    }

    public Integer getCodModTom() {
        return codModTom;
    }

    public String getCadastroTom() {
        return cadastroTom;
    }

    public String getCelularTom() {
        return celularTom;
    }

    /**
     * Jakarta Persistence does not support changing the key of an entity it already manages, so
     * set the key only on new instances.
     */
    public void setGrTomadorPK(final GrTomadorPK grTomadorPK) {
        this.grTomadorPK = grTomadorPK;
    }

    /**
     * Setters assign without validation or trimming. Passing null clears the value, and on a
     * managed entity the change is written as NULL at the next flush.
     */
    public void setNomeRazaosocialTom(final String nomeRazaosocialTom) {
        this.nomeRazaosocialTom = nomeRazaosocialTom;
    }

    public void setNomeFantasiaTom(final String nomeFantasiaTom) {
        this.nomeFantasiaTom = nomeFantasiaTom;
    }

    public void setCpfCnpjTom(final String cpfCnpjTom) {
        this.cpfCnpjTom = cpfCnpjTom;
    }

    public void setInscrmTom(final String inscrmTom) {
        this.inscrmTom = inscrmTom;
    }

    public void setRgInscreTom(final String rgInscreTom) {
        this.rgInscreTom = rgInscreTom;
    }

    public void setLogradouroTom(final String logradouroTom) {
        this.logradouroTom = logradouroTom;
    }

    public void setNumeroTom(final String numeroTom) {
        this.numeroTom = numeroTom;
    }

    public void setComplementoTom(final String complementoTom) {
        this.complementoTom = complementoTom;
    }

    public void setBairroTom(final String bairroTom) {
        this.bairroTom = bairroTom;
    }

    public void setForapais_tom(final String forapais_tom) {
        this.forapais_tom = forapais_tom;
    }

    public void setCdPaistomadorTom(final Integer cdPaistomadorTom) {
        this.cdPaistomadorTom = cdPaistomadorTom;
    }

    public void setCdMunicipioTom(final Integer cdMunicipioTom) {
        this.cdMunicipioTom = cdMunicipioTom;
    }

    public void setCepTom(final String cepTom) {
        this.cepTom = cepTom;
    }

    public void setEmailTom(final String emailTom) {
        this.emailTom = emailTom;
    }

    public void setFoneTom(final String foneTom) {
        this.foneTom = foneTom;
    }

    public void setFaxTom(final String faxTom) {
        this.faxTom = faxTom;
    }

    public void setMunicipioTom(final String municipioTom) {
        this.municipioTom = municipioTom;
    }

    public void setEstadoProvinciaTom(final String estadoProvinciaTom) {
        this.estadoProvinciaTom = estadoProvinciaTom;
    }

    public void setLoginIncTom(final String loginIncTom) {
        this.loginIncTom = loginIncTom;
    }

    public void setDtaIncTom(final LocalDateTime dtaIncTom) {
        this.dtaIncTom = dtaIncTom;
    }

    public void setLoginAltTom(final String loginAltTom) {
        this.loginAltTom = loginAltTom;
    }

    public void setDtaAltTom(final LocalDateTime dtaAltTom) {
        this.dtaAltTom = dtaAltTom;
    }

    public void setPexigibilidadeissTom(final String pexigibilidadeissTom) {
        this.pexigibilidadeissTom = pexigibilidadeissTom;
    }

    public void setPprocessoexigibilidadeTom(final String pprocessoexigibilidadeTom) {
        this.pprocessoexigibilidadeTom = pprocessoexigibilidadeTom;
    }

    public void setPregimeespecialtribTom(final String pregimeespecialtribTom) {
        this.pregimeespecialtribTom = pregimeespecialtribTom;
    }

    public void setPoptantesimplesTom(final String poptantesimplesTom) {
        this.poptantesimplesTom = poptantesimplesTom;
    }

    public void setPincentivofiscalTom(final String pincentivofiscalTom) {
        this.pincentivofiscalTom = pincentivofiscalTom;
    }

    public void setCodModTom(final Integer codModTom) {
        this.codModTom = codModTom;
    }

    public void setCadastroTom(final String cadastroTom) {
        this.cadastroTom = cadastroTom;
    }

    public void setCelularTom(final String celularTom) {
        this.celularTom = celularTom;
    }

}
