package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Approximate total of taxes, as amounts (vTotTrib) or as percentages (pTotTrib). This class does
 * not check that only one is set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribTotal", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vTotTrib",
    "pTotTrib"
})
public class TCTribTotal {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCTribTotalMonet vTotTrib;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCTribTotalPercent pTotTrib;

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

}
