package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import br.com.zalleto.nfse_nacional.schema.v100.common.SignatureType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root DPS, in the sped namespace as in the national layout. infDPS and the versao attribute are
 * required. Signature is optional, so an unsigned DPS can be marshalled to be signed; the
 * signature read back from the signed text is set here.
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
  @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
  protected SignatureType signature;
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
