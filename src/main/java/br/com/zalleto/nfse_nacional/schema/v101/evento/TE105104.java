package br.com.zalleto.nfse_nacional.schema.v101.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Cancellation by analysis and decision, as received from ADN. Only the motive is read; other
 * elements of an incoming event are skipped when it is unmarshalled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE105104", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cMotivo",
    "xMotivo"
})
public class TE105104 {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cMotivo;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xMotivo;

  public String getCMotivo() {
    return cMotivo;
  }

  public void setCMotivo(String value) {
    this.cMotivo = value;
  }

  public String getXMotivo() {
    return xMotivo;
  }

  public void setXMotivo(String value) {
    this.xMotivo = value;
  }

}
