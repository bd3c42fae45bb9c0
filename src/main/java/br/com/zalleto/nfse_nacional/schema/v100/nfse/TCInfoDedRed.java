package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Deductions and reductions, given as a percentage (pDR), an amount (vDR) or a list of documents.
 * This class does not check that only one is set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoDedRed", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "pDR",
    "vDR",
    "documentos"
})
public class TCInfoDedRed {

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
