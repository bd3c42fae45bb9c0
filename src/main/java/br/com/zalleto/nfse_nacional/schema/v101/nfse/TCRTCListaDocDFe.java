/*
 * Carries a key type code, an optional text and the key itself, written in the order tipoChaveDFe,
 * xTipoChaveDFe, chaveDFe. JAXB binds the fields directly, and the accessors only read and assign.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * National electronic fiscal document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCListaDocDFe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tipoChaveDFe",
    "xTipoChaveDFe",
    "chaveDFe"
})
public class TCRTCListaDocDFe {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tipoChaveDFe;
  // Optional: when null, this is left out of the XML.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xTipoChaveDFe;
  // Stored exactly as set, with no length or digit check made here.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String chaveDFe;

  public String getTipoChaveDFe() {
    return tipoChaveDFe;
  }

  public void setTipoChaveDFe(String value) {
    this.tipoChaveDFe = value;
  }

  public String getXTipoChaveDFe() {
    return xTipoChaveDFe;
  }

  public void setXTipoChaveDFe(String value) {
    this.xTipoChaveDFe = value;
  }

  public String getChaveDFe() {
    return chaveDFe;
  }

  public void setChaveDFe(String value) {
    this.chaveDFe = value;
  }

}
