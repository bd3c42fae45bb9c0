/*
 * Holds three rate and value pairs, for IBSUF, IBSMun and CBS, each written as the p field
 * followed by its v field. All six are required strings. The class stores them as given and
 * computes no value from a rate, so each pair must be kept consistent by the caller.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Totals of a government purchase.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCTotalTribCompraGov", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pIBSUF",
    "vIBSUF",
    "pIBSMun",
    "vIBSMun",
    "pCBS",
    "vCBS"
})
public class TCRTCTotalTribCompraGov {

  // propOrder alternates p and v for each tax. Moving an entry in that list changes the XML
  // element order, which a schema sequence would then reject on validation.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pIBSUF;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vIBSUF;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pIBSMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vIBSMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pCBS;
  // Distinct from TCRTCTotalCBS.vCBS even though the names match; each class holds its own copy,
  // and setting one does not change the other.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vCBS;

  public String getPIBSUF() {
    return pIBSUF;
  }

  public void setPIBSUF(String value) {
    this.pIBSUF = value;
  }

  public String getVIBSUF() {
    return vIBSUF;
  }

  public void setVIBSUF(String value) {
    this.vIBSUF = value;
  }

  public String getPIBSMun() {
    return pIBSMun;
  }

  public void setPIBSMun(String value) {
    this.pIBSMun = value;
  }

  public String getVIBSMun() {
    return vIBSMun;
  }

  public void setVIBSMun(String value) {
    this.vIBSMun = value;
  }

  public String getPCBS() {
    return pCBS;
  }

  public void setPCBS(String value) {
    this.pCBS = value;
  }

  public String getVCBS() {
    return vCBS;
  }

  public void setVCBS(String value) {
    this.vCBS = value;
  }

}
