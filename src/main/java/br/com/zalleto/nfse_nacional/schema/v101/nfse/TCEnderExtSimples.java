/*
 * Holds a foreign postal code, city, and state or region as three required text elements, which
 * JAXB reads and writes through the fields in propOrder sequence.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Foreign part of an address, without the country.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEnderExtSimples", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cEndPost",
    "xCidade",
    "xEstProvReg"
})
public class TCEnderExtSimples {

  // This is the foreign part used by TCEnderObraEvento and TCEnderecoSimples. A null field is
  // omitted when marshalling, so this class does not enforce the required flags.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cEndPost;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xCidade;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xEstProvReg;

  public String getCEndPost() {
    return cEndPost;
  }

  public void setCEndPost(String value) {
    this.cEndPost = value;
  }

  public String getXCidade() {
    return xCidade;
  }

  public void setXCidade(String value) {
    this.xCidade = value;
  }

  public String getXEstProvReg() {
    return xEstProvReg;
  }

  public void setXEstProvReg(String value) {
    this.xEstProvReg = value;
  }

}
