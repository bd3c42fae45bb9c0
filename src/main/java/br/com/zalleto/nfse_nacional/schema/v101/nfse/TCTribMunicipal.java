/*
 * Holds municipal tax data: required tribISSQN and tpRetISSQN codes, an optional tpImunidade code,
 * and optional exigSusp and BM blocks, written in propOrder sequence. Binding is by field, and
 * nothing here ties the optional parts to the value of tribISSQN. Each setter simply assigns the
 * given value.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Municipal taxation (ISSQN). tribISSQN and tpRetISSQN are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribMunicipal", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tribISSQN",
    "tpImunidade",
    "exigSusp",
    "bm",
    "tpRetISSQN"
})
public class TCTribMunicipal {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tribISSQN;
  // Optional, and not checked against tribISSQN. A caller may set it or leave it null in any case.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String tpImunidade;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCExigSuspensa exigSusp;
  // The name attribute writes this as BM, while propOrder uses the field name bm.
  @XmlElement(name = "BM", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCBeneficioMunicipal bm;
  // Comes last in propOrder, after the optional blocks, so it is written at the end even when
  // those blocks are null.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpRetISSQN;

  public String getTribISSQN() {
    return tribISSQN;
  }

  public void setTribISSQN(String value) {
    this.tribISSQN = value;
  }

  public String getTpImunidade() {
    return tpImunidade;
  }

  public void setTpImunidade(String value) {
    this.tpImunidade = value;
  }

  public TCExigSuspensa getExigSusp() {
    return exigSusp;
  }

  public void setExigSusp(TCExigSuspensa value) {
    this.exigSusp = value;
  }

  public TCBeneficioMunicipal getBM() {
    return bm;
  }

  public void setBM(TCBeneficioMunicipal value) {
    this.bm = value;
  }

  public String getTpRetISSQN() {
    return tpRetISSQN;
  }

  public void setTpRetISSQN(String value) {
    this.tpRetISSQN = value;
  }

}
