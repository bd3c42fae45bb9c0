/*
 * Groups the municipal, federal and total taxation objects for JAXB, with fields bound directly
 * and written in the order tribMun, tribFed, totTrib. Each accessor only reads or replaces one
 * reference, with no copying or validation.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Taxation group. tribMun and totTrib are required, tribFed is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoTributacao", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tribMun",
    "tribFed",
    "totTrib"
})
public class TCInfoTributacao {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCTribMunicipal tribMun;
  // A null tribFed is omitted from the output, leaving tribMun followed directly by totTrib; the
  // other two setters also accept null despite being required.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCTribFederal tribFed;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCTribTotal totTrib;

  public TCTribMunicipal getTribMun() {
    return tribMun;
  }

  public void setTribMun(TCTribMunicipal value) {
    this.tribMun = value;
  }

  public TCTribFederal getTribFed() {
    return tribFed;
  }

  public void setTribFed(TCTribFederal value) {
    this.tribFed = value;
  }

  public TCTribTotal getTotTrib() {
    return totTrib;
  }

  public void setTotTrib(TCTribTotal value) {
    this.totTrib = value;
  }

}
