/*
 * Identifies a document by a municipality code, a number and a text, all three required and
 * written in that order. The values are opaque strings bound by field access, and the accessors
 * add no logic.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Other municipal fiscal document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCListaDocFiscalOutro", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cMunDocFiscal",
    "nDocFiscal",
    "xDocFiscal"
})
public class TCRTCListaDocFiscalOutro {

  // required=true only shapes the schema. JAXB writes whatever is present and omits a null field
  // unless schema validation is enabled on the marshaller or unmarshaller.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cMunDocFiscal;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nDocFiscal;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xDocFiscal;

  public String getCMunDocFiscal() {
    return cMunDocFiscal;
  }

  public void setCMunDocFiscal(String value) {
    this.cMunDocFiscal = value;
  }

  public String getNDocFiscal() {
    return nDocFiscal;
  }

  public void setNDocFiscal(String value) {
    this.nDocFiscal = value;
  }

  public String getXDocFiscal() {
    return xDocFiscal;
  }

  public void setXDocFiscal(String value) {
    this.xDocFiscal = value;
  }

}
