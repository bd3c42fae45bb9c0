/*
 * Identifier that pairs an embedded invoice key with an integer id, exposed through plain getters
 * and setters. It declares no equals or hashCode, so Object's identity comparison applies.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Embedded;

import java.io.Serializable;

public class LiNfseEnvioPK implements Serializable{

	@Embedded
	private LiNotafiscalPK liNotafiscal;

	private Integer id;

	public LiNotafiscalPK getLiNotafiscal() {
		return liNotafiscal;
	}

	public Integer getId() {
		return id;
	}

	public void setLiNotafiscal(LiNotafiscalPK liNotafiscalPK) {
		this.liNotafiscal = liNotafiscalPK;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
