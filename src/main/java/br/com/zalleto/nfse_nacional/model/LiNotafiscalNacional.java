/*
 * Maps one row of table LI_NOTAFISCAL_NACIONAL as a JPA entity that adds extra fields to a parent
 * LiNotafiscal note. The column groups cover foreign-trade data, event and construction-site
 * addresses, ISSQN and PIS/COFINS tax codes, a note key and a send status. The primary key is the
 * parent LiNotafiscal itself, so each row shares the parent's COD_NFS value and is created and
 * found through that parent. Enum-typed columns go through the AttributeConverter classes named in
 * @Convert, so the stored values are whatever those converters produce; the other columns map as
 * plain strings, numbers and dates. Mapping annotations sit on the fields, so the provider uses
 * field access and the getters and setters serve only application code.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.MecanismoComercioExteriorPrestadorConverter;
import br.com.zalleto.nfse_nacional.model.converters.MecanismoComercioExteriorTomadorConverter;
import br.com.zalleto.nfse_nacional.model.converters.ModoPrestacaoExportacaoConverter;
import br.com.zalleto.nfse_nacional.model.converters.RegimeApuracaoSimplesConverter;
import br.com.zalleto.nfse_nacional.model.converters.SituacaoTributariaPisCofinsConverter;
import br.com.zalleto.nfse_nacional.model.converters.StatusEnvioNotaNacionalConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoImunidadeIssqnConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoRetencaoPisCofinsConverter;
import br.com.zalleto.nfse_nacional.model.converters.VinculoOperacaoBensConverter;
import br.com.zalleto.nfse_nacional.model.converters.VinculoPartesExportacaoConverter;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorPrestador;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorTomador;
import br.com.zalleto.nfse_nacional.model.enums.ModoPrestacaoExportacao;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins;
import br.com.zalleto.nfse_nacional.model.enums.VinculoOperacaoBens;
import br.com.zalleto.nfse_nacional.model.enums.VinculoPartesExportacao;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeApuracaoSimples;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoTributariaPisCofins;
import br.com.zalleto.nfse_nacional.schema.enums.TipoImunidadeIssqn;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.time.LocalDate;

/**
 * No constructor is declared, so the provider builds instances with the implicit public
 * no-argument constructor. Every field starts null until the row is loaded or a setter runs.
 */
@Entity
@Table(name = "LI_NOTAFISCAL_NACIONAL")
public class LiNotafiscalNacional {

    /**
     * A Long wrapper rather than a primitive long, so a NULL column loads as null instead of
     * failing or becoming zero.
     */
    @Column(name = "NDFE_NFN")
    private Long ndfeNfn;

    @Column(name = "PROVEXT_PREST_NFN")
    private String provextPrestNfn;

    @Column(name = "CPOSTEXT_INTER_NFN")
    private String cpostextInterNfn;

    /**
     * Read and written only through TipoImunidadeIssqnConverter, so the database value is that
     * converter's output, not the enum name. How a null field is stored depends on the converter
     * and the provider.
     */
    @Column(name = "TP_IMUNIDADE_NFN")
    @Convert(converter = TipoImunidadeIssqnConverter.class)
    private TipoImunidadeIssqn tpImunidadeNfn;

    /**
     * The enum type comes from the schema.enums package, as do those of tpImunidadeNfn and
     * regaptribSnNfn. The other converted enums here come from model.enums, so imports must keep
     * the two packages apart.
     */
    @Column(name = "SIT_TRIB_PISCOFINS_NFN")
    @Convert(converter = SituacaoTributariaPisCofinsConverter.class)
    private SituacaoTributariaPisCofins sitTribPiscofinsNfn;

    @Column(name = "TP_RET_PISCOFINS_NFN")
    @Convert(converter = TipoRetencaoPisCofinsConverter.class)
    private TipoRetencaoPisCofins tpRetPiscofinsNfn;

    @Column(name = "MDPRESTACAO_COMEXT_NFN")
    @Convert(converter = ModoPrestacaoExportacaoConverter.class)
    private ModoPrestacaoExportacao mdprestacaoComextNfn;

    @Column(name = "VINCPREST_COMEXT_NFN")
    @Convert(converter = VinculoPartesExportacaoConverter.class)
    private VinculoPartesExportacao vincprestComextNfn;

    @Column(name = "TPMOEDA_COMEXT_NFN")
    private String tpmoedaComextNfn;

    /**
     * A Double wrapper, so an unset amount stays null instead of being written as 0.0.
     */
    @Column(name = "VSERVMOEDA_COMEXT_NFN")
    private Double vservmoedaComextNfn;

    @Column(name = "MECAFPREST_COMEXT_NFN")
    @Convert(converter = MecanismoComercioExteriorPrestadorConverter.class)
    private MecanismoComercioExteriorPrestador mecafprestComextNfn;

    @Column(name = "MECAFTOMA_COMEXT_NFN")
    @Convert(converter = MecanismoComercioExteriorTomadorConverter.class)
    private MecanismoComercioExteriorTomador mecaftomaComextNfn;

    @Column(name = "VINCMOVBENS_COMEXT_NFN")
    @Convert(converter = VinculoOperacaoBensConverter.class)
    private VinculoOperacaoBens vincmovbensComextNfn;

    @Column(name = "NDI_COMEXT_NFN")
    private String ndiComextNfn;

    @Column(name = "NRE_COMEXT_NFN")
    private String nreComextNfn;

    @Column(name = "MDIC_COMEXT_NFN")
    private SimNao mdicComextNfn;

    @Column(name = "REGAPTRIB_SN_NFN")
    @Convert(converter = RegimeApuracaoSimplesConverter.class)
    private RegimeApuracaoSimples regaptribSnNfn;

    @Column(name = "ID_EVTO_NFN")
    private String idEvtoNfn;

    @Column(name = "NOME_EVTO_NFN")
    private String nomeEvtoNfn;

    /**
     * LocalDate maps to a date-only SQL column with no time or zone, so a stored value reads back
     * as the same calendar day.
     */
    @Column(name = "DATAINI_EVTO_NFN")
    private LocalDate datainiEvtoNfn;

    @Column(name = "DATAFIM_EVTO_NFN")
    private LocalDate datafimEvtoNfn;

    @Column(name = "CEP_EVTO_NFN")
    private String cepEvtoNfn;

    @Column(name = "CPOSTEXT_EVTO_NFN")
    private String cpostextEvtoNfn;

    @Column(name = "CIDEXT_EVTO_NFN")
    private String cidextEvtoNfn;

    @Column(name = "PROVEXT_EVTO_NFN")
    private String provextEvtoNfn;

    @Column(name = "LOGRA_EVTO_NFN")
    private String lograEvtoNfn;

    @Column(name = "NRO_EVTO_NFN")
    private String nroEvtoNfn;

    @Column(name = "COMPL_EVTO_NFN")
    private String complEvtoNfn;

    @Column(name = "BAIRRO_EVTO_NFN")
    private String bairroEvtoNfn;

    /**
     * Construction-site columns follow the same pattern as the event address, with independent
     * nullable strings and no size declared here.
     */
    @Column(name = "INSC_OBRA_NFN")
    private String inscObraNfn;

    @Column(name = "CODIGO_OBRA_NFN")
    private String codigoObraNfn;

    @Column(name = "CEP_OBRA_NFN")
    private String cepObraNfn;

    @Column(name = "CPOSTEXT_OBRA_NFN")
    private String cpostextObraNfn;

    @Column(name = "CIDEXT_OBRA_NFN")
    private String cidextObraNfn;

    @Column(name = "PROVEXT_OBRA_NFN")
    private String provextObraNfn;

    @Column(name = "LOGRA_OBRA_NFN")
    private String lograObraNfn;

    @Column(name = "NRO_OBRA_NFN")
    private String nroObraNfn;

    @Column(name = "COMPL_OBRA_NFN")
    private String complObraNfn;

    @Column(name = "BAIRRO_OBRA_NFN")
    private String bairroObraNfn;

    /**
     * A plain string column that the class leaves unchecked; it is filled only through
     * setChaveNfseNfn or by loading the row.
     */
    @Column(name = "CHAVE_NFSE_NFN")
    private String chaveNfseNfn;

    /**
     * This column name ends in _NAC rather than _NFN like its neighbours; the name must match the
     * table exactly or the mapping fails.
     */
    @Column(name = "STATUS_ENVIO_NAC")
    @Convert(converter = StatusEnvioNotaNacionalConverter.class)
    private StatusEnvioNotaNacional statusEnvioNac;

    /** Layout version of the received note ("1.00" or "1.01"). */
    @Column(name = "VERSAO_LAYOUT_NFN")
    private String versaoLayoutNfn;

    /** verAplic of the DPS; when blank, this application's version is used. */
    @Column(name = "VERAPLIC_DPS_NFN")
    private String veraplicDpsNfn;

    /**
     * Has a setter but no getter in this class, so application code can write it but reads it only
     * through queries or the database.
     */
    @Column(name = "CIB_OBRA_NFN")
    private String cibObraNfn;

    /**
     * Has a getter but no setter in this class, so its value only ever comes from the loaded row.
     */
    @Column(name = "XOUTINF_NFN")
    private String xoutinfNfn;

    /** Issuing municipality (xLocEmi); without it, the entity's municipality is used. */
    @ManyToOne
    @JoinColumn(name = "COD_MUNICIPIO_EMISSAO_NFN", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipioEmissao;

    /**
     * The key: COD_NFS_NFN holds the parent's COD_NFS, so there is at most one row per note.
     */
    @Id
    @OneToOne(optional = false)
    @JoinColumn(name = "COD_NFS_NFN", referencedColumnName = "COD_NFS")
    private LiNotafiscal liNotafiscal;

    /**
     * The getters return field references directly. Strings, LocalDate and enums are immutable, so
     * callers cannot change entity state through them.
     */
    public Long getNdfeNfn() {
        return ndfeNfn;
    }

    public String getProvextPrestNfn() {
        return provextPrestNfn;
    }

    public String getCpostextInterNfn() {
        return cpostextInterNfn;
    }

    public TipoImunidadeIssqn getTpImunidadeNfn() {
        return tpImunidadeNfn;
    }

    public SituacaoTributariaPisCofins getSitTribPiscofinsNfn() {
        return sitTribPiscofinsNfn;
    }

    public TipoRetencaoPisCofins getTpRetPiscofinsNfn() {
        return tpRetPiscofinsNfn;
    }

    public ModoPrestacaoExportacao getMdprestacaoComextNfn() {
        return mdprestacaoComextNfn;
    }

    public VinculoPartesExportacao getVincprestComextNfn() {
        return vincprestComextNfn;
    }

    public String getTpmoedaComextNfn() {
        return tpmoedaComextNfn;
    }

    /**
     * Returns null when the column is NULL, so callers that unbox to double must check for null
     * first.
     */
    public Double getVservmoedaComextNfn() {
        return vservmoedaComextNfn;
    }

    public MecanismoComercioExteriorPrestador getMecafprestComextNfn() {
        return mecafprestComextNfn;
    }

    public MecanismoComercioExteriorTomador getMecaftomaComextNfn() {
        return mecaftomaComextNfn;
    }

    public VinculoOperacaoBens getVincmovbensComextNfn() {
        return vincmovbensComextNfn;
    }

    public String getNdiComextNfn() {
        return ndiComextNfn;
    }

    public String getNreComextNfn() {
        return nreComextNfn;
    }

    /**
     * The returned SimNao comes from the default enum mapping, not from a dedicated converter like
     * the neighbouring enum getters.
     */
    public SimNao getMdicComextNfn() {
        return mdicComextNfn;
    }

    public RegimeApuracaoSimples getRegaptribSnNfn() {
        return regaptribSnNfn;
    }

    public String getIdEvtoNfn() {
        return idEvtoNfn;
    }

    public String getNomeEvtoNfn() {
        return nomeEvtoNfn;
    }

    /**
     * Each date getter may return null independently; this class does not check that a start date
     * has a matching end date.
     */
    public LocalDate getDatainiEvtoNfn() {
        return datainiEvtoNfn;
    }

    public LocalDate getDatafimEvtoNfn() {
        return datafimEvtoNfn;
    }

    public String getCepEvtoNfn() {
        return cepEvtoNfn;
    }

    public String getCpostextEvtoNfn() {
        return cpostextEvtoNfn;
    }

    public String getCidextEvtoNfn() {
        return cidextEvtoNfn;
    }

    public String getProvextEvtoNfn() {
        return provextEvtoNfn;
    }

    public String getLograEvtoNfn() {
        return lograEvtoNfn;
    }

    public String getNroEvtoNfn() {
        return nroEvtoNfn;
    }

    public String getComplEvtoNfn() {
        return complEvtoNfn;
    }

    public String getBairroEvtoNfn() {
        return bairroEvtoNfn;
    }

    public String getInscObraNfn() {
        return inscObraNfn;
    }

    public String getCodigoObraNfn() {
        return codigoObraNfn;
    }

    public String getCepObraNfn() {
        return cepObraNfn;
    }

    public String getCpostextObraNfn() {
        return cpostextObraNfn;
    }

    public String getCidextObraNfn() {
        return cidextObraNfn;
    }

    public String getProvextObraNfn() {
        return provextObraNfn;
    }

    public String getLograObraNfn() {
        return lograObraNfn;
    }

    public String getNroObraNfn() {
        return nroObraNfn;
    }

    public String getComplObraNfn() {
        return complObraNfn;
    }

    public String getBairroObraNfn() {
        return bairroObraNfn;
    }

    public String getChaveNfseNfn() {
        return chaveNfseNfn;
    }

    public StatusEnvioNotaNacional getStatusEnvioNac() {
        return statusEnvioNac;
    }

    /**
     * Returns the parent note, which is also this entity's identity. Its state is the parent row's
     * state, and edits to it belong to that entity's own mapping.
     */
    public LiNotafiscal getLiNotafiscal() {
        return liNotafiscal;
    }

    /**
     * Both this field and xoutinfNfn are only read in this class, so their values come solely from
     * the database row.
     */
    public String getVeraplicDpsNfn() {
        return veraplicDpsNfn;
    }

    public String getXoutinfNfn() {
        return xoutinfNfn;
    }

    /**
     * A ManyToOne is fetched eagerly by default in JPA, so the municipality is loaded with this
     * row. The getter returns null when COD_MUNICIPIO_EMISSAO_NFN is NULL.
     */
    public Municipio getMunicipioEmissao() {
        return municipioEmissao;
    }

    /**
     * There is no matching getter. The value is persisted by field access and can be read back
     * only through a query or a reload.
     */
    public void setVersaoLayoutNfn(final String versaoLayoutNfn) {
        this.versaoLayoutNfn = versaoLayoutNfn;
    }

    public void setCibObraNfn(final String cibObraNfn) {
        this.cibObraNfn = cibObraNfn;
    }

    /**
     * Accepts null, which clears the column on the next flush of a managed instance.
     */
    public void setNdfeNfn(final Long ndfeNfn) {
        this.ndfeNfn = ndfeNfn;
    }

    public void setProvextPrestNfn(final String provextPrestNfn) {
        this.provextPrestNfn = provextPrestNfn;
    }

    public void setCpostextInterNfn(final String cpostextInterNfn) {
        this.cpostextInterNfn = cpostextInterNfn;
    }

    /**
     * The value is converted only when the entity is flushed, so any failure inside
     * TipoImunidadeIssqnConverter shows up at flush or commit, not here.
     */
    public void setTpImunidadeNfn(final TipoImunidadeIssqn tpImunidadeNfn) {
        this.tpImunidadeNfn = tpImunidadeNfn;
    }

    public void setSitTribPiscofinsNfn(final SituacaoTributariaPisCofins sitTribPiscofinsNfn) {
        this.sitTribPiscofinsNfn = sitTribPiscofinsNfn;
    }

    public void setTpRetPiscofinsNfn(final TipoRetencaoPisCofins tpRetPiscofinsNfn) {
        this.tpRetPiscofinsNfn = tpRetPiscofinsNfn;
    }

    public void setMdprestacaoComextNfn(final ModoPrestacaoExportacao mdprestacaoComextNfn) {
        this.mdprestacaoComextNfn = mdprestacaoComextNfn;
    }

    public void setVincprestComextNfn(final VinculoPartesExportacao vincprestComextNfn) {
        this.vincprestComextNfn = vincprestComextNfn;
    }

    public void setTpmoedaComextNfn(final String tpmoedaComextNfn) {
        this.tpmoedaComextNfn = tpmoedaComextNfn;
    }

    /**
     * Setting null stores SQL NULL; the class applies no rounding or range check to the amount.
     */
    public void setVservmoedaComextNfn(final Double vservmoedaComextNfn) {
        this.vservmoedaComextNfn = vservmoedaComextNfn;
    }

    public void setMecafprestComextNfn(final MecanismoComercioExteriorPrestador mecafprestComextNfn) {
        this.mecafprestComextNfn = mecafprestComextNfn;
    }

    public void setMecaftomaComextNfn(final MecanismoComercioExteriorTomador mecaftomaComextNfn) {
        this.mecaftomaComextNfn = mecaftomaComextNfn;
    }

    public void setVincmovbensComextNfn(final VinculoOperacaoBens vincmovbensComextNfn) {
        this.vincmovbensComextNfn = vincmovbensComextNfn;
    }

    public void setNdiComextNfn(final String ndiComextNfn) {
        this.ndiComextNfn = ndiComextNfn;
    }

    public void setNreComextNfn(final String nreComextNfn) {
        this.nreComextNfn = nreComextNfn;
    }

    /**
     * Stored through the default enum mapping, unlike the converted enums set nearby.
     */
    public void setMdicComextNfn(final SimNao mdicComextNfn) {
        this.mdicComextNfn = mdicComextNfn;
    }

    public void setRegaptribSnNfn(final RegimeApuracaoSimples regaptribSnNfn) {
        this.regaptribSnNfn = regaptribSnNfn;
    }

    public void setIdEvtoNfn(final String idEvtoNfn) {
        this.idEvtoNfn = idEvtoNfn;
    }

    public void setNomeEvtoNfn(final String nomeEvtoNfn) {
        this.nomeEvtoNfn = nomeEvtoNfn;
    }

    /**
     * Start and end dates are set independently, and no setter compares them.
     */
    public void setDatainiEvtoNfn(final LocalDate datainiEvtoNfn) {
        this.datainiEvtoNfn = datainiEvtoNfn;
    }

    public void setDatafimEvtoNfn(final LocalDate datafimEvtoNfn) {
        this.datafimEvtoNfn = datafimEvtoNfn;
    }

    public void setCepEvtoNfn(final String cepEvtoNfn) {
        this.cepEvtoNfn = cepEvtoNfn;
    }

    public void setCpostextEvtoNfn(final String cpostextEvtoNfn) {
        this.cpostextEvtoNfn = cpostextEvtoNfn;
    }

    public void setCidextEvtoNfn(final String cidextEvtoNfn) {
        this.cidextEvtoNfn = cidextEvtoNfn;
    }

    public void setProvextEvtoNfn(final String provextEvtoNfn) {
        this.provextEvtoNfn = provextEvtoNfn;
    }

    public void setLograEvtoNfn(final String lograEvtoNfn) {
        this.lograEvtoNfn = lograEvtoNfn;
    }

    public void setNroEvtoNfn(final String nroEvtoNfn) {
        this.nroEvtoNfn = nroEvtoNfn;
    }

    public void setComplEvtoNfn(final String complEvtoNfn) {
        this.complEvtoNfn = complEvtoNfn;
    }

    public void setBairroEvtoNfn(final String bairroEvtoNfn) {
        this.bairroEvtoNfn = bairroEvtoNfn;
    }

    public void setInscObraNfn(final String inscObraNfn) {
        this.inscObraNfn = inscObraNfn;
    }

    public void setCodigoObraNfn(final String codigoObraNfn) {
        this.codigoObraNfn = codigoObraNfn;
    }

    public void setCepObraNfn(final String cepObraNfn) {
        this.cepObraNfn = cepObraNfn;
    }

    public void setCpostextObraNfn(final String cpostextObraNfn) {
        this.cpostextObraNfn = cpostextObraNfn;
    }

    public void setCidextObraNfn(final String cidextObraNfn) {
        this.cidextObraNfn = cidextObraNfn;
    }

    public void setProvextObraNfn(final String provextObraNfn) {
        this.provextObraNfn = provextObraNfn;
    }

    public void setLograObraNfn(final String lograObraNfn) {
        this.lograObraNfn = lograObraNfn;
    }

    public void setNroObraNfn(final String nroObraNfn) {
        this.nroObraNfn = nroObraNfn;
    }

    public void setComplObraNfn(final String complObraNfn) {
        this.complObraNfn = complObraNfn;
    }

    public void setBairroObraNfn(final String bairroObraNfn) {
        this.bairroObraNfn = bairroObraNfn;
    }

    /**
     * Overwrites any key already loaded; on a managed instance, the new key is written at the next
     * flush.
     */
    public void setChaveNfseNfn(final String chaveNfseNfn) {
        this.chaveNfseNfn = chaveNfseNfn;
    }

    /**
     * On a managed instance the new status reaches LI_NOTAFISCAL_NACIONAL at the next flush. On a
     * detached instance it is stored only after a merge.
     */
    public void setStatusEnvioNac(final StatusEnvioNotaNacional statusEnvioNac) {
        this.statusEnvioNac = statusEnvioNac;
    }

    /**
     * Must receive a non-null parent before persist, because the parent supplies the primary key
     * and optional = false forbids null. JPA does not allow the identity of a managed entity to
     * change, so set it once, before the first persist.
     */
    public void setLiNotafiscal(final LiNotafiscal liNotafiscal) {
        this.liNotafiscal = liNotafiscal;
    }
}
