/*
 * Binds the municipal-benefit group field by field; the XML element names come from the fields and
 * their annotations, not from the accessors.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Municipal benefit. nBM is required; the reduction is given either as an amount (vRedBCBM) or as
 * a percentage (pRedBCBM).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCBeneficioMunicipal", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "nbm",
    "vRedBCBM",
    "pRedBCBM"
})
public class TCBeneficioMunicipal {

  // propOrder lists the field name nbm while the element is nBM, so renaming the field means
  // changing propOrder as well.
  @XmlElement(name = "nBM", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nbm;
  // The amount and the percentage are Strings written as given, so the caller owns the decimal
  // format, and nothing stops both from being set.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vRedBCBM;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pRedBCBM;

  public String getNBM() {
    return nbm;
  }

  public void setNBM(String value) {
    this.nbm = value;
  }

  public String getVRedBCBM() {
    return vRedBCBM;
  }

  public void setVRedBCBM(String value) {
    this.vRedBCBM = value;
  }

  public String getPRedBCBM() {
    return pRedBCBM;
  }

  public void setPRedBCBM(String value) {
    this.pRedBCBM = value;
  }

}
