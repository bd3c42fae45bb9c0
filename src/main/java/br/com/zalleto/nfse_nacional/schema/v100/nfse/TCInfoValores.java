/*
 * Gathers the value groups of a DPS as JAXB-bound fields written in the sequence vServPrest,
 * vDescCondIncond, vDedRed, trib. Each child is a nested type, so this class only holds
 * references, and its setters replace them without copying or checks.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Values of the DPS. vServPrest and trib are required; discounts and deductions are optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoValores", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vServPrest",
    "vDescCondIncond",
    "vDedRed",
    "trib"
})
public class TCInfoValores {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCVServPrest vServPrest;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCVDescCondIncond vDescCondIncond;
  // The field is named vDedRed but holds a TCInfoDedRed group; with no name attribute the element
  // takes the field name vDedRed.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoDedRed vDedRed;
  // trib links to TCInfoTributacao, so the tribMun, tribFed and totTrib groups are written under
  // this element.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfoTributacao trib;

  public TCVServPrest getVServPrest() {
    return vServPrest;
  }

  public void setVServPrest(TCVServPrest value) {
    this.vServPrest = value;
  }

  public TCVDescCondIncond getVDescCondIncond() {
    return vDescCondIncond;
  }

  public void setVDescCondIncond(TCVDescCondIncond value) {
    this.vDescCondIncond = value;
  }

  public TCInfoDedRed getVDedRed() {
    return vDedRed;
  }

  public void setVDedRed(TCInfoDedRed value) {
    this.vDedRed = value;
  }

  public TCInfoTributacao getTrib() {
    return trib;
  }

  public void setTrib(TCInfoTributacao value) {
    this.trib = value;
  }

}
