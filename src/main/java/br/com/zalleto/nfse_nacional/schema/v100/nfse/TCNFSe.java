package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root NFSe, in the sped namespace as in the national layout. infNFSe and the versao attribute
 * are required. The signature of the NFS-e is added to the marshalled text by the signing step,
 * after infNFSe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "infNFSe"
})
@XmlRootElement(name = "NFSe", namespace = "http://www.sped.fazenda.gov.br/nfse")
public class TCNFSe {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfNFSe infNFSe;
  @XmlAttribute(name = "versao", required = true)
  protected String versao;

  public TCInfNFSe getInfNFSe() {
    return infNFSe;
  }

  public void setInfNFSe(TCInfNFSe value) {
    this.infNFSe = value;
  }

  public String getVersao() {
    return versao;
  }

  public void setVersao(String value) {
    this.versao = value;
  }

}
