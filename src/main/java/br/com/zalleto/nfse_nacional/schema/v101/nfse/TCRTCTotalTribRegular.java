/*
 * Holds the effective rate and tax amount for IBSUF, IBSMun and CBS under regular taxation, as six
 * required strings written rate then amount for each tax. Nothing is derived: setting
 * pAliqEfeRegIBSUF leaves vTribRegIBSUF unchanged, so the caller must set both. Because binding is
 * by field, the accessors are not used by JAXB and could hold logic without changing the XML.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Totals of the regular taxation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCTotalTribRegular", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pAliqEfeRegIBSUF",
    "vTribRegIBSUF",
    "pAliqEfeRegIBSMun",
    "vTribRegIBSMun",
    "pAliqEfeRegCBS",
    "vTribRegCBS"
})
public class TCRTCTotalTribRegular {

  // The rate is stored as text, so JAXB performs no numeric check and no scale normalisation.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pAliqEfeRegIBSUF;
  // Independent of the rate above. A null value is omitted from the output unless a schema
  // validates the marshalling.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vTribRegIBSUF;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pAliqEfeRegIBSMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vTribRegIBSMun;
  // The CBS pair comes last in propOrder. Adding a field anywhere means listing it in propOrder
  // too, or JAXBContext creation fails.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String pAliqEfeRegCBS;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vTribRegCBS;

  public String getPAliqEfeRegIBSUF() {
    return pAliqEfeRegIBSUF;
  }

  public void setPAliqEfeRegIBSUF(String value) {
    this.pAliqEfeRegIBSUF = value;
  }

  public String getVTribRegIBSUF() {
    return vTribRegIBSUF;
  }

  public void setVTribRegIBSUF(String value) {
    this.vTribRegIBSUF = value;
  }

  public String getPAliqEfeRegIBSMun() {
    return pAliqEfeRegIBSMun;
  }

  public void setPAliqEfeRegIBSMun(String value) {
    this.pAliqEfeRegIBSMun = value;
  }

  public String getVTribRegIBSMun() {
    return vTribRegIBSMun;
  }

  public void setVTribRegIBSMun(String value) {
    this.vTribRegIBSMun = value;
  }

  public String getPAliqEfeRegCBS() {
    return pAliqEfeRegCBS;
  }

  public void setPAliqEfeRegCBS(String value) {
    this.pAliqEfeRegCBS = value;
  }

  public String getVTribRegCBS() {
    return vTribRegCBS;
  }

  public void setVTribRegCBS(String value) {
    this.vTribRegCBS = value;
  }

}
