/*
 * Holds vTotTribFed, vTotTribEst and vTotTribMun as three string fields, bound by field and
 * written in that order. The strings pass through unchanged, so formatting such as the number of
 * decimal places is up to the caller.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Approximate tax amounts. All three elements are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribTotalMonet", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vTotTribFed",
    "vTotTribEst",
    "vTotTribMun"
})
public class TCTribTotalMonet {

  // required marks the element in the schema only; the setter still accepts null, and no default
  // such as zero is supplied.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vTotTribFed;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vTotTribEst;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vTotTribMun;

  public String getVTotTribFed() {
    return vTotTribFed;
  }

  public void setVTotTribFed(String value) {
    this.vTotTribFed = value;
  }

  public String getVTotTribEst() {
    return vTotTribEst;
  }

  public void setVTotTribEst(String value) {
    this.vTotTribEst = value;
  }

  public String getVTotTribMun() {
    return vTotTribMun;
  }

  public void setVTotTribMun(String value) {
    this.vTotTribMun = value;
  }

}
