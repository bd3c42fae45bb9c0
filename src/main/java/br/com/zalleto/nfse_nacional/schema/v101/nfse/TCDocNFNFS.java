/*
 * Holds the number, model and series of a non-electronic invoice as three text elements, written
 * in that order by JAXB through the fields directly.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Non-electronic invoice used as a deduction document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCDocNFNFS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "nNFS",
    "modNFS",
    "serieNFS"
})
public class TCDocNFNFS {

  // All three elements are marked required, yet nothing here rejects null; a null field is left
  // out of the marshalled XML, so callers must set each one.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nNFS;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String modNFS;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String serieNFS;

  public String getNNFS() {
    return nNFS;
  }

  public void setNNFS(String value) {
    this.nNFS = value;
  }

  public String getModNFS() {
    return modNFS;
  }

  public void setModNFS(String value) {
    this.modNFS = value;
  }

  public String getSerieNFS() {
    return serieNFS;
  }

  public void setSerieNFS(String value) {
    this.serieNFS = value;
  }

}
