/*
 * Holds an optional vDifUF and a required vIBSUF amount as strings, written in that order by field
 * binding.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * State IBS total.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCTotalIBSUF", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vDifUF",
    "vIBSUF"
})
public class TCRTCTotalIBSUF {

  // Optional: null omits the element. No arithmetic ties it to vIBSUF here; the caller keeps both
  // values consistent.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vDifUF;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vIBSUF;

  public String getVDifUF() {
    return vDifUF;
  }

  public void setVDifUF(String value) {
    this.vDifUF = value;
  }

  public String getVIBSUF() {
    return vIBSUF;
  }

  public void setVIBSUF(String value) {
    this.vIBSUF = value;
  }

}
