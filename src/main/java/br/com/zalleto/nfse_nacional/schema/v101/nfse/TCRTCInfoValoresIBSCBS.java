/*
 * Groups an optional gReeRepRes block and a required trib block, written in that order by
 * propOrder. JAXB binds the fields directly, and the accessors only pass object references in and
 * out without copying them.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS/IBS values of the DPS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoValoresIBSCBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "gReeRepRes",
    "trib"
})
public class TCRTCInfoValoresIBSCBS {

  // Optional: when this is null, no gReeRepRes element is written and the trib block comes first.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCInfoReeRepRes gReeRepRes;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCInfoTributosIBSCBS trib;

  public TCRTCInfoReeRepRes getGReeRepRes() {
    return gReeRepRes;
  }

  public void setGReeRepRes(TCRTCInfoReeRepRes value) {
    this.gReeRepRes = value;
  }

  public TCRTCInfoTributosIBSCBS getTrib() {
    return trib;
  }

  public void setTrib(TCRTCInfoTributosIBSCBS value) {
    this.trib = value;
  }

}
