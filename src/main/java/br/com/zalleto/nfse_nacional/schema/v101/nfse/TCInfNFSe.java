/*
 * Holds the data of a generated NFS-e for JAXB. It carries location names, the number, an optional
 * incidence location, several text fields, and version and environment codes. Status, processing
 * time and the nDFSe number follow, then the issuer, the values, optional extra information, the
 * optional IBSCBS group and finally the embedded DPS. Fields are bound directly and marshalled in
 * propOrder sequence, with Id as an attribute.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Data of the NFS-e generated from the DPS. The DPS goes last, after the CBS/IBS group. Id is "NFS" plus the
 * access key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xLocEmi",
    "xLocPrestacao",
    "nNFSe",
    "cLocIncid",
    "xLocIncid",
    "xTribNac",
    "xTribMun",
    "xNBS",
    "verAplic",
    "ambGer",
    "tpEmis",
    "procEmi",
    "cStat",
    "dhProc",
    "ndFSe",
    "emit",
    "valores",
    "xOutInf",
    "ibscbs",
    "dps"
})
public class TCInfNFSe {

  // The location names and the number are required strings and none is parsed, so numbering and
  // leading zeros are kept exactly as given.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xLocEmi;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xLocPrestacao;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nNFSe;
  // The incidence code and name are optional and separate, so the class does not keep them
  // consistent with each other.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cLocIncid;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xLocIncid;
  // xTribNac is required, while xTribMun and xNBS are optional; all three are free text.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xTribNac;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xTribMun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xNBS;
  // ambGer, tpEmis, procEmi and cStat are strings, so any code value is accepted and nothing here
  // checks them against a list.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String verAplic;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String ambGer;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpEmis;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String procEmi;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cStat;
  // dhProc is text, not a calendar, so its date and time format is whatever the producer wrote.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dhProc;
  // The element is named nDFSe, the Java field is ndFSe and the accessors use NDFSe; propOrder
  // must list the field spelling ndFSe, or JAXB rejects the class.
  @XmlElement(name = "nDFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String ndFSe;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCEmitente emit;
  // The values here are TCValoresNFSe, not the TCInfoValores used in TCInfDPS, so the two value
  // groups are separate structures and are not interchangeable.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCValoresNFSe valores;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xOutInf;
  // IBSCBS here is a TCRTCIBSCBS, a different class from the DPS group; it is optional and is
  // written just before the DPS.
  @XmlElement(name = "IBSCBS", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCIBSCBS ibscbs;
  // The DPS is the last element in propOrder; moving it in that list moves it in the XML output.
  @XmlElement(name = "DPS", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCDPS dps;
  // Id is an attribute, so it is not part of propOrder.
  @XmlAttribute(name = "Id", required = true)
  protected String id;

  public String getXLocEmi() {
    return xLocEmi;
  }

  public void setXLocEmi(String value) {
    this.xLocEmi = value;
  }

  public String getXLocPrestacao() {
    return xLocPrestacao;
  }

  public void setXLocPrestacao(String value) {
    this.xLocPrestacao = value;
  }

  public String getNNFSe() {
    return nNFSe;
  }

  public void setNNFSe(String value) {
    this.nNFSe = value;
  }

  public String getCLocIncid() {
    return cLocIncid;
  }

  public void setCLocIncid(String value) {
    this.cLocIncid = value;
  }

  public String getXLocIncid() {
    return xLocIncid;
  }

  public void setXLocIncid(String value) {
    this.xLocIncid = value;
  }

  public String getXTribNac() {
    return xTribNac;
  }

  public void setXTribNac(String value) {
    this.xTribNac = value;
  }

  public String getXTribMun() {
    return xTribMun;
  }

  public void setXTribMun(String value) {
    this.xTribMun = value;
  }

  public String getXNBS() {
    return xNBS;
  }

  public void setXNBS(String value) {
    this.xNBS = value;
  }

  public String getVerAplic() {
    return verAplic;
  }

  public void setVerAplic(String value) {
    this.verAplic = value;
  }

  public String getAmbGer() {
    return ambGer;
  }

  public void setAmbGer(String value) {
    this.ambGer = value;
  }

  public String getTpEmis() {
    return tpEmis;
  }

  public void setTpEmis(String value) {
    this.tpEmis = value;
  }

  public String getProcEmi() {
    return procEmi;
  }

  public void setProcEmi(String value) {
    this.procEmi = value;
  }

  public String getCStat() {
    return cStat;
  }

  public void setCStat(String value) {
    this.cStat = value;
  }

  public String getDhProc() {
    return dhProc;
  }

  public void setDhProc(String value) {
    this.dhProc = value;
  }

  public String getNDFSe() {
    return ndFSe;
  }

  public void setNDFSe(String value) {
    this.ndFSe = value;
  }

  public TCEmitente getEmit() {
    return emit;
  }

  public void setEmit(TCEmitente value) {
    this.emit = value;
  }

  public TCValoresNFSe getValores() {
    return valores;
  }

  public void setValores(TCValoresNFSe value) {
    this.valores = value;
  }

  public String getXOutInf() {
    return xOutInf;
  }

  public void setXOutInf(String value) {
    this.xOutInf = value;
  }

  public TCRTCIBSCBS getIBSCBS() {
    return ibscbs;
  }

  public void setIBSCBS(TCRTCIBSCBS value) {
    this.ibscbs = value;
  }

  public TCDPS getDPS() {
    return dps;
  }

  // Keeps the given TCDPS object itself, so later changes to it also show in this NFS-e when it is
  // marshalled.
  public void setDPS(TCDPS value) {
    this.dps = value;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

}
