/*
 * Holds the content of a DPS for JAXB. A header comes first: environment, issue time, application
 * version, series and number, competence date, issuer type, optional reason and location of issue.
 * Then come the provider, an optional taker and intermediary, the service, the values and an
 * optional IBSCBS group. Fields are bound directly and written in propOrder sequence, with Id as
 * an attribute. The accessors hold no logic, so every content rule, such as formats or what goes
 * into Id, rests with the code that fills the object.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Data of the DPS. IBSCBS is the optional CBS/IBS group of layout 1.01. Id is "DPS" plus the DPS key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfDPS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tpAmb",
    "dhEmi",
    "verAplic",
    "serie",
    "nDPS",
    "dCompet",
    "tpEmit",
    "cMotivoEmisTI",
    "cLocEmi",
    "prest",
    "toma",
    "interm",
    "serv",
    "valores",
    "ibscbs"
})
public class TCInfDPS {

  // The header codes and times are all strings. dhEmi and dCompet therefore carry whatever date
  // text the caller formats, with no calendar type or parsing as in TCDocDedRed.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpAmb;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dhEmi;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String verAplic;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String serie;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nDPS;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dCompet;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpEmit;
  // This is the only optional header field, and the class does not tie its presence to tpEmit, so
  // that pairing is up to the caller.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cMotivoEmisTI;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cLocEmi;
  // The provider uses TCInfoPrestador, while the taker and intermediary share TCInfoPessoa, the
  // same type as the supplier in TCDocDedRed.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfoPrestador prest;
  // Taker and intermediary are optional; when null, no element is written for them.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoPessoa toma;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoPessoa interm;
  // Service and values are required nested groups held by reference, so a caller that changes them
  // after setting them changes this DPS too.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCServ serv;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCInfoValores valores;
  // Element IBSCBS is typed TCRTCInfoIBSCBS. TCInfNFSe binds a different class, TCRTCIBSCBS, to an
  // element of the same name, so a DPS group cannot be assigned to an NFS-e without converting it.
  @XmlElement(name = "IBSCBS", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCInfoIBSCBS ibscbs;
  // Id is an XML attribute rather than an element, so it is not listed in propOrder, which orders
  // elements only.
  @XmlAttribute(name = "Id", required = true)
  protected String id;

  public String getTpAmb() {
    return tpAmb;
  }

  public void setTpAmb(String value) {
    this.tpAmb = value;
  }

  public String getDhEmi() {
    return dhEmi;
  }

  public void setDhEmi(String value) {
    this.dhEmi = value;
  }

  public String getVerAplic() {
    return verAplic;
  }

  public void setVerAplic(String value) {
    this.verAplic = value;
  }

  public String getSerie() {
    return serie;
  }

  public void setSerie(String value) {
    this.serie = value;
  }

  public String getNDPS() {
    return nDPS;
  }

  public void setNDPS(String value) {
    this.nDPS = value;
  }

  public String getDCompet() {
    return dCompet;
  }

  public void setDCompet(String value) {
    this.dCompet = value;
  }

  public String getTpEmit() {
    return tpEmit;
  }

  public void setTpEmit(String value) {
    this.tpEmit = value;
  }

  public String getCMotivoEmisTI() {
    return cMotivoEmisTI;
  }

  public void setCMotivoEmisTI(String value) {
    this.cMotivoEmisTI = value;
  }

  public String getCLocEmi() {
    return cLocEmi;
  }

  public void setCLocEmi(String value) {
    this.cLocEmi = value;
  }

  public TCInfoPrestador getPrest() {
    return prest;
  }

  public void setPrest(TCInfoPrestador value) {
    this.prest = value;
  }

  public TCInfoPessoa getToma() {
    return toma;
  }

  public void setToma(TCInfoPessoa value) {
    this.toma = value;
  }

  public TCInfoPessoa getInterm() {
    return interm;
  }

  public void setInterm(TCInfoPessoa value) {
    this.interm = value;
  }

  public TCServ getServ() {
    return serv;
  }

  public void setServ(TCServ value) {
    this.serv = value;
  }

  public TCInfoValores getValores() {
    return valores;
  }

  public void setValores(TCInfoValores value) {
    this.valores = value;
  }

  public TCRTCInfoIBSCBS getIBSCBS() {
    return ibscbs;
  }

  public void setIBSCBS(TCRTCInfoIBSCBS value) {
    this.ibscbs = value;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

}
