/*
 * Holds the CBS/IBS tax data for one LiNotafiscal and shares its primary key through the @Id
 * one-to-one join. Codes are stored in plain columns, while LiClassTrib, LiIndOp and Municipio are
 * mapped read-only over those same columns. For this reason, changing a code column is what
 * actually gets saved. setLiClassTrib keeps codCtbIbs in step with the class it receives.
 * Government purchase, recipient and refund-document data live in other tables that point back
 * here.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.FinalidadeNFSeConverter;
import br.com.zalleto.nfse_nacional.model.converters.IndDestinatarioConverter;
import br.com.zalleto.nfse_nacional.model.converters.SituacaoTributariaConverter;
import br.com.zalleto.nfse_nacional.model.converters.TpEnteGovConverter;
import br.com.zalleto.nfse_nacional.model.converters.TpOperacaoEntesGovConverter;
import br.com.zalleto.nfse_nacional.model.enums.FinalidadeNFSe;
import br.com.zalleto.nfse_nacional.model.enums.SituacaoTributaria;
import br.com.zalleto.nfse_nacional.model.enums.TpEnteGov;
import br.com.zalleto.nfse_nacional.model.enums.TpOperacaoEntesGov;
import br.com.zalleto.nfse_nacional.schema.enums.IndDestinatario;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "LI_NOTAFISCAL_CBSIBS")
@Getter
@Setter
public class LiNotafiscalCBSIBS implements Serializable {

	/**
	 * The note association is the key itself, so a row cannot be saved without a note that already
	 * has COD_NFS.
	 */
	@Id
	@OneToOne
	@JoinColumn(name = "COD_NFS_IBS", referencedColumnName = "COD_NFS")
	private LiNotafiscal liNotafiscal;

	/**
	 * Only a newly built instance starts as REGULAR; a loaded row takes whatever the column holds,
	 * null included.
	 */
	@Column(name = "FINNFSE_IBS")
	@Convert(converter = FinalidadeNFSeConverter.class)
	private FinalidadeNFSe finnseIbs = FinalidadeNFSe.REGULAR;

	/**
	 * A new instance starts with 0 here; a loaded row keeps the stored value.
	 */
	@Column(name = "INDFINAL_IBS")
	private Integer indfinalIbs = 0;

	@Column(name = "TPOPER_IBS")
	@Convert(converter = TpOperacaoEntesGovConverter.class)
	private TpOperacaoEntesGov tpoperIbs;

	@Size(max = 6)
	@Column(name = "COD_IDP_IBS")
	private String codIdpIbs;

	@Column(name = "TPENTEGOV_IBS")
	@Convert(converter = TpEnteGovConverter.class)
	private TpEnteGov tpentegovIbs;

	/**
	 * New instances default to DESTINATARIO_ADQUIRENTE; loaded rows keep the stored value.
	 */
	@Column(name = "INDDEST_IBS")
	@Convert(converter = IndDestinatarioConverter.class)
	private IndDestinatario inddestIbs = IndDestinatario.DESTINATARIO_ADQUIRENTE;

	@Size(max = 30)
	@Column(name = "INSCIMOBFISC_IBS")
	private String inscimobfiscIbs;

	@Size(max = 8)
	@Column(name = "CCIB_IBS")
	private String ccibIbs;

	@Column(name = "CST_IBS")
	@Convert(converter = SituacaoTributariaConverter.class)
	private SituacaoTributaria cstIbs;

	@Size(max = 6)
	@Column(name = "COD_CTB_IBS")
	private String codCtbIbs;

	@Size(max = 2)
	@Column(name = "CCREDPRES_IBS")
	private String ccredpresIbs;

	/**
	 * This column is the writable side of municipioIncidencia; set it to change the incidence
	 * municipality.
	 */
	@Column(name = "CMUNINCID_IBS")
	private Integer cmunincidIbs;

	/**
	 * Amounts and rates are kept as Double and saved as given; nothing in this class derives one
	 * from another.
	 */
	@Column(name = "VLR_SERVICOS_IBS")
    private Double vlrServicosIbs;

	@Column(name = "VLR_DEDUCAO_IBS")
    private Double vlrDeducaoIbs;

	@Column(name = "VLR_BC_IBS")
    private Double vlrBcIbs;

	@Column(name = "ALIQ_CBS_IBS")
    private Double aliqCbsIbs;

	@Column(name = "ALIQ_EST_IBS")
    private Double aliqEstIbs;

	@Column(name = "ALIQ_MUN_IBS")
    private Double aliqMunIbs;

	@Column(name = "RED_ALIQ_IBS_MUN_IBS")
    private Double redAliqIbsMunIbs;

	@Column(name = "RED_ALIQ_IBS_UF_IBS")
    private Double redAliqIbsUfIbs;

	@Column(name = "RED_ALIQ_CBS_IBS")
    private Double redAliqCbsIbs;

	@Column(name = "ALIQ_EFET_IBS_MUN_IBS")
    private Double aliqEfetIbsMunIbs;

	@Column(name = "ALIQ_EFET_IBS_UF_IBS")
    private Double aliqEfetIbsUfIbs;

	@Column(name = "ALIQ_EFET_CBS_IBS")
    private Double aliqEfetCbsIbs;

	@Column(name = "VLR_DIFER_IBS_MUN_IBS")
    private Double vlrDiferIbsMunIbs;

	@Column(name = "VLR_DIFER_IBS_UF_IBS")
    private Double vlrDiferIbsUfIbs;

	@Column(name = "VLR_DIFER_CBS_IBS")
    private Double vlrDiferCbsIbs;

	@Column(name = "VLR_IBS_IBS")
    private Double vlrIbsIbs;

	@Column(name = "VLR_CBS_IBS")
    private Double vlrCbsIbs;

	@Column(name = "PREDUTOR_IBS")
    private Double predutorIbs;

	/**
	 * Regular taxation (gTribRegular): CST and classification, effective rates and amounts.
	 */
	@Column(name = "CST_REG_IBS")
	private String cstRegIbs;

	/**
	 * Plain String, unlike cstIbs, so no converter checks or maps this value.
	 */
	@Column(name = "COD_CTB_REG_IBS")
	private String codCtbRegIbs;

	@Column(name = "ALIQ_EFET_UF_REG_IBS")
    private Double aliqEfetUfRegIbs;

	@Column(name = "V_TRIB_UF_REG_IBS")
    private Double vTribUfRegIbs;

	@Column(name = "ALIQ_EFET_MUN_REG_IBS")
    private Double aliqEfetMunRegIbs;

	@Column(name = "V_TRIB_MUN_REG_IBS")
    private Double vTribMunRegIbs;

	@Column(name = "ALIQ_EFET_CBS_REG_IBS")
    private Double aliqEfetCbsRegIbs;

	@Column(name = "V_TRIB_CBS_REG_IBS")
    private Double vTribCbsRegIbs;

	/**
	 * Government purchase (LI_NOTAFISCAL_CBSIBS_GOV), loaded with the note.
	 */
	@OneToOne(mappedBy = "liNotafiscalCBSIBS")
	private LiNotafiscalCbsibsGov compraGovernamental;

	/**
	 * Recipient (LI_NOTAFISCAL_CBSIBS_DEST), loaded with the note; the DPS sends it when indDest is 1.
	 */
	@OneToOne(mappedBy = "liNotafiscalCBSIBS")
	private LiNotafiscalCBSIBSDest destinatario;

	/**
	 * Reimbursement, transfer or refund documents. A Set, so that it is not a second bag fetched
	 * together with the note's items.
	 */
	@OneToMany(mappedBy = "liNotafiscalCBSIBS", fetch = FetchType.EAGER)
	private Set<LiNfCbsibsDocsReeRepRes> documentosReeRepRes = new HashSet<>();

	/**
	 * Read-only over COD_CTB_IBS, the column codCtbIbs writes; the setter below copies the code so
	 * the saved column matches the class that was set.
	 */
	@ManyToOne
	@JoinColumn(name = "COD_CTB_IBS", referencedColumnName = "COD_CTB", insertable = false, updatable = false)
	private LiClassTrib liClassTrib;

	/**
	 * Read-only over COD_IDP_IBS; setting liIndOp alone does not change the saved column, so
	 * codIdpIbs must be set too.
	 */
	@ManyToOne
	@JoinColumn(name = "COD_IDP_IBS", referencedColumnName = "COD_IDP", insertable = false, updatable = false)
	private LiIndOp liIndOp;

	/**
	 * Read-only over CMUNINCID_IBS, so only cmunincidIbs decides what is saved.
	 */
	@JoinColumn(name = "CMUNINCID_IBS", referencedColumnName = "CD_MUNICIPIO", insertable = false, updatable = false)
	@ManyToOne
	private Municipio municipioIncidencia;
	
	/**
	 * The code is copied only when the class is not null, so a class whose getCodCtb returns "X"
	 * makes codCtbIbs "X". Passing null clears the association but leaves codCtbIbs, and the old
	 * code is still saved.
	 */
	public void setLiClassTrib(LiClassTrib liClassTrib) {
		if(liClassTrib != null) {
			this.codCtbIbs = liClassTrib.getCodCtb();
		}
		
		this.liClassTrib = liClassTrib;
	}
}
