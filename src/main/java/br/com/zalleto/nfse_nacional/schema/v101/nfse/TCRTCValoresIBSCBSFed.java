/*
 * Holds the pCBS rate, an optional pRedAliqCBS and a required pAliqEfetCBS, written in that order.
 * All three are strings that JAXB copies to and from the XML via the fields. The effective rate is
 * not computed from the other two here.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS rates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCValoresIBSCBSFed", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pCBS",
    "pRedAliqCBS",
    "pAliqEfetCBS"
})
public class TCRTCValoresIBSCBSFed {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pCBS;
  // Optional: when null the element is left out and pAliqEfetCBS follows pCBS.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pRedAliqCBS;
  // Set by the caller. This class applies no reduction to pCBS to produce it.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pAliqEfetCBS;

  public String getPCBS() {
    return pCBS;
  }

  public void setPCBS(String value) {
    this.pCBS = value;
  }

  public String getPRedAliqCBS() {
    return pRedAliqCBS;
  }

  public void setPRedAliqCBS(String value) {
    this.pRedAliqCBS = value;
  }

  public String getPAliqEfetCBS() {
    return pAliqEfetCBS;
  }

  public void setPAliqEfetCBS(String value) {
    this.pAliqEfetCBS = value;
  }

}
