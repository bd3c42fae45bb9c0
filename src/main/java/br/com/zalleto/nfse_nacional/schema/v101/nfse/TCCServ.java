/*
 * Binds the service-code element as three strings in the nfse namespace, written in propOrder:
 * cTribNac, xDescServ, then cNBS.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Service code. xDescServ may carry a literal CDATA section set by the builder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCCServ", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cTribNac",
    "xDescServ",
    "cnbs"
})
public class TCCServ {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cTribNac;
  // No adapter is attached, so the value is marshalled as ordinary element text, just as it was
  // set.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xDescServ;
  // The XML name cNBS differs from the field name cnbs. propOrder must list the field name, and
  // the accessors use the upper-case spelling.
  @XmlElement(name = "cNBS", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cnbs;

  public String getCTribNac() {
    return cTribNac;
  }

  public void setCTribNac(String value) {
    this.cTribNac = value;
  }

  public String getXDescServ() {
    return xDescServ;
  }

  public void setXDescServ(String value) {
    this.xDescServ = value;
  }

  public String getCNBS() {
    return cnbs;
  }

  public void setCNBS(String value) {
    this.cnbs = value;
  }

}
