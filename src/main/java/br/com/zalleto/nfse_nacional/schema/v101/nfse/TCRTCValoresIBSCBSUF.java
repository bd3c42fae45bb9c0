/*
 * Holds the pIBSUF rate, an optional pRedAliqUF and a required pAliqEfetUF as strings, written in
 * that order by field binding. Nothing in this class computes one value from another.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * State IBS rates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCValoresIBSCBSUF", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pIBSUF",
    "pRedAliqUF",
    "pAliqEfetUF"
})
public class TCRTCValoresIBSCBSUF {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pIBSUF;
  // Optional: null omits the element, so the effective rate follows pIBSUF directly.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pRedAliqUF;
  // Stored exactly as given. Any relation to pIBSUF and pRedAliqUF is left to the caller.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pAliqEfetUF;

  public String getPIBSUF() {
    return pIBSUF;
  }

  public void setPIBSUF(String value) {
    this.pIBSUF = value;
  }

  public String getPRedAliqUF() {
    return pRedAliqUF;
  }

  public void setPRedAliqUF(String value) {
    this.pRedAliqUF = value;
  }

  public String getPAliqEfetUF() {
    return pAliqEfetUF;
  }

  public void setPAliqEfetUF(String value) {
    this.pAliqEfetUF = value;
  }

}
