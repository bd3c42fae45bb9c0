/*
 * JAXB bean for the issuer block that TCInfNFSe holds in its emit field, with the nested
 * TCEnderecoEmitente carrying the address. Fields are bound directly, so marshalling writes them
 * in propOrder sequence and leaves out any that are null.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Issuer of the NFS-e. Either CNPJ or CPF is set; this class does not check that only one is.
 * xNome and enderNac are required.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEmitente", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cnpj",
    "cpf",
    "im",
    "xNome",
    "xFant",
    "enderNac",
    "fone",
    "email"
})
public class TCEmitente {

  // CNPJ and CPF come first in propOrder; if both are set, both are written one after the other,
  // since nothing here clears the other.
  @XmlElement(name = "CNPJ", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cnpj;
  @XmlElement(name = "CPF", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cpf;
  @XmlElement(name = "IM", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String im;
  // Without a schema set on the marshaller, required = true is not enforced: a null xNome is
  // simply omitted rather than rejected.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xNome;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xFant;
  // Stores a reference to the nested address object, not a copy, so changes made to it after
  // setEnderNac show up in this issuer.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCEnderecoEmitente enderNac;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String fone;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String email;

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

  public String getIM() {
    return im;
  }

  public void setIM(String value) {
    this.im = value;
  }

  public String getXNome() {
    return xNome;
  }

  public void setXNome(String value) {
    this.xNome = value;
  }

  public String getXFant() {
    return xFant;
  }

  public void setXFant(String value) {
    this.xFant = value;
  }

  public TCEnderecoEmitente getEnderNac() {
    return enderNac;
  }

  public void setEnderNac(TCEnderecoEmitente value) {
    this.enderNac = value;
  }

  public String getFone() {
    return fone;
  }

  public void setFone(String value) {
    this.fone = value;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String value) {
    this.email = value;
  }

}
