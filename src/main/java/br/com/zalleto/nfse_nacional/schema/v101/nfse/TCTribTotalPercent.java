/*
 * Holds three percentages as text, written in the order pTotTribFed, pTotTribEst, pTotTribMun, and
 * is what TCTribTotal nests as its pTotTrib element. The Strings are kept exactly as set, with no
 * range or format check.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Approximate taxes as percentages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribTotalPercent", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pTotTribFed",
    "pTotTribEst",
    "pTotTribMun"
})
public class TCTribTotalPercent {

  // Marked required like its two siblings, but a null value is omitted on marshal rather than
  // rejected here.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pTotTribFed;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pTotTribEst;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pTotTribMun;

  public String getPTotTribFed() {
    return pTotTribFed;
  }

  public void setPTotTribFed(String value) {
    this.pTotTribFed = value;
  }

  public String getPTotTribEst() {
    return pTotTribEst;
  }

  public void setPTotTribEst(String value) {
    this.pTotTribEst = value;
  }

  public String getPTotTribMun() {
    return pTotTribMun;
  }

  public void setPTotTribMun(String value) {
    this.pTotTribMun = value;
  }

}
