/*
 * Names a supplier by one of several optional identifier strings plus a required xNome. cnpj, cpf,
 * nif and cNaoNIF sit side by side with no check among them, so each non-null value is written as
 * its own element in propOrder sequence. The accessors are plain reads and writes.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Supplier of the document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCListaDocFornec", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cnpj",
    "cpf",
    "nif",
    "cNaoNIF",
    "xNome"
})
public class TCRTCListaDocFornec {

  // The name attributes give the upper-case element names CNPJ, CPF and NIF, while the fields and
  // propOrder use lower case. A renamed field must also be renamed in propOrder, or JAXBContext
  // creation fails.
  @XmlElement(name = "CNPJ", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cnpj;
  @XmlElement(name = "CPF", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cpf;
  @XmlElement(name = "NIF", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String nif;
  // There is no name override here, so the element name is the field name, cNaoNIF.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cNaoNIF;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xNome;

  public String getCNPJ() {
    return cnpj;
  }

  public void setCNPJ(String value) {
    this.cnpj = value;
  }

  public String getCPF() {
    return cpf;
  }

  public void setCPF(String value) {
    this.cpf = value;
  }

  public String getNIF() {
    return nif;
  }

  public void setNIF(String value) {
    this.nif = value;
  }

  public String getCNaoNIF() {
    return cNaoNIF;
  }

  public void setCNaoNIF(String value) {
    this.cNaoNIF = value;
  }

  public String getXNome() {
    return xNome;
  }

  public void setXNome(String value) {
    this.xNome = value;
  }

}
