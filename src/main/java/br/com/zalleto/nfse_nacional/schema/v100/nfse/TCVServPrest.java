/*
 * Holds the received and service values as strings bound by field, with no arithmetic or format
 * check.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Service value. vServ is required, vReceb is optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCVServPrest", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "vReceb",
    "vServ"
})
public class TCVServPrest {

  // vReceb comes first in propOrder, so when it is set it is written before the required vServ.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String vReceb;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vServ;

  public String getVReceb() {
    return vReceb;
  }

  public void setVReceb(String value) {
    this.vReceb = value;
  }

  public String getVServ() {
    return vServ;
  }

  // setVServ accepts null despite the required flag, which leaves the element out.
  public void setVServ(String value) {
    this.vServ = value;
  }

}
