/*
 * Plain JAXB bean: field access binds the three String fields straight to nNFS, modNFS and
 * serieNFS in that order, and the setters store values without any checks.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Non-electronic municipal invoice (NFNFS) used as a deduction document. All three elements are
 * required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCDocNFNFS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "nnfs",
    "modNFS",
    "serieNFS"
})
public class TCDocNFNFS {

  // The XML name nNFS differs from the field name, and propOrder lists the field name nnfs, so a
  // rename of the field must be made in both places.
  @XmlElement(name = "nNFS", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nnfs;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String modNFS;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String serieNFS;

  // Accessor names play no part in binding, because access is by field.
  public String getNNFS() {
    return nnfs;
  }

  public void setNNFS(String value) {
    this.nnfs = value;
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
