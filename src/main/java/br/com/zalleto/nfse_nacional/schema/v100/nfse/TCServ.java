/*
 * Describes where the service took place and what it was, as six JAXB-bound references written in
 * the order locPrest, cServ, comExt, obra, atvEvento, infoCompl. Each accessor only stores or
 * returns the reference, so nested objects are shared with the caller, and changes made to them
 * after setting still appear when this object is marshalled.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Service group. locPrest and cServ are required; the other groups are optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCServ", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "locPrest",
    "cServ",
    "comExt",
    "obra",
    "atvEvento",
    "infoCompl"
})
public class TCServ {

  // locPrest points to TCLocPrest, whose own two children are both optional, so a required but
  // otherwise empty locPrest group can still be written.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCLocPrest locPrest;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCCServ cServ;
  // The optional groups from comExt to infoCompl are each dropped independently when null; when
  // present, their relative order still follows propOrder.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCComExterior comExt;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoObra obra;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCAtvEvento atvEvento;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoCompl infoCompl;

  public TCLocPrest getLocPrest() {
    return locPrest;
  }

  public void setLocPrest(TCLocPrest value) {
    this.locPrest = value;
  }

  public TCCServ getCServ() {
    return cServ;
  }

  public void setCServ(TCCServ value) {
    this.cServ = value;
  }

  public TCComExterior getComExt() {
    return comExt;
  }

  public void setComExt(TCComExterior value) {
    this.comExt = value;
  }

  public TCInfoObra getObra() {
    return obra;
  }

  public void setObra(TCInfoObra value) {
    this.obra = value;
  }

  public TCAtvEvento getAtvEvento() {
    return atvEvento;
  }

  public void setAtvEvento(TCAtvEvento value) {
    this.atvEvento = value;
  }

  public TCInfoCompl getInfoCompl() {
    return infoCompl;
  }

  public void setInfoCompl(TCInfoCompl value) {
    this.infoCompl = value;
  }

}
