/*
 * Binds the CBS/IBS tax situation and classification by field access, writing CST, cClassTrib,
 * cCredPres, gTribRegular and gDif in that order. CST and cClassTrib are flagged required. The
 * other three, including the nested gTribRegular and gDif groups, are optional and omitted when
 * null.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Tax situation and classification of the CBS/IBS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoTributosSitClas", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cst",
    "cClassTrib",
    "cCredPres",
    "gTribRegular",
    "gDif"
})
public class TCRTCInfoTributosSitClas {

  // The annotation names the element CST, while the field and propOrder use cst.
  @XmlElement(name = "CST", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cst;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cClassTrib;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cCredPres;
  // Nested group, written between cCredPres and gDif.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCInfoTributosTribRegular gTribRegular;
  // gDif is a TCRTCInfoTributosDif whose three percentages are all marked required, so set each of
  // them when this group is present.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCInfoTributosDif gDif;

  public String getCST() {
    return cst;
  }

  public void setCST(String value) {
    this.cst = value;
  }

  public String getCClassTrib() {
    return cClassTrib;
  }

  public void setCClassTrib(String value) {
    this.cClassTrib = value;
  }

  public String getCCredPres() {
    return cCredPres;
  }

  public void setCCredPres(String value) {
    this.cCredPres = value;
  }

  public TCRTCInfoTributosTribRegular getGTribRegular() {
    return gTribRegular;
  }

  public void setGTribRegular(TCRTCInfoTributosTribRegular value) {
    this.gTribRegular = value;
  }

  public TCRTCInfoTributosDif getGDif() {
    return gDif;
  }

  public void setGDif(TCRTCInfoTributosDif value) {
    this.gDif = value;
  }

}
