/*
 * Binds the approximate tax total as four optional elements, written in the order vTotTrib,
 * pTotTrib, indTotTrib, pTotTribSN. The first two nest TCTribTotalMonet and TCTribTotalPercent;
 * the last two are plain text. Nothing here checks how many are set: each null field is omitted on
 * marshal, so the output carries exactly the forms the caller filled.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Approximate total of taxes, given in one of four forms.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribTotal", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vTotTrib",
    "pTotTrib",
    "indTotTrib",
    "pTotTribSN"
})
public class TCTribTotal {

  // When this nested object is present, its own mapping marks all three of its amounts required.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCTribTotalMonet vTotTrib;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCTribTotalPercent pTotTrib;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String indTotTrib;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String pTotTribSN;

  public TCTribTotalMonet getVTotTrib() {
    return vTotTrib;
  }

  public void setVTotTrib(TCTribTotalMonet value) {
    this.vTotTrib = value;
  }

  public TCTribTotalPercent getPTotTrib() {
    return pTotTrib;
  }

  public void setPTotTrib(TCTribTotalPercent value) {
    this.pTotTrib = value;
  }

  public String getIndTotTrib() {
    return indTotTrib;
  }

  public void setIndTotTrib(String value) {
    this.indTotTrib = value;
  }

  public String getPTotTribSN() {
    return pTotTribSN;
  }

  public void setPTotTribSN(String value) {
    this.pTotTribSN = value;
  }

}
