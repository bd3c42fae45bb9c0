/*
 * JAXB bean whose two String fields are written as tpSusp then nProcesso, bound by field, with no
 * validation in the setters.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Suspension of ISSQN payability. Both elements are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCExigSuspensa", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tpSusp",
    "nProcesso"
})
public class TCExigSuspensa {

  // Kept as text; any value that is set is marshalled unchanged.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpSusp;
  // Without a schema set on the marshaller, a null value here is omitted rather than rejected.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nProcesso;

  public String getTpSusp() {
    return tpSusp;
  }

  public void setTpSusp(String value) {
    this.tpSusp = value;
  }

  public String getNProcesso() {
    return nProcesso;
  }

  public void setNProcesso(String value) {
    this.nProcesso = value;
  }

}
