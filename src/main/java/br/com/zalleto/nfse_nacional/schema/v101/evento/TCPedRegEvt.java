/*
 * Binds the pedRegEvento root: an infPedReg body, an optional xmldsig Signature and a versao
 * attribute. JAXB reads and writes the fields directly, and propOrder writes infPedReg before
 * Signature whatever order the fields are declared in.
 */
package br.com.zalleto.nfse_nacional.schema.v101.evento;

import br.com.zalleto.nfse_nacional.schema.v101.common.SignatureType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root pedRegEvento is in the nfse namespace. Unlike TCEvento, its Signature is optional, so an unsigned
 * request still binds. versao is a required attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCPedRegEvt", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "infPedReg",
    "signature"
})
@XmlRootElement(name = "pedRegEvento", namespace = "http://www.sped.fazenda.gov.br/nfse")
public class TCPedRegEvt {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfPedReg infPedReg;
  // SignatureType holds the signature's children as raw DOM elements. When this field is null, the
  // Signature element is left out of the output.
  @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
  protected SignatureType signature;
  // No namespace is given, so versao is written as an unqualified attribute. required does not
  // block marshalling a null value; the attribute is then just omitted.
  @XmlAttribute(name = "versao", required = true)
  protected String versao;

  public TCInfPedReg getInfPedReg() {
    return infPedReg;
  }

  public void setInfPedReg(TCInfPedReg value) {
    this.infPedReg = value;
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
