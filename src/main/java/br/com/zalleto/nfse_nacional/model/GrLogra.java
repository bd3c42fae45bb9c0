/*
 * Maps one row of the GR_LOGRA table as a Jakarta Persistence entity identified by the embedded
 * composite key GrLograPK. Before an insert the provider calls atualizarDataInclusao, and before
 * an update it calls atualizarDataAlteracao, so the audit login and timestamp columns are filled
 * without the caller setting them. Equality and hashing delegate entirely to the key, so instances
 * with equal keys are interchangeable in sets and maps.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDateTime;

@Entity
@Table(name = "GR_LOGRA", catalog = "", schema = "")
public class GrLogra implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected rather than private, so subclasses and classes in this package can reach the key
	 * directly; the provider still uses field access because the id annotation sits on a field.
	 */
	@EmbeddedId
	protected GrLograPK grLograPK;

	@Column(name = "COD_BAIR_LOG")
	private Integer codBairLog;

	/**
	 * Bean Validation rejects values longer than the given maximum when the entity is validated;
	 * these limits are separate from the column mapping.
	 */
	@Size(max = 20)
	@Column(name = "CEP_LOG")
	private String cepLog;

	@Size(max = 60)
	@Column(name = "NOME_LOG")
	private String nomeLog;

	@Size(max = 30)
	@Column(name = "LOGIN_INC_LOG")
	private String loginIncLog;

	@Column(name = "DTA_INC_LOG")
	@Temporal(TemporalType.TIMESTAMP)
	private LocalDateTime dtaIncLog;

	@Size(max = 30)
	@Column(name = "LOGIN_ALT_LOG")
	private String loginAltLog;

	@Column(name = "DTA_ALT_LOG")
	@Temporal(TemporalType.TIMESTAMP)
	private LocalDateTime dtaAltLog;

	@Size(max = 60)
	@Column(name = "NOME_ANT_LOG")
	private String nomeAntLog;

	@Column(name = "CODANT")
	private Integer codant;

	@Size(max = 10)
	@Column(name = "SISTEMA")
	private String sistema;

	public GrLogra(GrLograPK grLograPK) {
		this.grLograPK = grLograPK;
	}

	/**
	 * Builds the key from its two parts, so callers need not create a GrLograPK themselves.
	 */
	public GrLogra(int codEmpLog, int codLog) {
		this.grLograPK = new GrLograPK(codEmpLog, codLog);
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A missing key hashes to 0, which stays consistent with equals treating two key-less
		// instances as equal.
		hash += (grLograPK != null ? grLograPK.hashCode() : 0);

		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof GrLogra) {
			GrLogra other = (GrLogra) object;
			// If both keys are null the result is true, and if only one is null it is false;
			// otherwise GrLograPK.equals decides, so two unsaved instances without keys count as
			// equal.
			return (this.grLograPK != null || other.grLograPK == null) && (this.grLograPK == null || this.grLograPK.equals(other.grLograPK));
		}
		return false;
	}

	@Override
	public String toString() {
		return "br.com.zalleto.issweb.persistence.GrLogra[ grLograPK=" + grLograPK + " ]";
	}

	/**
	 * Runs before the insert and overwrites any inclusion date or login the caller set, using the
	 * local clock and the fixed login nfse-nac.
	 */
	@PrePersist
	public void atualizarDataInclusao() {
		setDtaIncLog(LocalDateTime.now());
		setLoginIncLog("nfse-nac");
	}

	/**
	 * Runs before each update the provider flushes and touches only the alteration fields, leaving
	 * the inclusion values from the insert intact.
	 */
	@PreUpdate
	public void atualizarDataAlteracao() {
		setDtaAltLog(LocalDateTime.now());
		setLoginAltLog("nfse-nac");
	}

	public void setGrLograPK(final GrLograPK grLograPK) {
		this.grLograPK = grLograPK;
	}

	public void setCodBairLog(final Integer codBairLog) {
		this.codBairLog = codBairLog;
	}

	public void setCepLog(final String cepLog) {
		this.cepLog = cepLog;
	}

	public void setNomeLog(final String nomeLog) {
		this.nomeLog = nomeLog;
	}

	public void setLoginIncLog(final String loginIncLog) {
		this.loginIncLog = loginIncLog;
	}

	public void setDtaIncLog(final LocalDateTime dtaIncLog) {
		this.dtaIncLog = dtaIncLog;
	}

	public void setLoginAltLog(final String loginAltLog) {
		this.loginAltLog = loginAltLog;
	}

	public void setDtaAltLog(final LocalDateTime dtaAltLog) {
		this.dtaAltLog = dtaAltLog;
	}

	public void setNomeAntLog(final String nomeAntLog) {
		this.nomeAntLog = nomeAntLog;
	}

	public void setCodant(final Integer codant) {
		this.codant = codant;
	}

	public void setSistema(final String sistema) {
		this.sistema = sistema;
	}

	public GrLograPK getGrLograPK() {
		return grLograPK;
	}

	public Integer getCodBairLog() {
		return codBairLog;
	}

	public String getCepLog() {
		return cepLog;
	}

	public String getNomeLog() {
		return nomeLog;
	}

	public String getLoginIncLog() {
		return loginIncLog;
	}

	public LocalDateTime getDtaIncLog() {
		return dtaIncLog;
	}

	public String getLoginAltLog() {
		return loginAltLog;
	}

	public LocalDateTime getDtaAltLog() {
		return dtaAltLog;
	}

	public String getNomeAntLog() {
		return nomeAntLog;
	}

	public Integer getCodant() {
		return codant;
	}

	public String getSistema() {
		return sistema;
	}

	/**
	 * The persistence provider needs this no-arg constructor to create instances when loading
	 * rows; the key stays null until it is set.
	 */
	public GrLogra() {
	}
}
