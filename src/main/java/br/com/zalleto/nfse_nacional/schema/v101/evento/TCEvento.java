/*
 * JAXB binding for the root element evento of the 1.01 event schema, holding the event info, an
 * XML digital signature and the versao attribute, with the root element itself in no namespace.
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
 * Field access means JAXB reads and writes the fields directly, so propOrder lists field names and
 * the getters and setters play no part in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEvento", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "infEvento",
    "signature"
})
@XmlRootElement(name = "evento", namespace = "")
public class TCEvento {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfEvento infEvento;
  // Signature is bound in the XML-DSig namespace, not the NFS-e namespace used by infEvento.
  @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#", required = true)
  protected SignatureType signature;
  @XmlAttribute(name = "versao", required = true)
  protected String versao;

  public TCInfEvento getInfEvento() {
    return infEvento;
  }

  public void setInfEvento(TCInfEvento value) {
    this.infEvento = value;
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
