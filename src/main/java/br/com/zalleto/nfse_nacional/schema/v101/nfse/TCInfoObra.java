/*
 * Maps the construction-work group to and from XML by field access, in the order inscImobFisc,
 * cCIB, cObra, end. All four elements are optional, and null fields are omitted when marshalling.
 * The setters accept any value, so choosing which of cCIB, cObra or end to fill is left to the
 * caller.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Construction work data: the property registration and one of cCIB, cObra or the address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoObra", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "inscImobFisc",
    "cCIB",
    "cObra",
    "end"
})
public class TCInfoObra {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String inscImobFisc;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cCIB;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cObra;
  // end is a TCEnderObraEvento, the same address type TCRTCInfoImovel uses, not the TCEndereco of
  // the person types.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCEnderObraEvento end;

  public String getInscImobFisc() {
    return inscImobFisc;
  }

  public void setInscImobFisc(String value) {
    this.inscImobFisc = value;
  }

  public String getCCIB() {
    return cCIB;
  }

  public void setCCIB(String value) {
    this.cCIB = value;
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
