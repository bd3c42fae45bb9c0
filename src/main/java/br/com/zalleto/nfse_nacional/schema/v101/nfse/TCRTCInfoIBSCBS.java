/*
 * Binds the CBS/IBS group of the DPS: JAXB writes its ten fields directly, in the propOrder
 * sequence from finNFSe to valores. Codes and flags such as finNFSe, cIndOp and indDest are plain
 * strings. The nested groups gRefNFSe, dest, imovel and valores are other bound types, set as
 * whole objects. Only finNFSe, cIndOp, indDest and valores are flagged required.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS/IBS group of the DPS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoIBSCBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "finNFSe",
    "indFinal",
    "cIndOp",
    "tpOper",
    "gRefNFSe",
    "tpEnteGov",
    "indDest",
    "dest",
    "imovel",
    "valores"
})
public class TCRTCInfoIBSCBS {

  // Field names become element names here, so finNFSe, cIndOp and the rest must keep their exact
  // spelling and case to match propOrder and the XML.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String finNFSe;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String indFinal;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cIndOp;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String tpOper;
  // gRefNFSe is a TCInfoRefNFSe, whose getRefNFSe list is created on first call; add the
  // referenced keys to that live list.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoRefNFSe gRefNFSe;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String tpEnteGov;
  // Required; the dest and imovel groups that follow are optional and are only written when set.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String indDest;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCInfoDest dest;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCInfoImovel imovel;
  // valores is a TCRTCInfoValoresIBSCBS, a different type from the valores in TCRTCIBSCBS, though
  // both map to an element named valores.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCInfoValoresIBSCBS valores;

  public String getFinNFSe() {
    return finNFSe;
  }

  public void setFinNFSe(String value) {
    this.finNFSe = value;
  }

  public String getIndFinal() {
    return indFinal;
  }

  public void setIndFinal(String value) {
    this.indFinal = value;
  }

  public String getCIndOp() {
    return cIndOp;
  }

  public void setCIndOp(String value) {
    this.cIndOp = value;
  }

  public String getTpOper() {
    return tpOper;
  }

  public void setTpOper(String value) {
    this.tpOper = value;
  }

  public TCInfoRefNFSe getGRefNFSe() {
    return gRefNFSe;
  }

  public void setGRefNFSe(TCInfoRefNFSe value) {
    this.gRefNFSe = value;
  }

  public String getTpEnteGov() {
    return tpEnteGov;
  }

  public void setTpEnteGov(String value) {
    this.tpEnteGov = value;
  }

  public String getIndDest() {
    return indDest;
  }

  public void setIndDest(String value) {
    this.indDest = value;
  }

  public TCRTCInfoDest getDest() {
    return dest;
  }

  public void setDest(TCRTCInfoDest value) {
    this.dest = value;
  }

  public TCRTCInfoImovel getImovel() {
    return imovel;
  }

  public void setImovel(TCRTCInfoImovel value) {
    this.imovel = value;
  }

  public TCRTCInfoValoresIBSCBS getValores() {
    return valores;
  }

  public void setValores(TCRTCInfoValoresIBSCBS value) {
    this.valores = value;
  }

}
