/*
 * Binds the deductions-or-reductions group: JAXB fills or writes pDR, vDR and documentos straight
 * from the fields in that order, and the accessors pass values through with no checks. pDR and vDR
 * are text, so any number format is passed on unchanged.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Deductions or reductions: a percentage, a value or a list of documents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoDedRed", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pDR",
    "vDR",
    "documentos"
})
public class TCInfoDedRed {

  // Nothing here stops more than one of the three fields being set; each non-null one is written.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pDR;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vDR;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCListaDocDedRed documentos;

  public String getPDR() {
    return pDR;
  }

  public void setPDR(String value) {
    this.pDR = value;
  }

  public String getVDR() {
    return vDR;
  }

  public void setVDR(String value) {
    this.vDR = value;
  }

  public TCListaDocDedRed getDocumentos() {
    return documentos;
  }

  public void setDocumentos(TCListaDocDedRed value) {
    this.documentos = value;
  }

}
