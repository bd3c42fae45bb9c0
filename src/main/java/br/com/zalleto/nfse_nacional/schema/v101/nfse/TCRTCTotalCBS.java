/*
 * Pairs an optional vDifCBS with a required vCBS. Both amounts are kept as strings and written in
 * that order.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS total.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCTotalCBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vDifCBS",
    "vCBS"
})
public class TCRTCTotalCBS {

  // Optional. No arithmetic links it to vCBS here, so any relation between the two is the caller's
  // to keep.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vDifCBS;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vCBS;

  public String getVDifCBS() {
    return vDifCBS;
  }

  public void setVDifCBS(String value) {
    this.vDifCBS = value;
  }

  public String getVCBS() {
    return vCBS;
  }

  public void setVCBS(String value) {
    this.vCBS = value;
  }

}
