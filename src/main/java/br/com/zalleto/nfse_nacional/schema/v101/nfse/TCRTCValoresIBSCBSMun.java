/*
 * Holds the pIBSMun rate, an optional pRedAliqMun and a required pAliqEfetMun as strings, written
 * in that order by field binding. No arithmetic links the three values in this class.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Municipal IBS rates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCValoresIBSCBSMun", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pIBSMun",
    "pRedAliqMun",
    "pAliqEfetMun"
})
public class TCRTCValoresIBSCBSMun {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pIBSMun;
  // Optional: when null no element is written, and pAliqEfetMun comes right after pIBSMun.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pRedAliqMun;
  // Must be supplied by the caller. It is not calculated from pIBSMun or pRedAliqMun.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pAliqEfetMun;

  public String getPIBSMun() {
    return pIBSMun;
  }

  public void setPIBSMun(String value) {
    this.pIBSMun = value;
  }

  public String getPRedAliqMun() {
    return pRedAliqMun;
  }

  public void setPRedAliqMun(String value) {
    this.pRedAliqMun = value;
  }

  public String getPAliqEfetMun() {
    return pAliqEfetMun;
  }

  public void setPAliqEfetMun(String value) {
    this.pAliqEfetMun = value;
  }

}
