/*
 * JAXB bean for a construction-work block whose address type, TCEnderObraEvento, comes from the
 * common package rather than this one. It is bound by field and written as inscImobFisc, cObra,
 * end.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import br.com.zalleto.nfse_nacional.schema.v100.common.TCEnderObraEvento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Construction work. Only one identification is expected; this class does not check that.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoObra", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "inscImobFisc",
    "cObra",
    "end"
})
public class TCInfoObra {

  // All three fields are optional; if more than one is set, each is written, in propOrder
  // sequence.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String inscImobFisc;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cObra;
  // Held by reference, so changes made to the object after setEnd are seen when marshalling.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCEnderObraEvento end;

  public String getInscImobFisc() {
    return inscImobFisc;
  }

  public void setInscImobFisc(String value) {
    this.inscImobFisc = value;
  }

  public String getCObra() {
    return cObra;
  }

  public void setCObra(String value) {
    this.cObra = value;
  }

  public TCEnderObraEvento getEnd() {
    return end;
  }

  public void setEnd(TCEnderObraEvento value) {
    this.end = value;
  }

}
