/*
 * Holds an optional vDifMun and a required vIBSMun amount as strings, written in that order by
 * field binding.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Municipal IBS total.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCTotalIBSMun", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vDifMun",
    "vIBSMun"
})
public class TCRTCTotalIBSMun {

  // Optional: null leaves the element out. Neither value is parsed, so malformed text passes
  // through to the XML unchanged.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vDifMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vIBSMun;

  public String getVDifMun() {
    return vDifMun;
  }

  public void setVDifMun(String value) {
    this.vDifMun = value;
  }

  public String getVIBSMun() {
    return vIBSMun;
  }

  public void setVIBSMun(String value) {
    this.vIBSMun = value;
  }

}
