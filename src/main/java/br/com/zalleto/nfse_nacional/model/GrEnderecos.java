/*
 * JPA entity for GR_ENDERECOS describing one address: street, district, number, postal code,
 * land-registry identifiers, coordinates and origin codes. Each @Size limit is checked by Bean
 * Validation before writes when a validator is active. Each column length only affects generated
 * schema.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
@Entity
@Table(name = "GR_ENDERECOS")
public class GrEnderecos implements Serializable {

	/**
	 * No generator is declared, so codEnd must be assigned before persisting.
	 */
	@Id
	@Column(name = "COD_END")
	private Long codEnd;
	@NotNull
	@Column(name = "EHNACIDADE_END", nullable = false)
	private Character ehnacidadeEnd;
	@Size(max = 50)
	@Column(name = "TITULOLOG_END", length = 50)
	private String titulologEnd;
	@Size(max = 30)
	@Column(name = "TIPOLOG_END", length = 30)
	private String tipologEnd;
	@Column(name = "FACE_END")
	private Short faceEnd;
	@Size(max = 60)
	@Column(name = "LOGRA_END", length = 60)
	private String lograEnd;
	@Size(max = 60)
	@Column(name = "BAIRRO_END", length = 60)
	private String bairroEnd;
	@Size(max = 8)
	@Column(name = "NUMERO_END", length = 8)
	private String numeroEnd;
	@Size(max = 100)
	@Column(name = "COMPLE_END", length = 100)
	private String compleEnd;
	@Size(max = 20)
	@Column(name = "CEP_END", length = 20)
	private String cepEnd;
	/**
	 * Setor, quadra, lote and unidade appear twice, plain and with an L suffix, each pair sharing
	 * the same size limit.
	 */
	@Size(max = 10)
	@Column(name = "SETOR_END", length = 10)
	private String setorEnd;
	@Size(max = 10)
	@Column(name = "QUADRA_END", length = 10)
	private String quadraEnd;
	@Size(max = 30)
	@Column(name = "LOTE_END", length = 30)
	private String loteEnd;
	@Size(max = 10)
	@Column(name = "UNIDADE_END", length = 10)
	private String unidadeEnd;
	@Size(max = 10)
	@Column(name = "SETORL_END", length = 10)
	private String setorlEnd;
	@Size(max = 10)
	@Column(name = "QUADRAL_END", length = 10)
	private String quadralEnd;
	@Size(max = 30)
	@Column(name = "LOTEL_END", length = 30)
	private String lotelEnd;
	@Size(max = 10)
	@Column(name = "UNIDADEL_END", length = 10)
	private String unidadelEnd;
	@Column(name = "LATITUDE_END", precision = 15)
	private Double latitudeEnd;
	@Column(name = "LONGITUDE_END", precision = 15)
	private Double longitudeEnd;
	/**
	 * Without a name, this column name comes from the field name through the active naming
	 * strategy.
	 */
	@Size(max = 25)
	@Column(length = 25)
	private String codorigem;
	@Size(max = 4)
	@Column(length = 4)
	private String origem;
	@Size(max = 20)
	@Column(name = "CXPOSTAL_END", length = 20)
	private String cxpostalEnd;
    /**
     * Unannotated yet still persistent as a basic column, named by the naming strategy and without
     * size validation.
     */
    private Integer codorigemint;
}
