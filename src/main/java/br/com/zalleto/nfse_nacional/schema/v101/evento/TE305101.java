package br.com.zalleto.nfse_nacional.schema.v101.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Cancellation by the tax authority (ofício), as received from ADN. Only the description is read;
 * other elements of an incoming event are skipped when it is unmarshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE305101", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc"
})
public class TE305101 {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xDesc;

  public String getXDesc() {
    return xDesc;
  }

  public void setXDesc(String value) {
    this.xDesc = value;
  }

}
