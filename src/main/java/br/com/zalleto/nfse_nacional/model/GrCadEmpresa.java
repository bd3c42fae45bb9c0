/*
 * JPA entity mapped to GR_CAD_EMPRESA and keyed by codEmp, with Lombok generating the accessors, a
 * no-argument constructor for JPA and a builder. It links to one Municipio, one GrContribuintes
 * row and one GrCertificados row.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serial;
import java.io.Serializable;
import java.time.LocalDate;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@NoArgsConstructor
@SuperBuilder
@Getter
@Setter
@Entity
@Table(name = "GR_CAD_EMPRESA")
public class GrCadEmpresa implements Serializable{

	@Serial
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "COD_EMP")
	private Integer codEmp;

	@Column(name = "CHAVE_EMP")
	private String chaveEmp;

	@Column(name = "DATAINI_CONVNFSENAC_EMP")
	private LocalDate datainiConvnfsenacEmp;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "CD_MUNICIPIO_EMP")
	private Municipio municipio;

	@ManyToOne
	@JoinColumn(name = "COD_CNT_EMP", referencedColumnName = "COD_CNT")
	private GrContribuintes grContribuintes;

	@ManyToOne
	@JoinColumn(name = "COD_CRT_EMP", referencedColumnName = "COD_CRT")
	private GrCertificados grCertificados;

}
