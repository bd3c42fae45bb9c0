/*
 * Wraps a single required gIBSCBS element holding a TCRTCInfoTributosSitClas; JAXB reads and
 * writes the field directly, and the accessors pass the reference through without copying. Leaving
 * it null drops the gIBSCBS element from the output.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS/IBS taxation of the DPS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoTributosIBSCBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "gIBSCBS"
})
public class TCRTCInfoTributosIBSCBS {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCInfoTributosSitClas gIBSCBS;

  public TCRTCInfoTributosSitClas getGIBSCBS() {
    return gIBSCBS;
  }

  public void setGIBSCBS(TCRTCInfoTributosSitClas value) {
    this.gIBSCBS = value;
  }

}
