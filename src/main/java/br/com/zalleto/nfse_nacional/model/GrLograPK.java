/*
 * Composite key embedded in GrLogra, made of two int columns. Two keys are equal only when both
 * parts match, and the hash is the plain sum of the parts.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

@Embeddable
public class GrLograPK implements Serializable {

	@Basic(optional = false)
	@NotNull
	@Column(name = "COD_EMP_LOG")
	private int codEmpLog;

	@Basic(optional = false)
	@NotNull
	@Column(name = "COD_LOG")
	private int codLog;

	@Override
	public int hashCode() {
		// Summing lets swapped pairs collide, e.g. (1, 2) and (2, 1) both hash to 3. Equals still
		// tells them apart, so this is allowed, and large values simply wrap around on overflow.
		int hash = 0;
		hash += codEmpLog;
		hash += codLog;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (object == this) {
			return true;
		}

		if (object instanceof GrLograPK) {
			GrLograPK other = (GrLograPK) object;
			if (this.codEmpLog != other.codEmpLog) {
				return false;
			}
			return this.codLog == other.codLog;
		}
		return false;
	}

	@Override
	public String toString() {
		return "br.com.zalleto.issweb.persistence.GrLograPK[ codEmpLog=" + codEmpLog + ", codLog=" + codLog + " ]";
	}

	public void setCodEmpLog(final int codEmpLog) {
		this.codEmpLog = codEmpLog;
	}

	public void setCodLog(final int codLog) {
		this.codLog = codLog;
	}

	public int getCodEmpLog() {
		return codEmpLog;
	}

	public int getCodLog() {
		return codLog;
	}

	/**
	 * Used by the provider; both parts start at 0 until set.
	 */
	public GrLograPK() {
	}

	public GrLograPK(final int codEmpLog, final int codLog) {

		this.codEmpLog = codEmpLog;
		this.codLog = codLog;
	}
}
