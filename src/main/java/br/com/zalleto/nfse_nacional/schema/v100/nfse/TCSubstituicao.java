/*
 * Holds a single string key that is marshalled as the chSubstda element; the value is written as
 * set, with no length or digit check here.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Key of the NFS-e that this DPS replaces. chSubstda is required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCSubstituicao", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "chSubstda"
})
public class TCSubstituicao {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String chSubstda;

  public String getChSubstda() {
    return chSubstda;
  }

  // Passing null leaves the required element out of the output.
  public void setChSubstda(String value) {
    this.chSubstda = value;
  }

}
