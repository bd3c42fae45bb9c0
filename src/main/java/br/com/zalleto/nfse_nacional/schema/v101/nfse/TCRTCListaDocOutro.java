/*
 * Holds a required number and a required text for a document, bound field by field and written
 * nDoc then xDoc.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Non-fiscal document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCListaDocOutro", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "nDoc",
    "xDoc"
})
public class TCRTCListaDocOutro {

  // Both fields are free strings, and this class checks neither length nor content. A null one is
  // simply left out when marshalling without a schema.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nDoc;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xDoc;

  public String getNDoc() {
    return nDoc;
  }

  public void setNDoc(String value) {
    this.nDoc = value;
  }

  public String getXDoc() {
    return xDoc;
  }

  public void setXDoc(String value) {
    this.xDoc = value;
  }

}
