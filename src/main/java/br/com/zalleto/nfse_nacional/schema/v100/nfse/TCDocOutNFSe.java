/*
 * JAXB bean for a municipal note reference. Values stored through the setters are written as child
 * elements in the nfse namespace, in the order cMunNFSeMun, nNFSeMun, cVerifNFSeMun, and are read
 * back the same way on unmarshalling.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Municipal NFS-e (outside the national environment) used as a deduction document. All three
 * elements are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCDocOutNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cMunNFSeMun",
    "nnfSeMun",
    "cVerifNFSeMun"
})
public class TCDocOutNFSe {

  // Held as a String, so leading zeros survive; nothing here checks length or digits.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cMunNFSeMun;
  // Mapped to nNFSeMun by name; the field itself is nnfSeMun, and that spelling is the one
  // propOrder must use.
  @XmlElement(name = "nNFSeMun", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nnfSeMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cVerifNFSeMun;

  public String getCMunNFSeMun() {
    return cMunNFSeMun;
  }

  public void setCMunNFSeMun(String value) {
    this.cMunNFSeMun = value;
  }

  public String getNNFSeMun() {
    return nnfSeMun;
  }

  public void setNNFSeMun(String value) {
    this.nnfSeMun = value;
  }

  public String getCVerifNFSeMun() {
    return cVerifNFSeMun;
  }

  public void setCVerifNFSeMun(String value) {
    this.cVerifNFSeMun = value;
  }

}
