/*
 * Binds the PIS/COFINS group to XML through JAXB field access. Each protected field becomes a
 * child element in the sped.fazenda.gov.br/nfse namespace, and propOrder fixes the written order
 * as CST, vBCPisCofins, pAliqPis, pAliqCofins, vPis, vCofins, tpRetPisCofins. Every value is a
 * String, so amounts and rates pass through as text with no parsing, rounding or format check in
 * this class. The accessors only read and set the fields.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * PIS/COFINS data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribOutrosPisCofins", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cst",
    "vBCPisCofins",
    "pAliqPis",
    "pAliqCofins",
    "vPis",
    "vCofins",
    "tpRetPisCofins"
})
public class TCTribOutrosPisCofins {

  // required = true does not fill or check the value by itself; a null cst is left out on marshal,
  // just like the optional elements.
  @XmlElement(name = "CST", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cst;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vBCPisCofins;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pAliqPis;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pAliqCofins;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vPis;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vCofins;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String tpRetPisCofins;

  // The accessors are named getCST, getVBCPisCofins and so on, but with field access JAXB reads
  // the fields directly, so accessor names never change the XML.
  public String getCST() {
    return cst;
  }

  public void setCST(String value) {
    this.cst = value;
  }

  public String getVBCPisCofins() {
    return vBCPisCofins;
  }

  public void setVBCPisCofins(String value) {
    this.vBCPisCofins = value;
  }

  public String getPAliqPis() {
    return pAliqPis;
  }

  public void setPAliqPis(String value) {
    this.pAliqPis = value;
  }

  public String getPAliqCofins() {
    return pAliqCofins;
  }

  public void setPAliqCofins(String value) {
    this.pAliqCofins = value;
  }

  public String getVPis() {
    return vPis;
  }

  public void setVPis(String value) {
    this.vPis = value;
  }

  public String getVCofins() {
    return vCofins;
  }

  public void setVCofins(String value) {
    this.vCofins = value;
  }

  public String getTpRetPisCofins() {
    return tpRetPisCofins;
  }

  public void setTpRetPisCofins(String value) {
    this.tpRetPisCofins = value;
  }

}
