/*
 * Joins the gIBSUFTot and gIBSMunTot blocks and a vIBSTot string, all required and written in that
 * order. The fields are bound directly, and the accessors only pass references through.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * IBS totals.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCTotalIBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "gIBSUFTot",
    "gIBSMunTot",
    "vIBSTot"
})
public class TCRTCTotalIBS {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCTotalIBSUF gIBSUFTot;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCTotalIBSMun gIBSMunTot;
  // Stored as given and not derived from the two blocks above it. A caller who changes either
  // block must set this value again.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vIBSTot;

  public TCRTCTotalIBSUF getGIBSUFTot() {
    return gIBSUFTot;
  }

  public void setGIBSUFTot(TCRTCTotalIBSUF value) {
    this.gIBSUFTot = value;
  }

  public TCRTCTotalIBSMun getGIBSMunTot() {
    return gIBSMunTot;
  }

  public void setGIBSMunTot(TCRTCTotalIBSMun value) {
    this.gIBSMunTot = value;
  }

  public String getVIBSTot() {
    return vIBSTot;
  }

  public void setVIBSTot(String value) {
    this.vIBSTot = value;
  }

}
