/*
 * Top of the totals tree: a required vTotNF amount, required gIBS and gCBS blocks, and optional
 * gTribRegular and gTribCompraGov blocks, written in that order. Each block is another bound class
 * held by reference. The setters store the given object without copying it, so later changes to
 * that object show here too. No total is computed or checked against its parts.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS/IBS totals of the NFS-e.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCTotalCIBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vTotNF",
    "gIBS",
    "gCBS",
    "gTribRegular",
    "gTribCompraGov"
})
public class TCRTCTotalCIBS {

  // Kept as a string. The class does not add up the block values to check it.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vTotNF;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCTotalIBS gIBS;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCTotalCBS gCBS;
  // Optional blocks: a null one produces no element. Both may be set at once, since nothing here
  // excludes either.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCTotalTribRegular gTribRegular;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCTotalTribCompraGov gTribCompraGov;

  public String getVTotNF() {
    return vTotNF;
  }

  public void setVTotNF(String value) {
    this.vTotNF = value;
  }

  public TCRTCTotalIBS getGIBS() {
    return gIBS;
  }

  public void setGIBS(TCRTCTotalIBS value) {
    this.gIBS = value;
  }

  public TCRTCTotalCBS getGCBS() {
    return gCBS;
  }

  public void setGCBS(TCRTCTotalCBS value) {
    this.gCBS = value;
  }

  public TCRTCTotalTribRegular getGTribRegular() {
    return gTribRegular;
  }

  public void setGTribRegular(TCRTCTotalTribRegular value) {
    this.gTribRegular = value;
  }

  public TCRTCTotalTribCompraGov getGTribCompraGov() {
    return gTribCompraGov;
  }

  public void setGTribCompraGov(TCRTCTotalTribCompraGov value) {
    this.gTribCompraGov = value;
  }

}
