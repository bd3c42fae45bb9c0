/*
 * Carries the benefit as two strings in the nfse namespace, bound field by field and written in
 * the order nBM, then vRedBCBM.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Municipal benefit applied to the ISSQN.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCBeneficioMunicipal", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "nBM",
    "vRedBCBM"
})
public class TCBeneficioMunicipal {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nBM;
  // Optional, so a null value drops the element. The amount passes through as text, with no
  // numeric formatting done here.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vRedBCBM;

  public String getNBM() {
    return nBM;
  }

  public void setNBM(String value) {
    this.nBM = value;
  }

  public String getVRedBCBM() {
    return vRedBCBM;
  }

  public void setVRedBCBM(String value) {
    this.vRedBCBM = value;
  }

}
