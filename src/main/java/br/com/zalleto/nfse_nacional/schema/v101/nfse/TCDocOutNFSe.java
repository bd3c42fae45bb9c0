/*
 * Identifies a municipal NFS-e by municipality code, invoice number and verification code, three
 * required text elements that JAXB fills and writes through the fields in propOrder sequence.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Municipal NFS-e used as a deduction document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCDocOutNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cMunNFSeMun",
    "nNFSeMun",
    "cVerifNFSeMun"
})
public class TCDocOutNFSe {

  // The codes are kept as strings, so leading zeros survive and no length or digit check is made.
  // Each of the three must be set by the caller, because a null field is left out when
  // marshalling.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cMunNFSeMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nNFSeMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cVerifNFSeMun;

  public String getCMunNFSeMun() {
    return cMunNFSeMun;
  }

  public void setCMunNFSeMun(String value) {
    this.cMunNFSeMun = value;
  }

  public String getNNFSeMun() {
    return nNFSeMun;
  }

  public void setNNFSeMun(String value) {
    this.nNFSeMun = value;
  }

  public String getCVerifNFSeMun() {
    return cVerifNFSeMun;
  }

  public void setCVerifNFSeMun(String value) {
    this.cVerifNFSeMun = value;
  }

}
