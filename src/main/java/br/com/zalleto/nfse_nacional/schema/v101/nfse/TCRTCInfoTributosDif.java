/*
 * Binds three deferral percentages, pDifUF, pDifMun and pDifCBS, written in that order by JAXB
 * field access. All three are flagged required, yet nothing checks them at runtime, so a null one
 * is dropped from the output. They are strings, so the numeric format is whatever the caller
 * supplies.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Deferral percentages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoTributosDif", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pDifUF",
    "pDifMun",
    "pDifCBS"
})
public class TCRTCInfoTributosDif {

  // Field names double as element names; keep their case unchanged.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pDifUF;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pDifMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pDifCBS;

  public String getPDifUF() {
    return pDifUF;
  }

  public void setPDifUF(String value) {
    this.pDifUF = value;
  }

  public String getPDifMun() {
    return pDifMun;
  }

  public void setPDifMun(String value) {
    this.pDifMun = value;
  }

  public String getPDifCBS() {
    return pDifCBS;
  }

  public void setPDifCBS(String value) {
    this.pDifCBS = value;
  }

}
