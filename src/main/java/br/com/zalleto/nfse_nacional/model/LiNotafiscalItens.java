/*
 * Maps one row of LI_NOTAFISCAL_ITENS to a JPA entity, each row tied through COD_NFS_NFI to a
 * required LiNotafiscal. Audit columns are filled by the persistence layer rather than by callers:
 * Hibernate stamps the insert and change times, and the lifecycle callbacks stamp a fixed login
 * string before each insert and each update. Quantity and money columns are stored as given, and
 * no method derives one from another.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "LI_NOTAFISCAL_ITENS")
public class LiNotafiscalItens implements Serializable {

	/**
	 * Fixed at 1L so serialized instances keep the same version id while fields change, and Java's
	 * version check does not reject them.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * allocationSize 1 makes each insert take exactly one value from GEN_LI_NOTAFISCAL_ITENS.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "genLiNotafiscalItens")
	@SequenceGenerator(name = "genLiNotafiscalItens", sequenceName = "GEN_LI_NOTAFISCAL_ITENS", allocationSize = 1)
	@Column(name = "COD_NFI")
	private Long codNfi;

	@Column(name = "QUANTIDADE_NFI")
	private Double quantidadeNfi;
	@Size(max = 30)
	@Column(name = "MEDIDA_NFI")
	private String medidaNfi;
	@Column(name = "VLR_UNITARIO_NFI")
	private Double vlrUnitarioNfi;
	/**
	 * Stored as given: the class never multiplies quantidadeNfi by vlrUnitarioNfi or applies the
	 * discount and deduction columns, so any relation between them is up to the code that sets
	 * them.
	 */
	@Column(name = "VALOR_NFI")
	private Double valorNfi;
	@Column(name = "DESCRICAO_NFI")
	private String descricaoNfi;
	@Column(name = "DESCCONDICIONAL_NFI")
	private Double desccondicionalNfi;
	@Column(name = "DESCINCONDICIONAL_NFI")
	private Double descincondicionalNfi;
	@Column(name = "DEDUCAOBASE_NFI")
	private Double deducaobaseNfi;
	@Column(name = "VALORINCENTIVO_NFI")
	private Double valorincentivoNfi;
	@Size(max = 30)
	@Column(name = "LOGIN_INC_NFI")
	private String loginIncNfi;

	/**
	 * Hibernate sets this to the current time when the row is inserted, replacing any value given
	 * through setDtaIncNfi.
	 */
	@Column(name = "DTA_INC_NFI")
	@CreationTimestamp
	private LocalDateTime dtaIncNfi;

	@Size(max = 30)
	@Column(name = "LOGIN_ALT_NFI")
	private String loginAltNfi;

	/**
	 * Hibernate refreshes this whenever it writes a change to the row.
	 */
	@Column(name = "DTA_ALT_NFI")
	@UpdateTimestamp
	private LocalDateTime dtaAltNfi;
	
	/**
	 * Runs once, just before insert, and overwrites whatever setLoginIncNfi stored, so every
	 * inserted row carries the same fixed login.
	 */
	@PrePersist
	public void prePersist() {
		this.loginIncNfi = "nfse.nacional";
	}

	/**
	 * Runs only when the provider flushes an update for a changed item, so an item that is only
	 * inserted keeps whatever loginAltNfi was set before, usually null.
	 */
	@PreUpdate
	public void preUpdate() {
		this.loginAltNfi = "nfse.nacional";
	}

	/**
	 * Required owner with the default eager fetch for many-to-one, so loading an item also loads
	 * its LiNotafiscal; persisting an item with a null owner is rejected.
	 */
	@JoinColumn(name = "COD_NFS_NFI", referencedColumnName = "COD_NFS")
	@ManyToOne(optional = false)
	private LiNotafiscal liNotafiscal;

	public Long getCodNfi() {
		return codNfi;
	}

	public Double getQuantidadeNfi() {
		return quantidadeNfi;
	}

	public String getMedidaNfi() {
		return medidaNfi;
	}

	public Double getVlrUnitarioNfi() {
		return vlrUnitarioNfi;
	}

	public Double getValorNfi() {
		return valorNfi;
	}

	public String getDescricaoNfi() {
		return descricaoNfi;
	}

	public Double getDesccondicionalNfi() {
		return desccondicionalNfi;
	}

	public Double getDescincondicionalNfi() {
		return descincondicionalNfi;
	}

	public Double getDeducaobaseNfi() {
		return deducaobaseNfi;
	}

	public Double getValorincentivoNfi() {
		return valorincentivoNfi;
	}

	public String getLoginIncNfi() {
		return loginIncNfi;
	}

	public LocalDateTime getDtaIncNfi() {
		return dtaIncNfi;
	}

	public String getLoginAltNfi() {
		return loginAltNfi;
	}

	public LocalDateTime getDtaAltNfi() {
		return dtaAltNfi;
	}

	public LiNotafiscal getLiNotafiscal() {
		return liNotafiscal;
	}

	public void setCodNfi(Long codNfi) {
		this.codNfi = codNfi;
	}

	public void setQuantidadeNfi(Double quantidadeNfi) {
		this.quantidadeNfi = quantidadeNfi;
	}

	public void setMedidaNfi(String medidaNfi) {
		this.medidaNfi = medidaNfi;
	}

	public void setVlrUnitarioNfi(Double vlrUnitarioNfi) {
		this.vlrUnitarioNfi = vlrUnitarioNfi;
	}

	public void setValorNfi(Double valorNfi) {
		this.valorNfi = valorNfi;
	}

	public void setDescricaoNfi(String descricaoNfi) {
		this.descricaoNfi = descricaoNfi;
	}

	public void setDesccondicionalNfi(Double desccondicionalNfi) {
		this.desccondicionalNfi = desccondicionalNfi;
	}

	public void setDescincondicionalNfi(Double descincondicionalNfi) {
		this.descincondicionalNfi = descincondicionalNfi;
	}

	public void setDeducaobaseNfi(Double deducaobaseNfi) {
		this.deducaobaseNfi = deducaobaseNfi;
	}

	public void setValorincentivoNfi(Double valorincentivoNfi) {
		this.valorincentivoNfi = valorincentivoNfi;
	}

	/**
	 * A value set here before the first persist is replaced by prePersist.
	 */
	public void setLoginIncNfi(String loginIncNfi) {
		this.loginIncNfi = loginIncNfi;
	}

	/**
	 * Replaced by Hibernate's creation timestamp when the row is inserted.
	 */
	public void setDtaIncNfi(LocalDateTime dtaIncNfi) {
		this.dtaIncNfi = dtaIncNfi;
	}

	public void setLoginAltNfi(String loginAltNfi) {
		this.loginAltNfi = loginAltNfi;
	}

	public void setDtaAltNfi(LocalDateTime dtaAltNfi) {
		this.dtaAltNfi = dtaAltNfi;
	}

	public void setLiNotafiscal(LiNotafiscal liNotafiscal) {
		this.liNotafiscal = liNotafiscal;
	}

}
