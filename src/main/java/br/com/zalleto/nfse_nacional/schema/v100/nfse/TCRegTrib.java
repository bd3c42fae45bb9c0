/*
 * Holds the three tax regime codes as strings bound field by field and written as opSimpNac,
 * regApTribSN, regEspTrib. The values are stored and emitted exactly as set, with no parsing or
 * range check in this class.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Tax regime of the provider. opSimpNac and regEspTrib are required, regApTribSN is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRegTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "opSimpNac",
    "regApTribSN",
    "regEspTrib"
})
public class TCRegTrib {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String opSimpNac;
  // When regApTribSN is null it is left out, so regEspTrib directly follows opSimpNac in the XML.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String regApTribSN;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String regEspTrib;

  public String getOpSimpNac() {
    return opSimpNac;
  }

  public void setOpSimpNac(String value) {
    this.opSimpNac = value;
  }

  public String getRegApTribSN() {
    return regApTribSN;
  }

  public void setRegApTribSN(String value) {
    this.regApTribSN = value;
  }

  public String getRegEspTrib() {
    return regEspTrib;
  }

  public void setRegEspTrib(String value) {
    this.regEspTrib = value;
  }

}
