/*
 * Binds the CBS/IBS group of the NFS-e by field access, in the order cLocalidadeIncid,
 * xLocalidadeIncid, pRedutor, valores, totCIBS. Four of the five elements are flagged required,
 * and pRedutor alone is optional. The flags describe the schema only, so callers must fill the
 * required fields before marshalling, or the element is silently omitted.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * CBS/IBS group of the NFS-e.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCIBSCBS", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cLocalidadeIncid",
    "xLocalidadeIncid",
    "pRedutor",
    "valores",
    "totCIBS"
})
public class TCRTCIBSCBS {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cLocalidadeIncid;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xLocalidadeIncid;
  // Kept as text, so a percentage reaches the XML in exactly the form the caller sets.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pRedutor;
  // valores and totCIBS are nested bound types whose contents are written inside these elements.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCValoresIBSCBS valores;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRTCTotalCIBS totCIBS;

  public String getCLocalidadeIncid() {
    return cLocalidadeIncid;
  }

  public void setCLocalidadeIncid(String value) {
    this.cLocalidadeIncid = value;
  }

  public String getXLocalidadeIncid() {
    return xLocalidadeIncid;
  }

  public void setXLocalidadeIncid(String value) {
    this.xLocalidadeIncid = value;
  }

  public String getPRedutor() {
    return pRedutor;
  }

  public void setPRedutor(String value) {
    this.pRedutor = value;
  }

  public TCRTCValoresIBSCBS getValores() {
    return valores;
  }

  public void setValores(TCRTCValoresIBSCBS value) {
    this.valores = value;
  }

  public TCRTCTotalCIBS getTotCIBS() {
    return totCIBS;
  }

  public void setTotCIBS(TCRTCTotalCIBS value) {
    this.totCIBS = value;
  }

}
