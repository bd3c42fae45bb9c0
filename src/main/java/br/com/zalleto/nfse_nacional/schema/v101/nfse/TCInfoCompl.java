/*
 * Holds optional complementary data for a service as a JAXB-bound bean. The marshaller reads and
 * writes the five fields directly, in propOrder order, and the getters and setters only let Java
 * code reach them. Every element is optional, so a null field is left out of the XML.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Complementary information of the service.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoCompl", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "idDocTec",
    "docRef",
    "xPed",
    "gItemPed",
    "xInfComp"
})
public class TCInfoCompl {

  // Element names come from the field names here, so renaming a field renames the XML element and
  // must be matched in propOrder.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String idDocTec;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String docRef;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xPed;
  // Only one gItemPed element is written; its xItemPed list carries the repeated items.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoItemPed gItemPed;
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

  public String getXPed() {
    return xPed;
  }

  public void setXPed(String value) {
    this.xPed = value;
  }

  public TCInfoItemPed getGItemPed() {
    return gItemPed;
  }

  public void setGItemPed(TCInfoItemPed value) {
    this.gItemPed = value;
  }

  public String getXInfComp() {
    return xInfComp;
  }

  public void setXInfComp(String value) {
    this.xInfComp = value;
  }

}
