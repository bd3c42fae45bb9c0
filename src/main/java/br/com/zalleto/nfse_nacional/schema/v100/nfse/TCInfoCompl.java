/*
 * JAXB bean with three optional String fields, written as idDocTec, docRef and xInfComp when set
 * and omitted when null.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Complementary information. Every element is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoCompl", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "idDocTec",
    "docRef",
    "xInfComp"
})
public class TCInfoCompl {

  // Since none of the fields is required, an instance with every field null marshals to an element
  // with no children.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String idDocTec;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String docRef;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xInfComp;

  public String getIdDocTec() {
    return idDocTec;
  }

  public void setIdDocTec(String value) {
    this.idDocTec = value;
  }

  public String getDocRef() {
    return docRef;
  }

  public void setDocRef(String value) {
    this.docRef = value;
  }

  // This getter capitalises the x (getXInfComp), unlike the xOutInf accessors of TCInfNFSe.
  public String getXInfComp() {
    return xInfComp;
  }

  public void setXInfComp(String value) {
    this.xInfComp = value;
  }

}
