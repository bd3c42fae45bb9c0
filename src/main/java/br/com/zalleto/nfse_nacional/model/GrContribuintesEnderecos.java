/*
 * JPA entity for GR_CONTRIBUINTES_ENDERECOS that links one GrContribuintes row to one GrEnderecos
 * row with a type code. The scalar fields codCntCen and codEndCen are the ones persisted. The two
 * associations map the same columns read-only, so a link is created or changed only through the
 * scalar fields.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
@NoArgsConstructor
@Entity
@Table(name = "GR_CONTRIBUINTES_ENDERECOS")
public class GrContribuintesEnderecos implements Serializable {

	@Id
	@Column(name = "COD_CEN")
	private Long codcen;
	@NotNull
	@Column(name = "COD_CNT_CEN")
	private String codCntCen;
	@NotNull
	@Column(name = "COD_END_CEN")
	private int codEndCen;
	@NotNull
	@Column(name = "TIPO_CEN")
	private short tipoCen;

	/**
	 * Reads COD_CNT_CEN without writing it, so assigning only this object leaves the stored key
	 * unchanged; codCntCen must hold the matching code.
	 */
	@JoinColumn(name = "COD_CNT_CEN", referencedColumnName = "COD_CNT", nullable = false, insertable = false, updatable = false)
	@ManyToOne(optional = false)
	private GrContribuintes grContribuintes;

	/**
	 * Same read-only pattern as above: COD_END_CEN is written only from codEndCen.
	 */
	@JoinColumn(name = "COD_END_CEN", referencedColumnName = "COD_END", nullable = false, insertable = false, updatable = false)
	@ManyToOne(optional = false)
	private GrEnderecos grEnderecos;

	
}
