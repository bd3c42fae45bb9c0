/*
 * JAXB bean for a foreign address. Its four String values are bound by field and written as cPais,
 * cEndPost, xCidade and xEstProvReg, and TCEndereco uses it through endExt as the alternative to
 * TCEnderNac.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Foreign address. All four elements are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEnderExt", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cPais",
    "cEndPost",
    "xCidade",
    "xEstProvReg"
})
public class TCEnderExt {

  // Kept as text with no format check, so whatever the caller sets is marshalled as is.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cPais;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cEndPost;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xCidade;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xEstProvReg;

  // The getter name capitalises the c (getCPais); binding uses the field, so this name matters
  // only to Java callers.
  public String getCPais() {
    return cPais;
  }

  public void setCPais(String value) {
    this.cPais = value;
  }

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
