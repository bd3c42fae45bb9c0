/*
 * Holds the two optional discount amounts as text, written vDescIncond then vDescCond; a null
 * field is omitted from the XML, so either, both or neither may appear.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Unconditional and conditional discounts.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCVDescCondIncond", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vDescIncond",
    "vDescCond"
})
public class TCVDescCondIncond {

  // No numeric parsing happens here, so the decimal format is whatever the caller sets.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vDescIncond;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vDescCond;

  public String getVDescIncond() {
    return vDescIncond;
  }

  public void setVDescIncond(String value) {
    this.vDescIncond = value;
  }

  public String getVDescCond() {
    return vDescCond;
  }

  public void setVDescCond(String value) {
    this.vDescCond = value;
  }

}
