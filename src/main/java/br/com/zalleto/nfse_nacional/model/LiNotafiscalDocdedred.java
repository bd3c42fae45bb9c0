/*
 * Maps one row of LI_NOTAFISCAL_DOCDEDRED to a JPA entity that belongs to a LiNotafiscal through a
 * required, lazily loaded many-to-one link on COD_NFS_NFD. The class holds no logic: its getters
 * and setters only move values in and out, and the persistence provider fills the key from a
 * database sequence on insert. String fields carry Bean Validation @Size limits, which are checked
 * only when a validator runs and which let null through; the numeric and date fields carry no
 * constraint here. Callers build an instance, set the owning LiNotafiscal, then persist it.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDate;

@Entity
@Table(name = "LI_NOTAFISCAL_DOCDEDRED")
public class LiNotafiscalDocdedred implements Serializable {

	/**
	 * The key comes from sequence GEN_LI_NOTAFISCAL_DOCDEDRED, and allocationSize 1 makes the
	 * provider take one sequence value per insert instead of reserving a block, so generated ids
	 * match the sequence's own values one for one.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "genLiNotafiscalDocdedred")
	@SequenceGenerator(name = "genLiNotafiscalDocdedred", sequenceName = "GEN_LI_NOTAFISCAL_DOCDEDRED", allocationSize = 1)
	@Column(name = "COD_NFD")
	private Long codNfd;
	@Size(max = 50)
	@Column(name = "CHAVE_NFSE_NFD")
	private String chaveNfseNfd;
	/**
	 * Integer and Long wrappers are used so an unset column is stored as null rather than 0.
	 */
	@Column(name = "CMUN_NFSEMUN_NFD")
	private Integer cmunNfsemunNfd;
	@Column(name = "NNFSE_NFSEMUN_NFD")
	private Long nnfseNfsemunNfd;
	@Size(max = 9)
	@Column(name = "VERIF_NFSEMUN_NFD")
	private String verifNfsemunNfd;
	@Column(name = "NNFS_NF_NFD")
	private Integer nnfsNfNfd;
	@Column(name = "MODNFS_NF_NFD")
	private Integer modnfsNfNfd;
	@Size(max = 9)
	@Column(name = "SERIENFS_NF_NFD")
	private String serienfsNfNfd;
	@Size(max = 255)
	@Column(name = "NDOCFISC_NFD")
	private String ndocfiscNfd;
	@Size(max = 255)
	@Column(name = "NDOC_NFD")
	private String ndocNfd;
	@Size(max = 2)
	@Column(name = "TPDEDRED_NFD")
	private String tpdedredNfd;
	@Size(max = 150)
	@Column(name = "XDESCDED_NFD")
	private String xdescdedNfd;
	/**
	 * LocalDate maps to a date with no time part, so only the day is stored.
	 */
	@Column(name = "DTEMIDOC_NFD")
	private LocalDate dtemidocNfd;
	/**
	 * Both amounts are Double wrappers, so an unset value is stored as null, not 0.0; nothing in
	 * this class relates one amount to the other.
	 */
	@Column(name = "VDEDUTIVEL_NFD")
	private Double vdedutivelNfd;
	@Column(name = "VDEDUCAO_NFD")
	private Double vdeducaoNfd;
	@Size(max = 14)
	@Column(name = "CPFCNPJ_FOR_NFD")
	private String cpfcnpjForNfd;
	@Size(max = 40)
	@Column(name = "NIF_FOR_NFD")
	private String nifForNfd;
	/**
	 * A limit of 1 allows only an empty string, null or a single character.
	 */
	@Size(max = 1)
	@Column(name = "CNAONIF_FOR_NFD")
	private String cnaonifForNfd;
	@Size(max = 15)
	@Column(name = "IM_FOR_NFD")
	private String imForNfd;
	@Size(max = 150)
	@Column(name = "NOME_FOR_NFD")
	private String nomeForNfd;
	@Column(name = "CMUN_FOR_NFD")
	private Integer cmunForNfd;
	@Size(max = 8)
	@Column(name = "CEP_FOR_NFD")
	private String cepForNfd;
	@Size(max = 2)
	@Column(name = "CPAIS_FOR_NFD")
	private String cpaisForNfd;
	@Size(max = 11)
	@Column(name = "CENDPOST_FOR_NFD")
	private String cendpostForNfd;
	@Size(max = 60)
	@Column(name = "CIDADEXT_FOR_NFD")
	private String cidadextForNfd;
	@Size(max = 60)
	@Column(name = "PROVEXT_FOR_NFD")
	private String provextForNfd;
	@Size(max = 255)
	@Column(name = "LOGRA_FOR_NFD")
	private String lograForNfd;
	@Size(max = 60)
	@Column(name = "NRO_FOR_NFD")
	private String nroForNfd;
	@Size(max = 156)
	@Column(name = "COMPL_FOR_NFD")
	private String complForNfd;
	@Size(max = 60)
	@Column(name = "BAIRRO_FOR_NFD")
	private String bairroForNfd;
	@Size(max = 20)
	@Column(name = "FONE_FOR_NFD")
	private String foneForNfd;
	@Size(max = 80)
	@Column(name = "EMAIL_FOR_NFD")
	private String emailForNfd;
	/**
	 * optional = false makes the provider treat a null owner as invalid, so setLiNotafiscal must
	 * be called before persisting. With LAZY fetch a loaded row holds an uninitialized reference,
	 * and the owner's fields are read from the database only on first access.
	 */
	@JoinColumn(name = "COD_NFS_NFD", referencedColumnName = "COD_NFS")
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	private LiNotafiscal liNotafiscal;

	/**
	 * Null until the provider assigns the sequence value at persist.
	 */
	public Long getCodNfd() {
		return codNfd;
	}

	public String getChaveNfseNfd() {
		return chaveNfseNfd;
	}

	public Integer getCmunNfsemunNfd() {
		return cmunNfsemunNfd;
	}

	public Long getNnfseNfsemunNfd() {
		return nnfseNfsemunNfd;
	}

	public String getVerifNfsemunNfd() {
		return verifNfsemunNfd;
	}

	public Integer getNnfsNfNfd() {
		return nnfsNfNfd;
	}

	public Integer getModnfsNfNfd() {
		return modnfsNfNfd;
	}

	public String getSerienfsNfNfd() {
		return serienfsNfNfd;
	}

	public String getNdocfiscNfd() {
		return ndocfiscNfd;
	}

	public String getNdocNfd() {
		return ndocNfd;
	}

	public String getTpdedredNfd() {
		return tpdedredNfd;
	}

	public String getXdescdedNfd() {
		return xdescdedNfd;
	}

	public LocalDate getDtemidocNfd() {
		return dtemidocNfd;
	}

	public Double getVdedutivelNfd() {
		return vdedutivelNfd;
	}

	public Double getVdeducaoNfd() {
		return vdeducaoNfd;
	}

	public String getCpfcnpjForNfd() {
		return cpfcnpjForNfd;
	}

	public String getNifForNfd() {
		return nifForNfd;
	}

	public String getCnaonifForNfd() {
		return cnaonifForNfd;
	}

	public String getImForNfd() {
		return imForNfd;
	}

	public String getNomeForNfd() {
		return nomeForNfd;
	}

	public Integer getCmunForNfd() {
		return cmunForNfd;
	}

	public String getCepForNfd() {
		return cepForNfd;
	}

	public String getCpaisForNfd() {
		return cpaisForNfd;
	}

	public String getCendpostForNfd() {
		return cendpostForNfd;
	}

	public String getCidadextForNfd() {
		return cidadextForNfd;
	}

	public String getProvextForNfd() {
		return provextForNfd;
	}

	public String getLograForNfd() {
		return lograForNfd;
	}

	public String getNroForNfd() {
		return nroForNfd;
	}

	public String getComplForNfd() {
		return complForNfd;
	}

	public String getBairroForNfd() {
		return bairroForNfd;
	}

	public String getFoneForNfd() {
		return foneForNfd;
	}

	public String getEmailForNfd() {
		return emailForNfd;
	}

	/**
	 * May return an uninitialized proxy; touching its fields after the persistence context has
	 * closed raises a lazy-loading error.
	 */
	public LiNotafiscal getLiNotafiscal() {
		return liNotafiscal;
	}

	/**
	 * The id is normally left to the sequence; a value set here on a new instance makes persist
	 * treat it as an existing row rather than a new one.
	 */
	public void setCodNfd(final Long codNfd) {
		this.codNfd = codNfd;
	}

	/**
	 * No length check happens in the setter; an over-long value stays in memory until validation
	 * runs on the entity.
	 */
	public void setChaveNfseNfd(final String chaveNfseNfd) {
		this.chaveNfseNfd = chaveNfseNfd;
	}

	public void setCmunNfsemunNfd(final Integer cmunNfsemunNfd) {
		this.cmunNfsemunNfd = cmunNfsemunNfd;
	}

	public void setNnfseNfsemunNfd(final Long nnfseNfsemunNfd) {
		this.nnfseNfsemunNfd = nnfseNfsemunNfd;
	}

	public void setVerifNfsemunNfd(final String verifNfsemunNfd) {
		this.verifNfsemunNfd = verifNfsemunNfd;
	}

	public void setNnfsNfNfd(final Integer nnfsNfNfd) {
		this.nnfsNfNfd = nnfsNfNfd;
	}

	public void setModnfsNfNfd(final Integer modnfsNfNfd) {
		this.modnfsNfNfd = modnfsNfNfd;
	}

	public void setSerienfsNfNfd(final String serienfsNfNfd) {
		this.serienfsNfNfd = serienfsNfNfd;
	}

	public void setNdocfiscNfd(final String ndocfiscNfd) {
		this.ndocfiscNfd = ndocfiscNfd;
	}

	public void setNdocNfd(final String ndocNfd) {
		this.ndocNfd = ndocNfd;
	}

	public void setTpdedredNfd(final String tpdedredNfd) {
		this.tpdedredNfd = tpdedredNfd;
	}

	public void setXdescdedNfd(final String xdescdedNfd) {
		this.xdescdedNfd = xdescdedNfd;
	}

	public void setDtemidocNfd(final LocalDate dtemidocNfd) {
		this.dtemidocNfd = dtemidocNfd;
	}

	public void setVdedutivelNfd(final Double vdedutivelNfd) {
		this.vdedutivelNfd = vdedutivelNfd;
	}

	public void setVdeducaoNfd(final Double vdeducaoNfd) {
		this.vdeducaoNfd = vdeducaoNfd;
	}

	public void setCpfcnpjForNfd(final String cpfcnpjForNfd) {
		this.cpfcnpjForNfd = cpfcnpjForNfd;
	}

	public void setNifForNfd(final String nifForNfd) {
		this.nifForNfd = nifForNfd;
	}

	public void setCnaonifForNfd(final String cnaonifForNfd) {
		this.cnaonifForNfd = cnaonifForNfd;
	}

	public void setImForNfd(final String imForNfd) {
		this.imForNfd = imForNfd;
	}

	public void setNomeForNfd(final String nomeForNfd) {
		this.nomeForNfd = nomeForNfd;
	}

	public void setCmunForNfd(final Integer cmunForNfd) {
		this.cmunForNfd = cmunForNfd;
	}

	public void setCepForNfd(final String cepForNfd) {
		this.cepForNfd = cepForNfd;
	}

	public void setCpaisForNfd(final String cpaisForNfd) {
		this.cpaisForNfd = cpaisForNfd;
	}

	public void setCendpostForNfd(final String cendpostForNfd) {
		this.cendpostForNfd = cendpostForNfd;
	}

	public void setCidadextForNfd(final String cidadextForNfd) {
		this.cidadextForNfd = cidadextForNfd;
	}

	public void setProvextForNfd(final String provextForNfd) {
		this.provextForNfd = provextForNfd;
	}

	public void setLograForNfd(final String lograForNfd) {
		this.lograForNfd = lograForNfd;
	}

	public void setNroForNfd(final String nroForNfd) {
		this.nroForNfd = nroForNfd;
	}

	public void setComplForNfd(final String complForNfd) {
		this.complForNfd = complForNfd;
	}

	public void setBairroForNfd(final String bairroForNfd) {
		this.bairroForNfd = bairroForNfd;
	}

	public void setFoneForNfd(final String foneForNfd) {
		this.foneForNfd = foneForNfd;
	}

	public void setEmailForNfd(final String emailForNfd) {
		this.emailForNfd = emailForNfd;
	}

	/**
	 * Only this side of the link is set; the database row stores the owner's COD_NFS value in
	 * COD_NFS_NFD.
	 */
	public void setLiNotafiscal(final LiNotafiscal liNotafiscal) {
		this.liNotafiscal = liNotafiscal;
	}

}
