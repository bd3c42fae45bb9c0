/*
 * Binds the property group of a CBS/IBS operation, writing inscImobFisc, cCIB and end in that
 * order by field access. It matches TCInfoObra minus cObra and uses the same TCEnderObraEvento
 * address. All three elements are optional and unchecked, so whether cCIB or end is filled is
 * decided by the caller, and null fields are omitted.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Property of the operation: registration and either cCIB or the address.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoImovel", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "inscImobFisc",
    "cCIB",
    "end"
})
public class TCRTCInfoImovel {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String inscImobFisc;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cCIB;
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

  public TCEnderObraEvento getEnd() {
    return end;
  }

  public void setEnd(TCEnderObraEvento value) {
    this.end = value;
  }

}
