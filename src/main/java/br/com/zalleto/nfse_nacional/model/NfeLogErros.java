/*
 * Maps one row of the NFE_LOG_ERROS table as a JPA entity recording an error tied to a log entry.
 * It has a composite embedded key, an enum type stored through a converter, optional text or
 * binary payloads and a lazy link to the parent NfeLog. Instances come from the generated builder
 * or the no-argument constructor and are filled through setters, and the JPA provider does all
 * persistence work.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.TipoLogConverter;
import br.com.zalleto.nfse_nacional.model.enums.TipoErroLog;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinColumns;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.Size;

import lombok.experimental.SuperBuilder;

import java.io.Serializable;

@Entity
@Table(name = "NFE_LOG_ERROS", uniqueConstraints = @UniqueConstraint(columnNames = { "COD_SEGURANCA_NLE", "CNPJ_EMIT_NLE" }))
@SuperBuilder(buildMethodName = "build")
public class NfeLogErros implements Serializable {

    // Identity comes from the embedded key object, and no generator is declared, so the key must
    // be set before persisting.
    @EmbeddedId
    private NfeLogErrosPK nfeLogErrosPK;

    // The value is stored through TipoLogConverter, and the column rejects null, so every saved
    // row needs a type.
    @Column(name = "TIPO_NLE", nullable = false)
    @Convert(converter = TipoLogConverter.class)
    private TipoErroLog tipoNle;

    @Column(name = "NSU_NLE")
    private Long nsuNle;

    // Bean Validation caps this at 50 characters, while the column keeps the default JPA length.
    @Size(max = 50)
    @Column(name = "COD_SEGURANCA_NLE")
    private String codSegurancaNle;

    @Column(name = "CNPJ_EMIT_NLE")
    private String cnpjEmitNle;

    // Validation rejects more than 30 characters, and the column is also declared with length 30.
    @Size(max = 30)
    @Column(name = "DESCRICAO_NLE", length = 30)
    private String descricaoNle;

    @Size(max = 255)
    @Column(name = "MENSAGEM_NLE")
    private String mensagemNle;

    @Column(name = "BLOB_BINARY_NLE")
    private byte[] blobBinaryNle;

    @Column(name = "BLOB_TEXT_NLE")
    private String blobTextNle;

    // This field is the writable mapping of COD_NLO_NLE; the join below reads the same column but
    // never writes it.
    @Column(name = "COD_NLO_NLE")
    private Long codNloNle;

    // The parent may be fetched only when first accessed rather than with this row.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            // Both join columns are read-only, so the link follows whatever values the row already
            // holds in COD_EMP_NLE and COD_NLO_NLE.
            @JoinColumn(name = "COD_EMP_NLE", referencedColumnName = "COD_EMP_NLO", insertable = false, updatable = false),
            @JoinColumn(name = "COD_NLO_NLE", referencedColumnName = "COD_NLO", insertable = false, updatable = false)
    })
    private NfeLog nfeLog;

    public NfeLogErrosPK getNfeLogErrosPK() {
        return nfeLogErrosPK;
    }

    public TipoErroLog getTipoNle() {
        return tipoNle;
    }

    public Long getNsuNle() {
        return nsuNle;
    }

    public String getCodSegurancaNle() {
        return codSegurancaNle;
    }

    public String getCnpjEmitNle() {
        return cnpjEmitNle;
    }

    public String getDescricaoNle() {
        return descricaoNle;
    }

    public String getMensagemNle() {
        return mensagemNle;
    }

    public byte[] getBlobBinaryNle() {
        return blobBinaryNle;
    }

    public String getBlobTextNle() {
        return blobTextNle;
    }

    public Long getCodNloNle() {
        return codNloNle;
    }

    public NfeLog getNfeLog() {
        return nfeLog;
    }

    public void setNfeLogErrosPK(final NfeLogErrosPK nfeLogErrosPK) {
        this.nfeLogErrosPK = nfeLogErrosPK;
    }

    public void setTipoNle(final TipoErroLog tipoNle) {
        this.tipoNle = tipoNle;
    }

    public void setNsuNle(final Long nsuNle) {
        this.nsuNle = nsuNle;
    }

    public void setCodSegurancaNle(final String codSegurancaNle) {
        this.codSegurancaNle = codSegurancaNle;
    }

    public void setCnpjEmitNle(final String cnpjEmitNle) {
        this.cnpjEmitNle = cnpjEmitNle;
    }

    public void setDescricaoNle(final String descricaoNle) {
        this.descricaoNle = descricaoNle;
    }

    public void setMensagemNle(final String mensagemNle) {
        this.mensagemNle = mensagemNle;
    }

    public void setBlobBinaryNle(final byte[] blobBinaryNle) {
        this.blobBinaryNle = blobBinaryNle;
    }

    public void setBlobTextNle(final String blobTextNle) {
        this.blobTextNle = blobTextNle;
    }

    public void setCodNloNle(final Long codNloNle) {
        this.codNloNle = codNloNle;
    }

    // Changing this reference does not change the stored join columns; set codNloNle to repoint
    // the log number.
    public void setNfeLog(final NfeLog nfeLog) {
        this.nfeLog = nfeLog;
    }

    // JPA creates entities through a no-argument constructor before filling their fields.
    public NfeLogErros() {
    }

}
