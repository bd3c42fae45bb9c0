/*
 * JPA entity for GR_CERTIFICADOS, keyed by the Short codCrt, with hand-written getters and setters
 * for every column. The annotations sit on the fields, so JPA uses field access and the accessors
 * are plain pass-throughs. No column has an automatic timestamp, unlike DTA_INC_CID in GrCidade.
 * The login and date fields for INC and ALT hold whatever callers set and stay null otherwise.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.time.LocalDateTime;

@Entity
@Table(name = "GR_CERTIFICADOS")
public class GrCertificados {

    @Id
    @Column(name = "COD_CRT")
    private Short codCrt;

    @Column(name = "DESCRICAO_CRT")
    private String DESCRICAO_CRT;

    @Column(name = "ARQUIVO_CRT")
    private byte[] arquivoCrt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DATA_VALIDADE_CRT")
    private LocalDateTime dataValidadeCrt;

    @Column(name = "SENHA_CRT")
    private String senhaCrt;

    @Column(name = "LOGIN_INC_CRT")
    private String loginIncCrt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DTA_INC_CRT")
    private LocalDateTime dtaIncCrt;

    @Column(name = "LOGIN_ALT_CRT")
    private String loginAltCrt;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DTA_ALT_CRT")
    private LocalDateTime dtaAltCrt;

    @Column(name = "CERTNAME_CRT")
    private String certnameCrt;

    public Short getCodCrt() {
        return codCrt;
    }

    public String getDESCRICAO_CRT() {
        return DESCRICAO_CRT;
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it alter this entity's state and
     * can be written back when the persistence context flushes.
     */
    public byte[] getArquivoCrt() {
        return arquivoCrt;
    }

    public LocalDateTime getDataValidadeCrt() {
        return dataValidadeCrt;
    }

    public String getSenhaCrt() {
        return senhaCrt;
    }

    public String getLoginIncCrt() {
        return loginIncCrt;
    }

    public LocalDateTime getDtaIncCrt() {
        return dtaIncCrt;
    }

    public String getLoginAltCrt() {
        return loginAltCrt;
    }

    public LocalDateTime getDtaAltCrt() {
        return dtaAltCrt;
    }

    public String getCertnameCrt() {
        return certnameCrt;
    }

    public void setCodCrt(Short codCrt) {
        this.codCrt = codCrt;
    }

    public void setDESCRICAO_CRT(String DESCRICAO_CRT) {
        this.DESCRICAO_CRT = DESCRICAO_CRT;
    }

    /**
     * Keeps the caller's array reference without copying it, so later changes by the caller reach
     * the entity.
     */
    public void setArquivoCrt(byte[] arquivoCrt) {
        this.arquivoCrt = arquivoCrt;
    }

    public void setDataValidadeCrt(LocalDateTime dataValidadeCrt) {
        this.dataValidadeCrt = dataValidadeCrt;
    }

    public void setSenhaCrt(String senhaCrt) {
        this.senhaCrt = senhaCrt;
    }

    public void setLoginIncCrt(String loginIncCrt) {
        this.loginIncCrt = loginIncCrt;
    }

    public void setDtaIncCrt(LocalDateTime dtaIncCrt) {
        this.dtaIncCrt = dtaIncCrt;
    }

    public void setLoginAltCrt(String loginAltCrt) {
        this.loginAltCrt = loginAltCrt;
    }

    public void setDtaAltCrt(LocalDateTime dtaAltCrt) {
        this.dtaAltCrt = dtaAltCrt;
    }

    public void setCertnameCrt(String certnameCrt) {
        this.certnameCrt = certnameCrt;
    }

}
