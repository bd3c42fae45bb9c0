/*
 * Binds the DPS root of layout 1.01: an infDPS body, an optional xmldsig Signature and a versao
 * attribute. JAXB binds the fields directly, and propOrder writes infDPS before Signature.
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
 * Root DPS of layout 1.01, in the sped namespace. In 1.01 the DPS travels unsigned inside the NFS-e, so
 * Signature is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCDPS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "infDPS",
    "signature"
})
@XmlRootElement(name = "DPS", namespace = "http://www.sped.fazenda.gov.br/nfse")
public class TCDPS {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfDPS infDPS;
  // When this field is null, the Signature element is left out, so an unsigned DPS marshals
  // without it. When it is present, its DOM children are written back as held.
  @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
  protected SignatureType signature;
  // versao has no namespace, so it is written as an unqualified attribute. A null value is omitted
  // on marshal despite required.
  @XmlAttribute(name = "versao", required = true)
  protected String versao;

  public TCInfDPS getInfDPS() {
    return infDPS;
  }

  public void setInfDPS(TCInfDPS value) {
    this.infDPS = value;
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
