/*
 * Holds the issuer's address for JAXB: street, number, optional complement, district, municipality
 * code, state and postal code, in that order. Unlike the other address types it has no nested
 * national or foreign part, and the state is an enum instead of text. Fields are bound directly,
 * and the accessors add no checks.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * National address of the issuer. UF is bound to the TSUF enum.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEnderecoEmitente", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xLgr",
    "nro",
    "xCpl",
    "xBairro",
    "cMun",
    "uf",
    "cep"
})
public class TCEnderecoEmitente {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xLgr;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nro;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xCpl;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xBairro;
  // The municipality code stays text, so leading zeros are kept and it is not checked against the
  // state.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cMun;
  // The string schema type makes JAXB write the enum's XML value as text. A field of type TSUF can
  // only hold that enum's declared constants, so free text cannot be stored here.
  @XmlElement(name = "UF", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  @XmlSchemaType(name = "string")
  protected TSUF uf;
  // The postal code comes last in this type, whereas TCEnderNac puts the municipality code before
  // CEP; element order follows each class's own propOrder.
  @XmlElement(name = "CEP", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cep;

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

  public String getCMun() {
    return cMun;
  }

  public void setCMun(String value) {
    this.cMun = value;
  }

  public TSUF getUF() {
    return uf;
  }

  public void setUF(TSUF value) {
    this.uf = value;
  }

  public String getCEP() {
    return cep;
  }

  public void setCEP(String value) {
    this.cep = value;
  }

}
