/*
 * Binds the computed values of the NFS-e as eight text elements, written in the propOrder sequence
 * from vCalcDR to vLiq. Every field is a String, so amounts, rates and the tpBM code pass through
 * as set, with no arithmetic between them. Nothing here derives vLiq or vISSQN from the other
 * fields, so callers must fill each one consistently. Null optional fields are omitted on marshal.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Values computed for the NFS-e. Only vLiq is required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCValoresNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vCalcDR",
    "tpBM",
    "vCalcBM",
    "vBC",
    "pAliqAplic",
    "vISSQN",
    "vTotalRet",
    "vLiq"
})
public class TCValoresNFSe {

  // Optional like the six fields after it; leaving one null drops its element instead of writing
  // it empty.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vCalcDR;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String tpBM;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vCalcBM;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vBC;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pAliqAplic;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vISSQN;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vTotalRet;
  // vLiq is the one element marked required; like the others it is stored as given, and a null
  // value is omitted on marshal rather than rejected here.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vLiq;

  public String getVCalcDR() {
    return vCalcDR;
  }

  public void setVCalcDR(String value) {
    this.vCalcDR = value;
  }

  public String getTpBM() {
    return tpBM;
  }

  public void setTpBM(String value) {
    this.tpBM = value;
  }

  public String getVCalcBM() {
    return vCalcBM;
  }

  public void setVCalcBM(String value) {
    this.vCalcBM = value;
  }

  public String getVBC() {
    return vBC;
  }

  public void setVBC(String value) {
    this.vBC = value;
  }

  public String getPAliqAplic() {
    return pAliqAplic;
  }

  public void setPAliqAplic(String value) {
    this.pAliqAplic = value;
  }

  public String getVISSQN() {
    return vISSQN;
  }

  public void setVISSQN(String value) {
    this.vISSQN = value;
  }

  public String getVTotalRet() {
    return vTotalRet;
  }

  public void setVTotalRet(String value) {
    this.vTotalRet = value;
  }

  public String getVLiq() {
    return vLiq;
  }

  public void setVLiq(String value) {
    this.vLiq = value;
  }

}
