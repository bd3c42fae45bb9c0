/*
 * JAXB bean for the address of a TCInfoPessoa: a national part (TCEnderNac) or a foreign part
 * (TCEnderExt), followed by the street fields, all bound by field and written in propOrder
 * sequence. Null fields are left out of the marshalled XML, which is how the unused branch drops
 * out.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Address. Either endNac or endExt is set; this class does not check that only one is. xLgr, nro
 * and xBairro are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEndereco", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "endNac",
    "endExt",
    "xLgr",
    "nro",
    "xCpl",
    "xBairro"
})
public class TCEndereco {

  // endNac and endExt come first in propOrder; if both are set, both are written, national before
  // foreign.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCEnderNac endNac;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCEnderExt endExt;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xLgr;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nro;
  // xCpl is the only optional street field, and leaving it null omits the element.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xCpl;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xBairro;

  // Returns the stored object itself, so callers can fill it in after attaching it.
  public TCEnderNac getEndNac() {
    return endNac;
  }

  public void setEndNac(TCEnderNac value) {
    this.endNac = value;
  }

  public TCEnderExt getEndExt() {
    return endExt;
  }

  public void setEndExt(TCEnderExt value) {
    this.endExt = value;
  }

  public String getXLgr() {
    return xLgr;
  }

  public void setXLgr(String value) {
    this.xLgr = value;
  }

  public String getNro() {
    return nro;
  }

  public void setNro(String value) {
    this.nro = value;
  }

  public String getXCpl() {
    return xCpl;
  }

  public void setXCpl(String value) {
    this.xCpl = value;
  }

  public String getXBairro() {
    return xBairro;
  }

  public void setXBairro(String value) {
    this.xBairro = value;
  }

}
