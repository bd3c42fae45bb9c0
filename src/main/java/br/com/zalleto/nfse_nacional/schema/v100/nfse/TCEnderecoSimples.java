/*
 * JAXB bean for a short address: a CEP string or a TCEnderExtSimples, followed by the street
 * fields, all bound by field in propOrder sequence. A null field is left out of the marshalled
 * XML.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Simple address: CEP or a foreign address (endExt), then street, number, complement and district.
 * xLgr, nro and xBairro are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEnderecoSimples", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cep",
    "endExt",
    "xLgr",
    "nro",
    "xCpl",
    "xBairro"
})
public class TCEnderecoSimples {

  // cep and endExt are both optional and both come first; if both are set, both are written, CEP
  // before endExt, since nothing here chooses between them.
  @XmlElement(name = "CEP", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cep;
  // Holds the simple foreign form, which has no country element, unlike the TCEnderExt used by
  // TCEndereco.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCEnderExtSimples endExt;
  // The setter accepts null, and without a schema set on the marshaller a null value is dropped
  // rather than rejected.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xLgr;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nro;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xCpl;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xBairro;

  public String getCEP() {
    return cep;
  }

  public void setCEP(String value) {
    this.cep = value;
  }

  public TCEnderExtSimples getEndExt() {
    return endExt;
  }

  public void setEndExt(TCEnderExtSimples value) {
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
