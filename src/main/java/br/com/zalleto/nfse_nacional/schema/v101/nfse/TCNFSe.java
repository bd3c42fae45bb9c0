/*
 * Defines the root element NFSe: marshalling a TCNFSe writes infNFSe then Signature, each in its
 * own namespace, plus the versao attribute. Because it carries @XmlRootElement, an instance can be
 * passed to a Marshaller directly, unlike the other types shown alongside it.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import br.com.zalleto.nfse_nacional.schema.v101.common.SignatureType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root NFSe of layout 1.01, in the sped namespace. Signature is the xmldsig signature of infNFSe,
 * added when the document is signed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "infNFSe",
    "signature"
})
@XmlRootElement(name = "NFSe", namespace = "http://www.sped.fazenda.gov.br/nfse")
public class TCNFSe {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfNFSe infNFSe;
  // Lives in the xmldsig namespace, not the sped one, and follows infNFSe. It is flagged required,
  // yet a null value is simply not written.
  @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#", required = true)
  protected SignatureType signature;
  // Unqualified attribute with no namespace; set it before marshalling, as JAXB does not enforce
  // required attributes.
  @XmlAttribute(name = "versao", required = true)
  protected String versao;

  public TCInfNFSe getInfNFSe() {
    return infNFSe;
  }

  public void setInfNFSe(TCInfNFSe value) {
    this.infNFSe = value;
  }

  public SignatureType getSignature() {
    return signature;
  }

  public void setSignature(SignatureType value) {
    this.signature = value;
  }

  public String getVersao() {
    return versao;
  }

  public void setVersao(String value) {
    this.versao = value;
  }

}
