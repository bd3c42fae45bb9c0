/*
 * Maps one row of the LI_NOTAFISCAL table as a JPA entity: the note number, emission data, status,
 * the rate, base and value of each tax, two sets of party data (fields ending in Tom and Pre), RPS
 * data, audit columns, and links to child and lookup entities. Most members are plain field
 * accessors. The few with logic are read-side getters that fill in blank address parts or
 * normalize the series, plus getItemServico/setItemServico, which treat the items list as holding
 * a single item. JPA callbacks stamp a fixed login name and Hibernate fills the two timestamps, so
 * values a caller sets for those columns are replaced when the matching write happens. For the
 * one-to-many and one-to-one links, the child side holds the foreign key, so each child must point
 * back to this note for the link to be stored.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.ResponsavelRetencaoISSQNConverter;
import br.com.zalleto.nfse_nacional.model.converters.StatusNfsConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoIssConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoNotaConverter;
import br.com.zalleto.nfse_nacional.model.enums.ExigibilidadeISS;
import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;
import br.com.zalleto.nfse_nacional.model.enums.ResponsavelRetencaoISSQN;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoIss;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

/**
 * The identifier and the column mappings are all on fields, so JPA reads and writes the fields
 * directly and never calls the getters. This is why the substituting getters below change only
 * what callers see, never what is stored. Serializable lets instances be carried in serialized
 * form along with their loaded associations.
 */
@Entity
@Table(name = "LI_NOTAFISCAL")
public class LiNotafiscal implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With allocationSize 1, every insert takes exactly one value from GEN_LI_NOTAFISCAL, so each
     * new id equals the sequence value fetched for it. The id is null until the entity is
     * persisted or a caller sets one.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "genLiNotafiscal")
    @SequenceGenerator(name = "genLiNotafiscal", sequenceName = "GEN_LI_NOTAFISCAL", allocationSize = 1)
    @Column(name = "COD_NFS")
    private Long codNfs;
    @Column(name = "NRNOTA_NFS")
    private Long nrnotaNfs;
    @Column(name = "DATAEMISSAO_NFS")
    private LocalDate dataemissaoNfs;
    @Column(name = "HORAEMISSAO_NFS")
    private LocalTime horaemissaoNfs;

    /**
     * The enum-to-column translation for this field lives in TipoNotaConverter, so changing the
     * stored codes means changing that converter, not this field.
     */
    @Column(name = "TIPONOTA_NFS")
    @Convert(converter = TipoNotaConverter.class)
    private TipoNota tiponotaNfs;

    /**
     * StatusNfsConverter decides how each status is written to and read from STATUS_NFS. An
     * unknown stored code fails or maps according to that converter.
     */
    @Column(name = "STATUS_NFS")
    @Convert(converter = StatusNfsConverter.class)
    private StatusNfs statusNfs;
    @Size(max = 50)
    @Column(name = "CODSEGURANCA_NFS")
    private String codsegurancaNfs;
    @Column(name = "ALIQUOTA_NFS")
    private Double aliquotaNfs;

    @Column(name = "IMPOSTORETIDO_NFS")
    private SimNao impostoretidoNfs = SimNao.NAO;

    @Column(name = "RESPONSAVELRETENCAO_NFS")
    @Convert(converter = ResponsavelRetencaoISSQNConverter.class)
    private ResponsavelRetencaoISSQN responsavelretencaoNfs;
    @Column(name = "ISSQNFORAMUNICIPIO_NFS")
    private SimNao issqnforamunicipioNfs;
    /**
     * Stored as a one-character String rather than the SimNao enum used by the other yes/no
     * columns, so no conversion or check is applied to its content.
     */
    @Size(max = 1)
    @Column(name = "ATINGIUSUBLIMITE_NFS")
    private String atingiusublimiteNfs;
    /**
     * Each withheld tax uses the same four fields in the same order: an incidence flag, a rate, a
     * calculation base and a value. The entity stores each one as given and derives none of them
     * from the others, so callers must keep the value consistent with the rate and base.
     */
    @Column(name = "INCIDE_IRRF_NFS")
    private SimNao incideIrrfNfs;
    @Column(name = "ALIQUOTAIRRF_NFS")
    private Double aliquotairrfNfs;
    @Column(name = "BASECALCULOIRRF_NFS")
    private Double basecalculoirrfNfs;
    @Column(name = "VALORIRRF_NFS")
    private Double valorirrfNfs;
    @Column(name = "INCIDE_PIS_NFS")
    private SimNao incidePisNfs;
    @Column(name = "ALIQUOTAPIS_NFS")
    private Double aliquotapisNfs;
    @Column(name = "BASECALCULOPIS_NFS")
    private Double basecalculopisNfs;
    @Column(name = "VALORPIS_NFS")
    private Double valorpisNfs;
    @Column(name = "INCIDE_COFINS_NFS")
    private SimNao incideCofinsNfs;
    @Column(name = "ALIQUOTACOFINS_NFS")
    private Double aliquotacofinsNfs;
    @Column(name = "BASECALCULOCOFINS_NFS")
    private Double basecalculocofinsNfs;
    @Column(name = "VALORCOFINS_NFS")
    private Double valorcofinsNfs;
    @Column(name = "INCIDE_CSLL_NFS")
    private SimNao incideCsllNfs;
    @Column(name = "ALIQUOTACSLL_NFS")
    private Double aliquotacsllNfs;
    @Column(name = "BASECALCULOCSLL_NFS")
    private Double basecalculocsllNfs;
    @Column(name = "VALORCSLL_NFS")
    private Double valorcsllNfs;
    @Column(name = "INCIDE_INSS_NFS")
    private SimNao incideInssNfs;
    @Column(name = "ALIQUOTAINSS_NFS")
    private Double aliquotainssNfs;
    @Column(name = "BASECALCULOINSS_NFS")
    private Double basecalculoinssNfs;
    @Column(name = "VALORINSS_NFS")
    private Double valorinssNfs;
    @Column(name = "INCIDE_SEST_NFS")
    private SimNao incideSestNfs;
    @Column(name = "ALIQUOTASEST_NFS")
    private Double aliquotasestNfs;
    @Column(name = "BASECALCULOSEST_NFS")
    private Double basecalculosestNfs;
    @Column(name = "VALORSEST_NFS")
    private Double valorsestNfs;
    /**
     * A single total for other retentions, with no flag, rate or base of its own.
     */
    @Column(name = "OUTRASRETENCOES_NFS")
    private Double outrasretencoesNfs;

    /**
     * The Tom-suffixed fields below hold one party's name, address and contact data as copied onto
     * the note. The Pre-suffixed block further down mirrors them for the other party.
     */
    @Size(max = 150)
    @Column(name = "NOME_RAZAOSOCIAL_TOM_NFS")
    private String nomeRazaosocialTomNfs;
    @Size(max = 150)
    @Column(name = "NOME_FANTASIA_TOM_NFS")
    private String nomeFantasiaTomNfs;
    @Size(max = 125)
    @Column(name = "LOGRADOURO_TOM_NFS")
    private String logradouroTomNfs;
    @Size(max = 10)
    @Column(name = "NUMERO_TOM_NFS")
    private String numeroTomNfs;
    @Size(max = 60)
    @Column(name = "COMPLEMENTO_TOM_NFS")
    private String complementoTomNfs;
    @Size(max = 60)
    @Column(name = "BAIRRO_TOM_NFS")
    private String bairroTomNfs;

    /**
     * Two separate flags: this one carries the Tom suffix, and the next one has no party suffix.
     * They are read and written independently.
     */
    @Column(name = "FORA_PAIS_TOM_NFS")
    private SimNao foraPaisTomNfs;

    @Column(name = "FORA_PAIS_NFS")
    private SimNao foraPaisNfs;

    @Size(max = 9)
    @Column(name = "CEP_TOM_NFS")
    private String cepTomNfs;
    @Size(max = 18)
    @Column(name = "CPF_CNPJ_TOM_NFS")
    private String cpfCnpjTomNfs;
    @Size(max = 80)
    @Column(name = "EMAIL_TOM_NFS")
    private String emailTomNfs;
    @Size(max = 15)
    @Column(name = "FONE_TOM_NFS")
    private String foneTomNfs;
    @Size(max = 25)
    @Column(name = "INSCRM_TOM_NFS")
    private String inscrmTomNfs;

    @Column(name = "NUMERORPS_NFS")
    private Integer numerorpsNfs;
    /**
     * Because insertable and updatable are false, JPA never includes TIPORPS_NFS in an INSERT or
     * UPDATE. The field only reflects what was read from the row, and values given through the
     * setter or the constructor stay in memory.
     */
    @Size(max = 50)
    @Column(name = "TIPORPS_NFS", insertable = false, updatable = false)
    private String tiporpsNfs;
    @Size(max = 20)
    @Column(name = "SERIERPS_NFS")
    private String serierpsNfs;
    /**
     * Unlike the note's own emission data, which is split into a LocalDate and a LocalTime, the
     * RPS emission is a single LocalDateTime.
     */
    @Column(name = "DATAEMISSAORPS_NFS")
    private LocalDateTime dataemissaorpsNfs;
    @Column(name = "DATACOMPETE_NFS")
    private LocalDate datacompeteNfs;
    @Column(name = "EXIGIBILIDADEISS_PRE_NFS")
    private ExigibilidadeISS exigibilidadeissPreNfs;
    @Size(max = 30)
    @Column(name = "PROCESSOEXIGIBILIDADE_PRE_NFS")
    private String processoexigibilidadePreNfs;
    @Column(name = "REGIMEESPECIALTRIB_PRE_NFS")
    private RegimeEspecialTributacao regimeespecialtribPreNfs;
    @Column(name = "OPTANTESIMPLES_PRE_NFS")
    private SimNao optantesimplesPreNfs;
    @Column(name = "INCENTIVOFISCAL_PRE_NFS")
    private SimNao incentivofiscalPreNfs;
    /**
     * prePersist overwrites this field before every insert, so a login passed in by a caller is
     * not what gets stored.
     */
    @Size(max = 30)
    @Column(name = "LOGIN_INC_NFS")
    private String loginIncNfs;

    /**
     * Hibernate assigns this timestamp when the row is inserted, replacing any value set
     * beforehand.
     */
    @Column(name = "DTA_INC_NFS")
    @CreationTimestamp
    private LocalDateTime dtaIncNfs;

    @Size(max = 30)
    @Column(name = "LOGIN_ALT_NFS")
    private String loginAltNfs;

    /**
     * Hibernate refreshes this timestamp on each write of the entity, so values set through
     * setDtaAltNfs or the constructor do not reach the column.
     */
    @Column(name = "DTA_ALT_NFS")
    @UpdateTimestamp
    private LocalDateTime dtaAltNfs;

    @Size(max = 100)
    @Column(name = "MUNICIPIO_TOM_NFS")
    private String municipioTomNfs;
    @Size(max = 100)
    @Column(name = "ESTADO_PROVINCIA_NFS")
    private String estadoProvinciaNfs;
    /**
     * The integer codes from here to codSnfNfs are stored as bare numbers, with no association to
     * the entity they refer to. Unlike the Municipio links below, nothing checks that a matching
     * row exists.
     */
    @Column(name = "COD_PAIS_TOM_NFS")
    private Integer codPaisTomNfs;
    @Column(name = "CD_MUNICIPIOPRESTACAO_NFS")
    private Integer cdMunicipioprestacaoNfs;
    @Column(name = "CD_PAISPRESTACAO_NFS")
    private Integer cdPaisprestacaoNfs;
    @Column(name = "COD_ENF_NFS")
    private Integer codEnfNfs;
    @Column(name = "COD_SNF_NFS")
    private Integer codSnfNfs;
    @Column(name = "CODLEI_LC116_NFS")
    private String codleiLc116Nfs;
    @Column(name = "DESCATV_LC116_NFS")
    private String descatvLc116Nfs;
    /**
     * Kept separate from valorApuracaoIssNfs below. The two are independent columns, and neither
     * is computed from the other here.
     */
    @Column(name = "VALORISS_NFS")
    private Double valorissNfs;
    /**
     * ISSQN assessed and stored with the note; when present, it is the value sent in vISSQN.
     */
    @Column(name = "VALOR_APURACAO_ISS_NFS")
    private Double valorApuracaoIssNfs;
    /**
     * TipoIssConverter controls how the ISS type is written to TIPOISS_PRE_NFS.
     */
    @Column(name = "TIPOISS_PRE_NFS")
    @Convert(converter = TipoIssConverter.class)
    private TipoIss tipoissPreNfs;
    @Size(max = 150)
    @Column(name = "NOME_RAZAOSOCIAL_PRE_NFS")
    private String nomeRazaosocialPreNfs;
    @Size(max = 128)
    @Column(name = "LOGRADOURO_PRE_NFS")
    private String logradouroPreNfs;
    @Size(max = 10)
    @Column(name = "NUMERO_PRE_NFS")
    private String numeroPreNfs;
    @Size(max = 100)
    @Column(name = "COMPLEMENTO_PRE_NFS")
    private String complementoPreNfs;
    @Size(max = 60)
    @Column(name = "BAIRRO_PRE_NFS")
    private String bairroPreNfs;
    @Size(max = 9)
    @Column(name = "CEP_PRE_NFS")
    private String cepPreNfs;
    @Size(max = 18)
    @Column(name = "CPF_CNPJ_PRE_NFS")
    private String cpfCnpjPreNfs;
    @Size(max = 20)
    @Column(name = "RG_INSCRI_PRE_NFS")
    private String rgInscriPreNfs;
    @Size(max = 80)
    @Column(name = "EMAIL_PRE_NFS")
    private String emailPreNfs;
    @Size(max = 15)
    @Column(name = "FONE_PRE_NFS")
    private String fonePreNfs;
    @Size(max = 25)
    @Column(name = "INSCRM_PRE_NFS")
    private String inscrmPreNfs;
    @Size(max = 100)
    @Column(name = "MUNICIPIO_PRE_NFS")
    private String municipioPreNfs;
    /**
     * Held as text of up to 128 characters, not as a number, so any formatting or parsing is up to
     * the code that reads it.
     */
    @Size(max = 128)
    @Column(name = "VALOR_TRIBUTOS_NFS")
    private String valorTributosNfs;

    /**
     * Stored as-is. Nothing in this entity assigns or checks it.
     */
    @Column(name = "ADN_NSU_NFS")
    private Long adnNsuNfs;

    /**
     * Loaded lazily, so the first access must happen while the persistence context is still open.
     * With orphanRemoval, removing an element from this list deletes that child row on flush. The
     * child's liNotafiscal field holds the foreign key.
     */
    @OneToMany(mappedBy = "liNotafiscal", fetch = FetchType.LAZY, cascade = CascadeType.ALL, orphanRemoval = true)
    private List<LiNotafiscalDocdedred> liNotafiscalDocdedreds;

    /**
     * Loaded eagerly with every note, and all operations cascade to the items. There is no
     * orphanRemoval, so an item removed from the list is not deleted. Its row keeps its link until
     * the item's own liNotafiscal reference changes.
     */
    @OneToMany(mappedBy = "liNotafiscal", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    private List<LiNotafiscalItens> liNotafiscalItens;

    /**
     * Inverse side of a one-to-one link. The intermediary's liNotafiscal field owns the key, and
     * persist, merge and remove on the note cascade to it.
     */
    @OneToOne(mappedBy = "liNotafiscal", cascade = {CascadeType.ALL}, fetch = FetchType.EAGER)
    private LiNotaintermediario intermediario;

    /**
     * Here the owning field on the other side is notaCancelada, not liNotafiscal, so the
     * cancellation record must set that field to link itself to this note.
     */
    @OneToOne(mappedBy = "notaCancelada", cascade = {CascadeType.ALL}, fetch = FetchType.EAGER)
    private LiNotasubcancelada cancelamento;

    /**
     * Loaded eagerly with the note. Like the other one-to-one links, it is stored only when the
     * national record's liNotafiscal points back here.
     */
    @OneToOne(mappedBy = "liNotafiscal", cascade = {CascadeType.ALL}, fetch = FetchType.EAGER)
    private LiNotafiscalNacional notaNacional;

    /**
     * The cascade list leaves out REFRESH, so refreshing the note does not reload this record. No
     * fetch type is given, so the JPA default for one-to-one, eager, applies.
     */
    @OneToOne(mappedBy = "liNotafiscal", cascade = {CascadeType.DETACH, CascadeType.REMOVE, CascadeType.PERSIST, CascadeType.MERGE})
    private LiNotafiscalCBSIBS liNotafiscalCBSIBS;

    /**
     * Provider data stored with the note (LI_NOTA_PRESTADOR), read-only here.
     */
    @OneToOne(mappedBy = "liNotafiscal")
    private LiNotaPrestador liNotaPrestador;

    /**
     * Only DETACH cascades, so persisting or merging the note never saves a Municipio. The
     * referenced municipality must already exist, and only its CD_MUNICIPIO value is written to
     * the join column.
     */
    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name = "CD_MUNICIPIOINCIDENCIAISS_NFS", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipioIncidencia;

    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name = "COD_MUNICIPIO_PRE_NFS", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipioPrestador;

    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name = "COD_MUNICIPIO_TOM_NFS", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipioTomador;

    /**
     * Lookup links share the same rule: the note stores only the referenced key, and detaching the
     * note also detaches the loaded lookup entity.
     */
    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name = "COD_MEC_NFS", referencedColumnName = "COD_MEC")
    private LiMovimentoeco liMovimentoeco;

    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name = "COD_ATI_NFS", referencedColumnName = "COD_ATI")
    private LiAtividades liAtividades;

    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name = "COD_SNB_NFS", referencedColumnName = "COD_SNB")
    private LiServicoNbs liServicoNbs;

    /**
     * Treats the first element as the service item. It returns null for a null list, an empty
     * list, or a list whose first element is null. List.getFirst needs Java 21 or later.
     */
    public LiNotafiscalItens getItemServico() {
        return liNotafiscalItens != null && !liNotafiscalItens.isEmpty() ? liNotafiscalItens.getFirst() : null;
    }

    /**
     * Clearing the list does not delete the old item rows, because this collection has no
     * orphanRemoval. The new item is linked to this note only if its own liNotafiscal field refers
     * to it. Passing null leaves a one-element list holding null, and getItemServico then returns
     * null.
     */
    public void setItemServico(LiNotafiscalItens itemServico) {
        if (liNotafiscalItens == null) {
            liNotafiscalItens = new ArrayList<>();
        }

        liNotafiscalItens.clear();
        liNotafiscalItens.add(itemServico);
    }

    /**
     * Prints only the number, the security code and the Tom CPF/CNPJ, under the label cpfCnpjNfs.
     * It touches no association, so it can be called on a detached note without loading lazy data.
     */
    @Override
    @Transient
    public String toString() {
        return "LiNotafiscal { "
                + "nrnotaNfs = " + nrnotaNfs + ", "
                + "codsegurancaNfs='" + codsegurancaNfs + "', "
                + "cpfCnpjNfs='" + cpfCnpjTomNfs + "' "
                + "}";
    }

    /**
     * JPA calls this just before the INSERT. It sets a fixed login and leaves loginAltNfs as it
     * was.
     */
    @PrePersist
    public void prePersist() {
        loginIncNfs = "nfse.nacional";
    }

    /**
     * Despite its name, this runs before an UPDATE is flushed for a changed entity, not on every
     * merge call. An unchanged note keeps its previous loginAltNfs.
     */
    @PreUpdate
    public void preMerge() {
        loginAltNfs = "nfse.nacional";
    }

    /**
     * StringUtils.isBlank treats null, "" and whitespace-only strings alike. For example, "  "
     * returns "S/N", while "12A" is returned unchanged. The stored field keeps the original value.
     */
    public String getNumeroPreNfs() {
        if (StringUtils.isBlank(numeroPreNfs)) {
            return "S/N";
        }
        return numeroPreNfs;
    }

    /**
     * Same substitution as getNumeroPreNfs, written without StringUtils: a null or blank value
     * reads as "S/N".
     */
    public String getNumeroTomNfs() {
        return (numeroTomNfs != null && !numeroTomNfs.isBlank()) ? numeroTomNfs : "S/N";
    }

    /**
     * A null or blank street reads as "N/I". Because JPA uses field access, the placeholder is
     * never saved back to the column.
     */
    public String getLogradouroTomNfs() {
        return (logradouroTomNfs != null && !logradouroTomNfs.isBlank()) ? logradouroTomNfs : "N/I";
    }

    public String getBairroTomNfs() {
        return (bairroTomNfs != null && !bairroTomNfs.isBlank()) ? bairroTomNfs : "N/I";
    }

    /**
     * Removes every non-digit character. If nothing remains, or only zeros remain, it returns "1".
     * Examples: "A-01" gives "01", "12B" gives "12", "000" and "ABC" both give "1". A null series
     * stays null, so callers still need their own null check.
     */
    public String getSerierpsNfs() {
        if (serierpsNfs != null) {
            String serie = serierpsNfs.replaceAll("\\D", "");
            return (!serie.isEmpty() && !serie.replaceAll("0", "").isEmpty()) ? serie : "1";
        }
        return serierpsNfs;
    }

    public Long getCodNfs() {
        return codNfs;
    }

    public Long getNrnotaNfs() {
        return nrnotaNfs;
    }

    public LocalDate getDataemissaoNfs() {
        return dataemissaoNfs;
    }

    public LocalTime getHoraemissaoNfs() {
        return horaemissaoNfs;
    }

    public TipoNota getTiponotaNfs() {
        return tiponotaNfs;
    }

    public StatusNfs getStatusNfs() {
        return statusNfs;
    }

    public String getCodsegurancaNfs() {
        return codsegurancaNfs;
    }

    public Double getAliquotaNfs() {
        return aliquotaNfs;
    }

    /**
     * Holds NAO on a freshly built entity unless the full constructor or the setter supplied
     * another value, which could also be null.
     */
    public SimNao getImpostoretidoNfs() {
        return impostoretidoNfs;
    }

    public ResponsavelRetencaoISSQN getResponsavelretencaoNfs() {
        return responsavelretencaoNfs;
    }

    public SimNao getIssqnforamunicipioNfs() {
        return issqnforamunicipioNfs;
    }

    public String getAtingiusublimiteNfs() {
        return atingiusublimiteNfs;
    }

    public SimNao getIncideIrrfNfs() {
        return incideIrrfNfs;
    }

    public Double getAliquotairrfNfs() {
        return aliquotairrfNfs;
    }

    public Double getBasecalculoirrfNfs() {
        return basecalculoirrfNfs;
    }

    public Double getValorirrfNfs() {
        return valorirrfNfs;
    }

    public SimNao getIncidePisNfs() {
        return incidePisNfs;
    }

    public Double getAliquotapisNfs() {
        return aliquotapisNfs;
    }

    public Double getBasecalculopisNfs() {
        return basecalculopisNfs;
    }

    public Double getValorpisNfs() {
        return valorpisNfs;
    }

    public SimNao getIncideCofinsNfs() {
        return incideCofinsNfs;
    }

    public Double getAliquotacofinsNfs() {
        return aliquotacofinsNfs;
    }

    public Double getBasecalculocofinsNfs() {
        return basecalculocofinsNfs;
    }

    public Double getValorcofinsNfs() {
        return valorcofinsNfs;
    }

    public SimNao getIncideCsllNfs() {
        return incideCsllNfs;
    }

    public Double getAliquotacsllNfs() {
        return aliquotacsllNfs;
    }

    public Double getBasecalculocsllNfs() {
        return basecalculocsllNfs;
    }

    public Double getValorcsllNfs() {
        return valorcsllNfs;
    }

    public SimNao getIncideInssNfs() {
        return incideInssNfs;
    }

    public Double getAliquotainssNfs() {
        return aliquotainssNfs;
    }

    public Double getBasecalculoinssNfs() {
        return basecalculoinssNfs;
    }

    public Double getValorinssNfs() {
        return valorinssNfs;
    }

    public SimNao getIncideSestNfs() {
        return incideSestNfs;
    }

    public Double getAliquotasestNfs() {
        return aliquotasestNfs;
    }

    public Double getBasecalculosestNfs() {
        return basecalculosestNfs;
    }

    public Double getValorsestNfs() {
        return valorsestNfs;
    }

    public Double getOutrasretencoesNfs() {
        return outrasretencoesNfs;
    }

    public String getNomeRazaosocialTomNfs() {
        return nomeRazaosocialTomNfs;
    }

    public String getNomeFantasiaTomNfs() {
        return nomeFantasiaTomNfs;
    }

    public String getComplementoTomNfs() {
        return complementoTomNfs;
    }

    public SimNao getForaPaisTomNfs() {
        return foraPaisTomNfs;
    }

    public SimNao getForaPaisNfs() {
        return foraPaisNfs;
    }

    public String getCepTomNfs() {
        return cepTomNfs;
    }

    public String getCpfCnpjTomNfs() {
        return cpfCnpjTomNfs;
    }

    public String getEmailTomNfs() {
        return emailTomNfs;
    }

    public String getFoneTomNfs() {
        return foneTomNfs;
    }

    public String getInscrmTomNfs() {
        return inscrmTomNfs;
    }

    public Integer getNumerorpsNfs() {
        return numerorpsNfs;
    }

    /**
     * Returns the value read from the row, or a value given in memory that was never written,
     * because the column is read-only in this mapping.
     */
    public String getTiporpsNfs() {
        return tiporpsNfs;
    }

    public LocalDateTime getDataemissaorpsNfs() {
        return dataemissaorpsNfs;
    }

    public LocalDate getDatacompeteNfs() {
        return datacompeteNfs;
    }

    public ExigibilidadeISS getExigibilidadeissPreNfs() {
        return exigibilidadeissPreNfs;
    }

    public String getProcessoexigibilidadePreNfs() {
        return processoexigibilidadePreNfs;
    }

    public RegimeEspecialTributacao getRegimeespecialtribPreNfs() {
        return regimeespecialtribPreNfs;
    }

    public SimNao getOptantesimplesPreNfs() {
        return optantesimplesPreNfs;
    }

    public SimNao getIncentivofiscalPreNfs() {
        return incentivofiscalPreNfs;
    }

    /**
     * After the note has been inserted, this reflects the fixed login set in prePersist, not
     * whatever was set before.
     */
    public String getLoginIncNfs() {
        return loginIncNfs;
    }

    public LocalDateTime getDtaIncNfs() {
        return dtaIncNfs;
    }

    public String getLoginAltNfs() {
        return loginAltNfs;
    }

    public LocalDateTime getDtaAltNfs() {
        return dtaAltNfs;
    }

    public String getMunicipioTomNfs() {
        return municipioTomNfs;
    }

    public String getEstadoProvinciaNfs() {
        return estadoProvinciaNfs;
    }

    public Integer getCodPaisTomNfs() {
        return codPaisTomNfs;
    }

    public Integer getCdMunicipioprestacaoNfs() {
        return cdMunicipioprestacaoNfs;
    }

    public Integer getCdPaisprestacaoNfs() {
        return cdPaisprestacaoNfs;
    }

    public Integer getCodEnfNfs() {
        return codEnfNfs;
    }

    public Integer getCodSnfNfs() {
        return codSnfNfs;
    }

    public String getCodleiLc116Nfs() {
        return codleiLc116Nfs;
    }

    public String getDescatvLc116Nfs() {
        return descatvLc116Nfs;
    }

    /**
     * Reads VALORISS_NFS only. getValorApuracaoIssNfs reads a different column, and neither getter
     * falls back to the other.
     */
    public Double getValorissNfs() {
        return valorissNfs;
    }

    public TipoIss getTipoissPreNfs() {
        return tipoissPreNfs;
    }

    public String getNomeRazaosocialPreNfs() {
        return nomeRazaosocialPreNfs;
    }

    public String getLogradouroPreNfs() {
        return logradouroPreNfs;
    }

    public String getComplementoPreNfs() {
        return complementoPreNfs;
    }

    public String getBairroPreNfs() {
        return bairroPreNfs;
    }

    public String getCepPreNfs() {
        return cepPreNfs;
    }

    public String getCpfCnpjPreNfs() {
        return cpfCnpjPreNfs;
    }

    public String getRgInscriPreNfs() {
        return rgInscriPreNfs;
    }

    public String getEmailPreNfs() {
        return emailPreNfs;
    }

    public String getFonePreNfs() {
        return fonePreNfs;
    }

    public String getInscrmPreNfs() {
        return inscrmPreNfs;
    }

    public String getMunicipioPreNfs() {
        return municipioPreNfs;
    }

    public String getValorTributosNfs() {
        return valorTributosNfs;
    }

    public Long getAdnNsuNfs() {
        return adnNsuNfs;
    }

    /**
     * Accessing elements outside an open persistence context can fail with a lazy-initialization
     * error, because this collection is loaded lazily.
     */
    public List<LiNotafiscalDocdedred> getLiNotafiscalDocdedreds() {
        return liNotafiscalDocdedreds;
    }

    /**
     * Returns the live list, not a copy. Adding or removing through it changes what gets cascaded,
     * and may also change what getItemServico returns.
     */
    public List<LiNotafiscalItens> getLiNotafiscalItens() {
        return liNotafiscalItens;
    }

    public LiNotaintermediario getIntermediario() {
        return intermediario;
    }

    public LiNotasubcancelada getCancelamento() {
        return cancelamento;
    }

    public LiNotafiscalNacional getNotaNacional() {
        return notaNacional;
    }

    public LiNotafiscalCBSIBS getLiNotafiscalCBSIBS() {
        return liNotafiscalCBSIBS;
    }

    public LiNotaPrestador getLiNotaPrestador() {
        return liNotaPrestador;
    }

    public Double getValorApuracaoIssNfs() {
        return valorApuracaoIssNfs;
    }

    /**
     * IBGE code of the municipality of incidence, read from the municipioIncidencia association.
     */
    public Integer getCdMunicipioincidenciaissNfs() {
        // Returns null when no incidence municipality is linked. Otherwise the code comes from the
        // associated Municipio, since the join column is not mapped to a field of its own.
        return municipioIncidencia == null ? null : municipioIncidencia.getCdMunicipio();
    }

    /**
     * The same REGIMEESPECIALTRIB_PRE_NFS value as getRegimeespecialtribPreNfs.
     */
    public RegimeEspecialTributacao getRegimeespecialtribNfs() {
        return regimeespecialtribPreNfs;
    }

    /**
     * Key in LiNotafiscalPK form, for messages. Only codNfs is filled, since this table maps no
     * company.
     */
    public LiNotafiscalPK getPk() {
        // Long.intValue keeps only the low 32 bits, so an id above Integer.MAX_VALUE wraps. For
        // example, 2147483648 becomes -2147483648. A null id gives a key whose second part is
        // null.
        return new LiNotafiscalPK(null, codNfs == null ? null : codNfs.intValue());
    }

    public Municipio getMunicipioIncidencia() {
        return municipioIncidencia;
    }

    public Municipio getMunicipioPrestador() {
        return municipioPrestador;
    }

    public Municipio getMunicipioTomador() {
        return municipioTomador;
    }

    public LiMovimentoeco getLiMovimentoeco() {
        return liMovimentoeco;
    }

    public LiAtividades getLiAtividades() {
        return liAtividades;
    }

    public LiServicoNbs getLiServicoNbs() {
        return liServicoNbs;
    }

    public void setCodNfs(final Long codNfs) {
        this.codNfs = codNfs;
    }

    public void setNrnotaNfs(final Long nrnotaNfs) {
        this.nrnotaNfs = nrnotaNfs;
    }

    public void setDataemissaoNfs(final LocalDate dataemissaoNfs) {
        this.dataemissaoNfs = dataemissaoNfs;
    }

    public void setHoraemissaoNfs(final LocalTime horaemissaoNfs) {
        this.horaemissaoNfs = horaemissaoNfs;
    }

    public void setTiponotaNfs(final TipoNota tiponotaNfs) {
        this.tiponotaNfs = tiponotaNfs;
    }

    public void setStatusNfs(final StatusNfs statusNfs) {
        this.statusNfs = statusNfs;
    }

    public void setCodsegurancaNfs(final String codsegurancaNfs) {
        this.codsegurancaNfs = codsegurancaNfs;
    }

    public void setAliquotaNfs(final Double aliquotaNfs) {
        this.aliquotaNfs = aliquotaNfs;
    }

    /**
     * Replaces the NAO default. Passing null stores null in IMPOSTORETIDO_NFS.
     */
    public void setImpostoretidoNfs(final SimNao impostoretidoNfs) {
        this.impostoretidoNfs = impostoretidoNfs;
    }

    public void setResponsavelretencaoNfs(final ResponsavelRetencaoISSQN responsavelretencaoNfs) {
        this.responsavelretencaoNfs = responsavelretencaoNfs;
    }

    public void setIssqnforamunicipioNfs(final SimNao issqnforamunicipioNfs) {
        this.issqnforamunicipioNfs = issqnforamunicipioNfs;
    }

    public void setAtingiusublimiteNfs(final String atingiusublimiteNfs) {
        this.atingiusublimiteNfs = atingiusublimiteNfs;
    }

    public void setIncideIrrfNfs(final SimNao incideIrrfNfs) {
        this.incideIrrfNfs = incideIrrfNfs;
    }

    public void setAliquotairrfNfs(final Double aliquotairrfNfs) {
        this.aliquotairrfNfs = aliquotairrfNfs;
    }

    public void setBasecalculoirrfNfs(final Double basecalculoirrfNfs) {
        this.basecalculoirrfNfs = basecalculoirrfNfs;
    }

    public void setValorirrfNfs(final Double valorirrfNfs) {
        this.valorirrfNfs = valorirrfNfs;
    }

    public void setIncidePisNfs(final SimNao incidePisNfs) {
        this.incidePisNfs = incidePisNfs;
    }

    public void setAliquotapisNfs(final Double aliquotapisNfs) {
        this.aliquotapisNfs = aliquotapisNfs;
    }

    public void setBasecalculopisNfs(final Double basecalculopisNfs) {
        this.basecalculopisNfs = basecalculopisNfs;
    }

    public void setValorpisNfs(final Double valorpisNfs) {
        this.valorpisNfs = valorpisNfs;
    }

    public void setIncideCofinsNfs(final SimNao incideCofinsNfs) {
        this.incideCofinsNfs = incideCofinsNfs;
    }

    public void setAliquotacofinsNfs(final Double aliquotacofinsNfs) {
        this.aliquotacofinsNfs = aliquotacofinsNfs;
    }

    public void setBasecalculocofinsNfs(final Double basecalculocofinsNfs) {
        this.basecalculocofinsNfs = basecalculocofinsNfs;
    }

    public void setValorcofinsNfs(final Double valorcofinsNfs) {
        this.valorcofinsNfs = valorcofinsNfs;
    }

    public void setIncideCsllNfs(final SimNao incideCsllNfs) {
        this.incideCsllNfs = incideCsllNfs;
    }

    public void setAliquotacsllNfs(final Double aliquotacsllNfs) {
        this.aliquotacsllNfs = aliquotacsllNfs;
    }

    public void setBasecalculocsllNfs(final Double basecalculocsllNfs) {
        this.basecalculocsllNfs = basecalculocsllNfs;
    }

    public void setValorcsllNfs(final Double valorcsllNfs) {
        this.valorcsllNfs = valorcsllNfs;
    }

    public void setIncideInssNfs(final SimNao incideInssNfs) {
        this.incideInssNfs = incideInssNfs;
    }

    public void setAliquotainssNfs(final Double aliquotainssNfs) {
        this.aliquotainssNfs = aliquotainssNfs;
    }

    public void setBasecalculoinssNfs(final Double basecalculoinssNfs) {
        this.basecalculoinssNfs = basecalculoinssNfs;
    }

    public void setValorinssNfs(final Double valorinssNfs) {
        this.valorinssNfs = valorinssNfs;
    }

    public void setIncideSestNfs(final SimNao incideSestNfs) {
        this.incideSestNfs = incideSestNfs;
    }

    public void setAliquotasestNfs(final Double aliquotasestNfs) {
        this.aliquotasestNfs = aliquotasestNfs;
    }

    public void setBasecalculosestNfs(final Double basecalculosestNfs) {
        this.basecalculosestNfs = basecalculosestNfs;
    }

    public void setValorsestNfs(final Double valorsestNfs) {
        this.valorsestNfs = valorsestNfs;
    }

    public void setOutrasretencoesNfs(final Double outrasretencoesNfs) {
        this.outrasretencoesNfs = outrasretencoesNfs;
    }

    public void setNomeRazaosocialTomNfs(final String nomeRazaosocialTomNfs) {
        this.nomeRazaosocialTomNfs = nomeRazaosocialTomNfs;
    }

    public void setNomeFantasiaTomNfs(final String nomeFantasiaTomNfs) {
        this.nomeFantasiaTomNfs = nomeFantasiaTomNfs;
    }

    public void setLogradouroTomNfs(final String logradouroTomNfs) {
        this.logradouroTomNfs = logradouroTomNfs;
    }

    public void setNumeroTomNfs(final String numeroTomNfs) {
        this.numeroTomNfs = numeroTomNfs;
    }

    public void setComplementoTomNfs(final String complementoTomNfs) {
        this.complementoTomNfs = complementoTomNfs;
    }

    public void setBairroTomNfs(final String bairroTomNfs) {
        this.bairroTomNfs = bairroTomNfs;
    }

    public void setForaPaisTomNfs(final SimNao foraPaisTomNfs) {
        this.foraPaisTomNfs = foraPaisTomNfs;
    }

    public void setForaPaisNfs(final SimNao foraPaisNfs) {
        this.foraPaisNfs = foraPaisNfs;
    }

    public void setCepTomNfs(final String cepTomNfs) {
        this.cepTomNfs = cepTomNfs;
    }

    public void setCpfCnpjTomNfs(final String cpfCnpjTomNfs) {
        this.cpfCnpjTomNfs = cpfCnpjTomNfs;
    }

    public void setEmailTomNfs(final String emailTomNfs) {
        this.emailTomNfs = emailTomNfs;
    }

    public void setFoneTomNfs(final String foneTomNfs) {
        this.foneTomNfs = foneTomNfs;
    }

    public void setInscrmTomNfs(final String inscrmTomNfs) {
        this.inscrmTomNfs = inscrmTomNfs;
    }

    public void setNumerorpsNfs(final Integer numerorpsNfs) {
        this.numerorpsNfs = numerorpsNfs;
    }

    /**
     * Only the in-memory value changes. TIPORPS_NFS is excluded from inserts and updates.
     */
    public void setTiporpsNfs(final String tiporpsNfs) {
        this.tiporpsNfs = tiporpsNfs;
    }

    /**
     * Stores the raw series. getSerierpsNfs applies the digit-only and "1" rules when the value is
     * read, never here.
     */
    public void setSerierpsNfs(final String serierpsNfs) {
        this.serierpsNfs = serierpsNfs;
    }

    public void setDataemissaorpsNfs(final LocalDateTime dataemissaorpsNfs) {
        this.dataemissaorpsNfs = dataemissaorpsNfs;
    }

    public void setDatacompeteNfs(final LocalDate datacompeteNfs) {
        this.datacompeteNfs = datacompeteNfs;
    }

    public void setExigibilidadeissPreNfs(final ExigibilidadeISS exigibilidadeissPreNfs) {
        this.exigibilidadeissPreNfs = exigibilidadeissPreNfs;
    }

    public void setProcessoexigibilidadePreNfs(final String processoexigibilidadePreNfs) {
        this.processoexigibilidadePreNfs = processoexigibilidadePreNfs;
    }

    public void setRegimeespecialtribPreNfs(final RegimeEspecialTributacao regimeespecialtribPreNfs) {
        this.regimeespecialtribPreNfs = regimeespecialtribPreNfs;
    }

    public void setOptantesimplesPreNfs(final SimNao optantesimplesPreNfs) {
        this.optantesimplesPreNfs = optantesimplesPreNfs;
    }

    public void setIncentivofiscalPreNfs(final SimNao incentivofiscalPreNfs) {
        this.incentivofiscalPreNfs = incentivofiscalPreNfs;
    }

    /**
     * prePersist overwrites this value before the row is inserted.
     */
    public void setLoginIncNfs(final String loginIncNfs) {
        this.loginIncNfs = loginIncNfs;
    }

    public void setDtaIncNfs(final LocalDateTime dtaIncNfs) {
        this.dtaIncNfs = dtaIncNfs;
    }

    /**
     * preMerge overwrites this value before any update is flushed, so it only survives on the
     * initial insert.
     */
    public void setLoginAltNfs(final String loginAltNfs) {
        this.loginAltNfs = loginAltNfs;
    }

    /**
     * Hibernate replaces this value with the current time whenever the note is written.
     */
    public void setDtaAltNfs(final LocalDateTime dtaAltNfs) {
        this.dtaAltNfs = dtaAltNfs;
    }

    public void setMunicipioTomNfs(final String municipioTomNfs) {
        this.municipioTomNfs = municipioTomNfs;
    }

    public void setEstadoProvinciaNfs(final String estadoProvinciaNfs) {
        this.estadoProvinciaNfs = estadoProvinciaNfs;
    }

    public void setCodPaisTomNfs(final Integer codPaisTomNfs) {
        this.codPaisTomNfs = codPaisTomNfs;
    }

    public void setCdMunicipioprestacaoNfs(final Integer cdMunicipioprestacaoNfs) {
        this.cdMunicipioprestacaoNfs = cdMunicipioprestacaoNfs;
    }

    public void setCdPaisprestacaoNfs(final Integer cdPaisprestacaoNfs) {
        this.cdPaisprestacaoNfs = cdPaisprestacaoNfs;
    }

    public void setCodEnfNfs(final Integer codEnfNfs) {
        this.codEnfNfs = codEnfNfs;
    }

    public void setCodSnfNfs(final Integer codSnfNfs) {
        this.codSnfNfs = codSnfNfs;
    }

    public void setCodleiLc116Nfs(final String codleiLc116Nfs) {
        this.codleiLc116Nfs = codleiLc116Nfs;
    }

    public void setDescatvLc116Nfs(final String descatvLc116Nfs) {
        this.descatvLc116Nfs = descatvLc116Nfs;
    }

    public void setValorissNfs(final Double valorissNfs) {
        this.valorissNfs = valorissNfs;
    }

    public void setTipoissPreNfs(final TipoIss tipoissPreNfs) {
        this.tipoissPreNfs = tipoissPreNfs;
    }

    public void setNomeRazaosocialPreNfs(final String nomeRazaosocialPreNfs) {
        this.nomeRazaosocialPreNfs = nomeRazaosocialPreNfs;
    }

    public void setLogradouroPreNfs(final String logradouroPreNfs) {
        this.logradouroPreNfs = logradouroPreNfs;
    }

    /**
     * Stores the value as given, blank or not. The "S/N" placeholder exists only in the getter.
     */
    public void setNumeroPreNfs(final String numeroPreNfs) {
        this.numeroPreNfs = numeroPreNfs;
    }

    public void setComplementoPreNfs(final String complementoPreNfs) {
        this.complementoPreNfs = complementoPreNfs;
    }

    public void setBairroPreNfs(final String bairroPreNfs) {
        this.bairroPreNfs = bairroPreNfs;
    }

    public void setCepPreNfs(final String cepPreNfs) {
        this.cepPreNfs = cepPreNfs;
    }

    public void setCpfCnpjPreNfs(final String cpfCnpjPreNfs) {
        this.cpfCnpjPreNfs = cpfCnpjPreNfs;
    }

    public void setRgInscriPreNfs(final String rgInscriPreNfs) {
        this.rgInscriPreNfs = rgInscriPreNfs;
    }

    public void setEmailPreNfs(final String emailPreNfs) {
        this.emailPreNfs = emailPreNfs;
    }

    public void setFonePreNfs(final String fonePreNfs) {
        this.fonePreNfs = fonePreNfs;
    }

    public void setInscrmPreNfs(final String inscrmPreNfs) {
        this.inscrmPreNfs = inscrmPreNfs;
    }

    public void setMunicipioPreNfs(final String municipioPreNfs) {
        this.municipioPreNfs = municipioPreNfs;
    }

    public void setValorTributosNfs(final String valorTributosNfs) {
        this.valorTributosNfs = valorTributosNfs;
    }

    public void setAdnNsuNfs(final Long adnNsuNfs) {
        this.adnNsuNfs = adnNsuNfs;
    }

    /**
     * Replaces the list reference itself. Because this collection uses orphanRemoval, the safer
     * way to change its contents is to add to or remove from the existing list.
     */
    public void setLiNotafiscalDocdedreds(final List<LiNotafiscalDocdedred> liNotafiscalDocdedreds) {
        this.liNotafiscalDocdedreds = liNotafiscalDocdedreds;
    }

    /**
     * Replaces the item list reference. Items dropped by the replacement are not deleted, and each
     * new item still needs its liNotafiscal set to this note.
     */
    public void setLiNotafiscalItens(final List<LiNotafiscalItens> liNotafiscalItens) {
        this.liNotafiscalItens = liNotafiscalItens;
    }

    /**
     * Sets only this, the inverse side. To store the link, the intermediary's liNotafiscal must
     * also point to this note.
     */
    public void setIntermediario(final LiNotaintermediario intermediario) {
        this.intermediario = intermediario;
    }

    /**
     * The cancellation record is linked through its notaCancelada field, which the caller must
     * also set.
     */
    public void setCancelamento(final LiNotasubcancelada cancelamento) {
        this.cancelamento = cancelamento;
    }

    public void setNotaNacional(final LiNotafiscalNacional notaNacional) {
        this.notaNacional = notaNacional;
    }

    public void setLiNotafiscalCBSIBS(final LiNotafiscalCBSIBS liNotafiscalCBSIBS) {
        this.liNotafiscalCBSIBS = liNotafiscalCBSIBS;
    }

    /**
     * Changes the value written to CD_MUNICIPIOINCIDENCIAISS_NFS, and what
     * getCdMunicipioincidenciaissNfs returns.
     */
    public void setMunicipioIncidencia(final Municipio municipioIncidencia) {
        this.municipioIncidencia = municipioIncidencia;
    }

    public void setMunicipioPrestador(final Municipio municipioPrestador) {
        this.municipioPrestador = municipioPrestador;
    }

    public void setMunicipioTomador(final Municipio municipioTomador) {
        this.municipioTomador = municipioTomador;
    }

    public void setLiMovimentoeco(final LiMovimentoeco liMovimentoeco) {
        this.liMovimentoeco = liMovimentoeco;
    }

    public void setLiAtividades(final LiAtividades liAtividades) {
        this.liAtividades = liAtividades;
    }

    public void setLiServicoNbs(final LiServicoNbs liServicoNbs) {
        this.liServicoNbs = liServicoNbs;
    }

    /**
     * JPA needs this constructor to build instances when reading rows. It leaves every association
     * null and keeps the NAO default for impostoretidoNfs.
     */
    public LiNotafiscal() {
    }

    /**
     * Assigns every field except valorApuracaoIssNfs and liNotaPrestador, which stay null. It does
     * not copy the lists, and it sets none of the back-references on the children passed in.
     */
    public LiNotafiscal(final Long codNfs,
            final Long nrnotaNfs,
            final LocalDate dataemissaoNfs,
            final LocalTime horaemissaoNfs,
            final TipoNota tiponotaNfs,
            final StatusNfs statusNfs,
            final String codsegurancaNfs,
            final Double aliquotaNfs,
            final SimNao impostoretidoNfs,
            final ResponsavelRetencaoISSQN responsavelretencaoNfs,
            final SimNao issqnforamunicipioNfs,
            final String atingiusublimiteNfs,
            final SimNao incideIrrfNfs,
            final Double aliquotairrfNfs,
            final Double basecalculoirrfNfs,
            final Double valorirrfNfs,
            final SimNao incidePisNfs,
            final Double aliquotapisNfs,
            final Double basecalculopisNfs,
            final Double valorpisNfs,
            final SimNao incideCofinsNfs,
            final Double aliquotacofinsNfs,
            final Double basecalculocofinsNfs,
            final Double valorcofinsNfs,
            final SimNao incideCsllNfs,
            final Double aliquotacsllNfs,
            final Double basecalculocsllNfs,
            final Double valorcsllNfs,
            final SimNao incideInssNfs,
            final Double aliquotainssNfs,
            final Double basecalculoinssNfs,
            final Double valorinssNfs,
            final SimNao incideSestNfs,
            final Double aliquotasestNfs,
            final Double basecalculosestNfs,
            final Double valorsestNfs,
            final Double outrasretencoesNfs,
            final String nomeRazaosocialTomNfs,
            final String nomeFantasiaTomNfs,
            final String logradouroTomNfs,
            final String numeroTomNfs,
            final String complementoTomNfs,
            final String bairroTomNfs,
            final SimNao foraPaisTomNfs,
            final SimNao foraPaisNfs,
            final String cepTomNfs,
            final String cpfCnpjTomNfs,
            final String emailTomNfs,
            final String foneTomNfs,
            final String inscrmTomNfs,
            final Integer numerorpsNfs,
            final String tiporpsNfs,
            final String serierpsNfs,
            final LocalDateTime dataemissaorpsNfs,
            final LocalDate datacompeteNfs,
            final ExigibilidadeISS exigibilidadeissPreNfs,
            final String processoexigibilidadePreNfs,
            final RegimeEspecialTributacao regimeespecialtribPreNfs,
            final SimNao optantesimplesPreNfs,
            final SimNao incentivofiscalPreNfs,
            final String loginIncNfs,
            final LocalDateTime dtaIncNfs,
            final String loginAltNfs,
            final LocalDateTime dtaAltNfs,
            final String municipioTomNfs,
            final String estadoProvinciaNfs,
            final Integer codPaisTomNfs,
            final Integer cdMunicipioprestacaoNfs,
            final Integer cdPaisprestacaoNfs,
            final Integer codEnfNfs,
            final Integer codSnfNfs,
            final String codleiLc116Nfs,
            final String descatvLc116Nfs,
            final Double valorissNfs,
            final TipoIss tipoissPreNfs,
            final String nomeRazaosocialPreNfs,
            final String logradouroPreNfs,
            final String numeroPreNfs,
            final String complementoPreNfs,
            final String bairroPreNfs,
            final String cepPreNfs,
            final String cpfCnpjPreNfs,
            final String rgInscriPreNfs,
            final String emailPreNfs,
            final String fonePreNfs,
            final String inscrmPreNfs,
            final String municipioPreNfs,
            final String valorTributosNfs,
            final Long adnNsuNfs,
            final List<LiNotafiscalDocdedred> liNotafiscalDocdedreds,
            final List<LiNotafiscalItens> liNotafiscalItens,
            final LiNotaintermediario intermediario,
            final LiNotasubcancelada cancelamento,
            final LiNotafiscalNacional notaNacional,
            final LiNotafiscalCBSIBS liNotafiscalCBSIBS,
            final Municipio municipioIncidencia,
            final Municipio municipioPrestador,
            final Municipio municipioTomador,
            final LiMovimentoeco liMovimentoeco,
            final LiAtividades liAtividades,
            final LiServicoNbs liServicoNbs) {
        this.codNfs = codNfs;
        this.nrnotaNfs = nrnotaNfs;
        this.dataemissaoNfs = dataemissaoNfs;
        this.horaemissaoNfs = horaemissaoNfs;
        this.tiponotaNfs = tiponotaNfs;
        this.statusNfs = statusNfs;
        this.codsegurancaNfs = codsegurancaNfs;
        this.aliquotaNfs = aliquotaNfs;
        // A null argument here replaces the NAO field default.
        this.impostoretidoNfs = impostoretidoNfs;
        this.responsavelretencaoNfs = responsavelretencaoNfs;
        this.issqnforamunicipioNfs = issqnforamunicipioNfs;
        this.atingiusublimiteNfs = atingiusublimiteNfs;
        this.incideIrrfNfs = incideIrrfNfs;
        this.aliquotairrfNfs = aliquotairrfNfs;
        this.basecalculoirrfNfs = basecalculoirrfNfs;
        this.valorirrfNfs = valorirrfNfs;
        this.incidePisNfs = incidePisNfs;
        this.aliquotapisNfs = aliquotapisNfs;
        this.basecalculopisNfs = basecalculopisNfs;
        this.valorpisNfs = valorpisNfs;
        this.incideCofinsNfs = incideCofinsNfs;
        this.aliquotacofinsNfs = aliquotacofinsNfs;
        this.basecalculocofinsNfs = basecalculocofinsNfs;
        this.valorcofinsNfs = valorcofinsNfs;
        this.incideCsllNfs = incideCsllNfs;
        this.aliquotacsllNfs = aliquotacsllNfs;
        this.basecalculocsllNfs = basecalculocsllNfs;
        this.valorcsllNfs = valorcsllNfs;
        this.incideInssNfs = incideInssNfs;
        this.aliquotainssNfs = aliquotainssNfs;
        this.basecalculoinssNfs = basecalculoinssNfs;
        this.valorinssNfs = valorinssNfs;
        this.incideSestNfs = incideSestNfs;
        this.aliquotasestNfs = aliquotasestNfs;
        this.basecalculosestNfs = basecalculosestNfs;
        this.valorsestNfs = valorsestNfs;
        this.outrasretencoesNfs = outrasretencoesNfs;
        this.nomeRazaosocialTomNfs = nomeRazaosocialTomNfs;
        this.nomeFantasiaTomNfs = nomeFantasiaTomNfs;
        this.logradouroTomNfs = logradouroTomNfs;
        this.numeroTomNfs = numeroTomNfs;
        this.complementoTomNfs = complementoTomNfs;
        this.bairroTomNfs = bairroTomNfs;
        this.foraPaisTomNfs = foraPaisTomNfs;
        this.foraPaisNfs = foraPaisNfs;
        this.cepTomNfs = cepTomNfs;
        this.cpfCnpjTomNfs = cpfCnpjTomNfs;
        this.emailTomNfs = emailTomNfs;
        this.foneTomNfs = foneTomNfs;
        this.inscrmTomNfs = inscrmTomNfs;
        this.numerorpsNfs = numerorpsNfs;
        // Kept in memory only; TIPORPS_NFS is never written from this field.
        this.tiporpsNfs = tiporpsNfs;
        this.serierpsNfs = serierpsNfs;
        this.dataemissaorpsNfs = dataemissaorpsNfs;
        this.datacompeteNfs = datacompeteNfs;
        this.exigibilidadeissPreNfs = exigibilidadeissPreNfs;
        this.processoexigibilidadePreNfs = processoexigibilidadePreNfs;
        this.regimeespecialtribPreNfs = regimeespecialtribPreNfs;
        this.optantesimplesPreNfs = optantesimplesPreNfs;
        this.incentivofiscalPreNfs = incentivofiscalPreNfs;
        // The login and timestamp arguments are replaced on insert by prePersist and by the
        // Hibernate timestamp annotations.
        this.loginIncNfs = loginIncNfs;
        this.dtaIncNfs = dtaIncNfs;
        this.loginAltNfs = loginAltNfs;
        this.dtaAltNfs = dtaAltNfs;
        this.municipioTomNfs = municipioTomNfs;
        this.estadoProvinciaNfs = estadoProvinciaNfs;
        this.codPaisTomNfs = codPaisTomNfs;
        this.cdMunicipioprestacaoNfs = cdMunicipioprestacaoNfs;
        this.cdPaisprestacaoNfs = cdPaisprestacaoNfs;
        this.codEnfNfs = codEnfNfs;
        this.codSnfNfs = codSnfNfs;
        this.codleiLc116Nfs = codleiLc116Nfs;
        this.descatvLc116Nfs = descatvLc116Nfs;
        this.valorissNfs = valorissNfs;
        this.tipoissPreNfs = tipoissPreNfs;
        this.nomeRazaosocialPreNfs = nomeRazaosocialPreNfs;
        this.logradouroPreNfs = logradouroPreNfs;
        this.numeroPreNfs = numeroPreNfs;
        this.complementoPreNfs = complementoPreNfs;
        this.bairroPreNfs = bairroPreNfs;
        this.cepPreNfs = cepPreNfs;
        this.cpfCnpjPreNfs = cpfCnpjPreNfs;
        this.rgInscriPreNfs = rgInscriPreNfs;
        this.emailPreNfs = emailPreNfs;
        this.fonePreNfs = fonePreNfs;
        this.inscrmPreNfs = inscrmPreNfs;
        this.municipioPreNfs = municipioPreNfs;
        this.valorTributosNfs = valorTributosNfs;
        this.adnNsuNfs = adnNsuNfs;
        this.liNotafiscalDocdedreds = liNotafiscalDocdedreds;
        // The items are stored as given. Each one needs its own liNotafiscal reference to this
        // note before its foreign key is written.
        this.liNotafiscalItens = liNotafiscalItens;
        this.intermediario = intermediario;
        this.cancelamento = cancelamento;
        this.notaNacional = notaNacional;
        this.liNotafiscalCBSIBS = liNotafiscalCBSIBS;
        this.municipioIncidencia = municipioIncidencia;
        this.municipioPrestador = municipioPrestador;
        this.municipioTomador = municipioTomador;
        this.liMovimentoeco = liMovimentoeco;
        this.liAtividades = liAtividades;
        this.liServicoNbs = liServicoNbs;
    }
}
