/*
 * Maps one row of LI_NOTAFISCAL_VIA per LiNotafiscal. The @Id sits on the one-to-one link, so
 * COD_NFS_NFV, joined to COD_NFS, is both the foreign key and the whole primary key. Most columns
 * are strings with Bean Validation length limits, while five are enums turned into column values
 * by their own AttributeConverter classes. C_LOC_EMI_NFV is a required reference to a Municipio
 * row by CD_MUNICIPIO. Every accessor only reads or writes its field, and the pk field lives only
 * in memory. Both the note and the Municipio must be set before the entity is saved.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.CategoriaVeiculoConverter;
import br.com.zalleto.nfse_nacional.model.converters.ModalidadePagamentoConverter;
import br.com.zalleto.nfse_nacional.model.converters.ModalidadePassagemConverter;
import br.com.zalleto.nfse_nacional.model.converters.SituacaoNfseConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoAmbienteConverter;
import br.com.zalleto.nfse_nacional.model.enums.CategoriaVeiculo;
import br.com.zalleto.nfse_nacional.model.enums.ModalidadePagamento;
import br.com.zalleto.nfse_nacional.model.enums.ModalidadePassagem;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.TipoAmbiente;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "LI_NOTAFISCAL_VIA")
public class LiNotafiscalVia implements Serializable {

  /** Not mapped: the row is keyed by the note (COD_NFS_NFV). */
  @Transient
  private LiNotafiscalPK pk;

  @Size(max = 50)
  @Column(name = "CHAVE_NFV")
  private String chaveNfv;

  /**
   * The column stores whatever TipoAmbienteConverter produces, not the enum's name or ordinal, so
   * the stored codes are changed in the converter rather than here.
   */
  @Column(name = "TP_AMB_NFV")
  @Convert(converter = TipoAmbienteConverter.class)
  private TipoAmbiente tpAmbNfv;

  @Size(max = 20)
  @Column(name = "VER_APLIC_NFV")
  private String verAplicNfv;

  /**
   * The other enum fields follow the same pattern: each read and write of the column passes
   * through the named converter.
   */
  @Column(name = "C_STAT_NFV")
  @Convert(converter = SituacaoNfseConverter.class)
  private SituacaoNfse cStatNfv;

  @Size(max = 7)
  @Column(name = "COD_PRACA_EMI_NFV")
  private String codPracaEmiNfv;

  @Size(max = 150)
  @Column(name = "NOME_PRACA_EMI_NFV")
  private String nomePracaEmiNfv;

  @Size(max = 10)
  @Column(name = "KM_PRACA_EMI_NFV")
  private String kmPracaEmiNfv;

  @Column(name = "CATEG_VEIC_NFV")
  @Convert(converter = CategoriaVeiculoConverter.class)
  private CategoriaVeiculo categVeicNfv;

  /**
   * A Short with no converter, so the column's number is read and written as it is, and it may be
   * null.
   */
  @Column(name = "SENTIDO_NFV")
  private Short sentidoNfv;

  @Size(max = 10)
  @Column(name = "PLACA_NFV")
  private String placaNfv;

  @Size(max = 17)
  @Column(name = "COD_ACESSO_PED_NFV")
  private String codAcessoPedNfv;

  @Column(name = "MOD_PASSAGEM_NFV")
  @Convert(converter = ModalidadePassagemConverter.class)
  private ModalidadePassagem modPassagemNfv;

  @Size(max = 4)
  @Column(name = "COD_CONTRATO_NFV")
  private String codContratoNfv;

  @Column(name = "MOD_PAGAMENTO_NFV")
  @Convert(converter = ModalidadePagamentoConverter.class)
  private ModalidadePagamento modPagamentoNfv;

  @Size(max = 2)
  @Column(name = "CST_PISCOFINS_NFV")
  private String cstPiscofinsNfv;

  @Column(name = "C_LOC_OPER_NFV")
  private String cLocOperNfv;

  /** The note is this row's key. */
  @Id
  @OneToOne(optional = false, fetch = FetchType.LAZY)
  @JoinColumn(name = "COD_NFS_NFV", referencedColumnName = "COD_NFS")
  private LiNotafiscal liNotafiscal;
  
  @ManyToOne(optional = false)
  @JoinColumn(name = "C_LOC_EMI_NFV", referencedColumnName = "CD_MUNICIPIO")
  private Municipio municipio;

  public LiNotafiscalPK getPk() {
    return pk;
  }

  public String getChaveNfv() {
    return chaveNfv;
  }

  public TipoAmbiente getTpAmbNfv() {
    return tpAmbNfv;
  }

  public String getVerAplicNfv() {
    return verAplicNfv;
  }

  public SituacaoNfse getCStatNfv() {
    return cStatNfv;
  }

  public String getCodPracaEmiNfv() {
    return codPracaEmiNfv;
  }

  public String getNomePracaEmiNfv() {
    return nomePracaEmiNfv;
  }

  public String getKmPracaEmiNfv() {
    return kmPracaEmiNfv;
  }

  public CategoriaVeiculo getCategVeicNfv() {
    return categVeicNfv;
  }

  public Short getSentidoNfv() {
    return sentidoNfv;
  }

  public String getPlacaNfv() {
    return placaNfv;
  }

  public String getCodAcessoPedNfv() {
    return codAcessoPedNfv;
  }

  public ModalidadePassagem getModPassagemNfv() {
    return modPassagemNfv;
  }

  public String getCodContratoNfv() {
    return codContratoNfv;
  }

  public ModalidadePagamento getModPagamentoNfv() {
    return modPagamentoNfv;
  }

  public String getCstPiscofinsNfv() {
    return cstPiscofinsNfv;
  }

  public String getCLocOperNfv() {
    return cLocOperNfv;
  }

  public LiNotafiscal getLiNotafiscal() {
    return liNotafiscal;
  }

  public Municipio getMunicipio() {
    return municipio;
  }

  /**
   * Setting pk stores nothing and leaves the row's identity unchanged.
   */
  public void setPk(final LiNotafiscalPK pk) {
    this.pk = pk;
  }

  public void setChaveNfv(final String chaveNfv) {
    this.chaveNfv = chaveNfv;
  }

  public void setTpAmbNfv(final TipoAmbiente tpAmbNfv) {
    this.tpAmbNfv = tpAmbNfv;
  }

  public void setVerAplicNfv(final String verAplicNfv) {
    this.verAplicNfv = verAplicNfv;
  }

  public void setCStatNfv(final SituacaoNfse cStatNfv) {
    this.cStatNfv = cStatNfv;
  }

  public void setCodPracaEmiNfv(final String codPracaEmiNfv) {
    this.codPracaEmiNfv = codPracaEmiNfv;
  }

  public void setNomePracaEmiNfv(final String nomePracaEmiNfv) {
    this.nomePracaEmiNfv = nomePracaEmiNfv;
  }

  public void setKmPracaEmiNfv(final String kmPracaEmiNfv) {
    this.kmPracaEmiNfv = kmPracaEmiNfv;
  }

  public void setCategVeicNfv(final CategoriaVeiculo categVeicNfv) {
    this.categVeicNfv = categVeicNfv;
  }

  public void setSentidoNfv(final Short sentidoNfv) {
    this.sentidoNfv = sentidoNfv;
  }

  public void setPlacaNfv(final String placaNfv) {
    this.placaNfv = placaNfv;
  }

  public void setCodAcessoPedNfv(final String codAcessoPedNfv) {
    this.codAcessoPedNfv = codAcessoPedNfv;
  }

  public void setModPassagemNfv(final ModalidadePassagem modPassagemNfv) {
    this.modPassagemNfv = modPassagemNfv;
  }

  public void setCodContratoNfv(final String codContratoNfv) {
    this.codContratoNfv = codContratoNfv;
  }

  public void setModPagamentoNfv(final ModalidadePagamento modPagamentoNfv) {
    this.modPagamentoNfv = modPagamentoNfv;
  }

  public void setCstPiscofinsNfv(final String cstPiscofinsNfv) {
    this.cstPiscofinsNfv = cstPiscofinsNfv;
  }

  public void setCLocOperNfv(final String cLocOperNfv) {
    this.cLocOperNfv = cLocOperNfv;
  }

  /**
   * This link is the primary key, so set it once before persisting rather than swapping it on an
   * entity that is already managed.
   */
  public void setLiNotafiscal(final LiNotafiscal liNotafiscal) {
    this.liNotafiscal = liNotafiscal;
  }

  public void setMunicipio(final Municipio municipio) {
    this.municipio = municipio;
  }
}
