/*
 * Holds a vBC amount, an optional vCalcReeRepRes amount and three required rate blocks, uf, mun
 * and fed, written in that order. The three blocks are separate bound classes, each with a base
 * rate, an optional reduction and an effective rate. This class only holds references to them and
 * derives no value from vBC.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS/IBS values of the NFS-e: base and the state, municipal and federal rates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCValoresIBSCBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vBC",
    "vCalcReeRepRes",
    "uf",
    "mun",
    "fed"
})
public class TCRTCValoresIBSCBS {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vBC;
  // Optional: a null value writes nothing, and the uf block then follows vBC directly.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vCalcReeRepRes;
  // The setters keep the passed object itself, so the same block instance shared between two
  // parents would be written under both.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCValoresIBSCBSUF uf;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCValoresIBSCBSMun mun;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCValoresIBSCBSFed fed;

  public String getVBC() {
    return vBC;
  }

  public void setVBC(String value) {
    this.vBC = value;
  }

  public String getVCalcReeRepRes() {
    return vCalcReeRepRes;
  }

  public void setVCalcReeRepRes(String value) {
    this.vCalcReeRepRes = value;
  }

  public TCRTCValoresIBSCBSUF getUf() {
    return uf;
  }

  public void setUf(TCRTCValoresIBSCBSUF value) {
    this.uf = value;
  }

  public TCRTCValoresIBSCBSMun getMun() {
    return mun;
  }

  public void setMun(TCRTCValoresIBSCBSMun value) {
    this.mun = value;
  }

  public TCRTCValoresIBSCBSFed getFed() {
    return fed;
  }

  public void setFed(TCRTCValoresIBSCBSFed value) {
    this.fed = value;
  }

}
