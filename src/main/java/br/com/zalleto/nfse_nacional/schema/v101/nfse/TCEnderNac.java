/*
 * Pairs a municipality code with a postal code, both required text elements, written in that order
 * by JAXB through the fields.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * National part of an address: IBGE municipality code and CEP.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEnderNac", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cMun",
    "cep"
})
public class TCEnderNac {

  // Both codes are stored as strings, so leading zeros are kept. The postal code's XML name is
  // CEP, while propOrder lists the field name cep.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cMun;
  @XmlElement(name = "CEP", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cep;

  public String getCMun() {
    return cMun;
  }

  public void setCMun(String value) {
    this.cMun = value;
  }

  public String getCEP() {
    return cep;
  }

  public void setCEP(String value) {
    this.cep = value;
  }

}
