/*
 * JPA entity for one configuration row of LI_CONFIG, identified only by CODIGO_CNF. The company
 * code is a plain column outside the key. Most settings are SimNao flags, and each is exposed
 * twice: as its raw value through a getter, and as a boolean through an is-method. The boolean is
 * true only when the stored value is SimNao.SIM, so null or any other value reads as false. The
 * series and species codes are plain integers with no derived logic.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.enums.SimNao;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Objects;

@Entity
@Table(name = "LI_CONFIG")
public class LiConfig implements Serializable {

  @Column(name = "COD_EMP_CNF")
  private Integer codEmpCnf;

  @Id
  @Column(name = "CODIGO_CNF")
  private Integer codigoCnf;

  @Column(name = "CAMPO04")
  private SimNao campo04;

  @Column(name = "CODSERIENFE_CNF")
  private Integer codserienfeCnf;

  @Column(name = "CODESPECIENFE_CNF")
  private Integer codespecienfeCnf;

  @Column(name = "CODSERIENFEA_CNF")
  private Integer codserienfeaCnf;

  @Column(name = "CODESPECIENFEA_CNF")
  private Integer codespecienfeaCnf;

  @Column(name = "CODSERIENFENAC_CNF")
  private Integer codserienfenacCnf;

  @Column(name = "PREENCHEINSCMUN_CNF")
  private SimNao preencheinscmunCnf;

  @Column(name = "INCINSCRIMBL_CON")
  private SimNao incinscrimblCon;

  @Column(name = "PREENCHEINSCMUNCNPJ_CNF")
  private SimNao preencheinscmuncnpjCnf;

  @Column(name = "IMPORTAR_NFSE_VIA_CNF")
  private SimNao importarNfseViaCnf;

  @Override
  public boolean equals(Object o) {
    // Identity rests on codigoCnf alone. Two instances that both have a null id therefore compare
    // equal, because Objects.equals(null, null) is true.
    if (o instanceof LiConfig liConfig) {
      return Objects.equals(this.codigoCnf, liConfig.codigoCnf);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash matches equals by using only codigoCnf. A null id hashes to 0.
    return Objects.hashCode(this.codigoCnf);
  }

  @Override
  public String toString() {
    return "LiConfig[ codigoCnf=" + codigoCnf + " ]";
  }


  /**
   * Reads the INCINSCRIMBL_CON column, not a column named after the method.
   */
  public boolean isGerarInscrMunAuto() {
    return this.incinscrimblCon == SimNao.SIM;
  }

  /**
   * True only when PREENCHEINSCMUN_CNF holds SIM.
   */
  public boolean isPreInscrMunCadastro() {
    return this.preencheinscmunCnf == SimNao.SIM;
  }

  /**
   * Backed by the generic CAMPO04 column. A null value gives false.
   */
  public boolean isGerarCadMobiliarioAuto() {
    return this.campo04 == SimNao.SIM;
  }

  /**
   * True only when PREENCHEINSCMUNCNPJ_CNF holds SIM.
   */
  public boolean isPreencherInscricaoCNPJ() {
    return this.preencheinscmuncnpjCnf == SimNao.SIM;
  }

  /**
   * Shares its field with getImportarNfseViaCnf. This method collapses the value to a boolean,
   * while the getter returns the raw SimNao, which may be null.
   */
  public boolean isImportarNfseViaCnf() {
    return this.importarNfseViaCnf == SimNao.SIM;
  }

  public Integer getCodEmpCnf() {
    return codEmpCnf;
  }

  public Integer getCodigoCnf() {
    return codigoCnf;
  }

  public SimNao getCampo04() {
    return campo04;
  }

  public Integer getCodserienfeCnf() {
    return codserienfeCnf;
  }

  public Integer getCodespecienfeCnf() {
    return codespecienfeCnf;
  }

  public Integer getCodserienfeaCnf() {
    return codserienfeaCnf;
  }

  public Integer getCodespecienfeaCnf() {
    return codespecienfeaCnf;
  }

  public Integer getCodserienfenacCnf() {
    return codserienfenacCnf;
  }

  public SimNao getPreencheinscmunCnf() {
    return preencheinscmunCnf;
  }

  public SimNao getIncinscrimblCon() {
    return incinscrimblCon;
  }

  public SimNao getPreencheinscmuncnpjCnf() {
    return preencheinscmuncnpjCnf;
  }

  public SimNao getImportarNfseViaCnf() {
    return importarNfseViaCnf;
  }

  public void setCodEmpCnf(Integer codEmpCnf) {
    this.codEmpCnf = codEmpCnf;
  }

  public void setCodigoCnf(Integer codigoCnf) {
    this.codigoCnf = codigoCnf;
  }

  public void setCampo04(SimNao campo04) {
    this.campo04 = campo04;
  }

  public void setCodserienfeCnf(Integer codserienfeCnf) {
    this.codserienfeCnf = codserienfeCnf;
  }

  public void setCodespecienfeCnf(Integer codespecienfeCnf) {
    this.codespecienfeCnf = codespecienfeCnf;
  }

  public void setCodserienfeaCnf(Integer codserienfeaCnf) {
    this.codserienfeaCnf = codserienfeaCnf;
  }

  public void setCodespecienfeaCnf(Integer codespecienfeaCnf) {
    this.codespecienfeaCnf = codespecienfeaCnf;
  }

  public void setCodserienfenacCnf(Integer codserienfenacCnf) {
    this.codserienfenacCnf = codserienfenacCnf;
  }

  public void setPreencheinscmunCnf(SimNao preencheinscmunCnf) {
    this.preencheinscmunCnf = preencheinscmunCnf;
  }

  public void setIncinscrimblCon(SimNao incinscrimblCon) {
    this.incinscrimblCon = incinscrimblCon;
  }

  public void setPreencheinscmuncnpjCnf(SimNao preencheinscmuncnpjCnf) {
    this.preencheinscmuncnpjCnf = preencheinscmuncnpjCnf;
  }

  public void setImportarNfseViaCnf(SimNao importarNfseViaCnf) {
    this.importarNfseViaCnf = importarNfseViaCnf;
  }
}
