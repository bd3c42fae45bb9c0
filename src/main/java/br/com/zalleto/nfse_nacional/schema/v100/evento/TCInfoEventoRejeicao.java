/*
 * JAXB binding with a required cMotivo element followed by an optional xMotivo element, both
 * strings in the nfse namespace.
 */
package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoEventoRejeicao", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cMotivo",
    "xMotivo"
})
public class TCInfoEventoRejeicao {

  // Kept as a string, so its value is written exactly as set.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cMotivo;
  // Optional here, so an absent xMotivo unmarshals to null; TCInfoEventoAnulacaoRejeicao requires
  // its xMotivo.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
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
