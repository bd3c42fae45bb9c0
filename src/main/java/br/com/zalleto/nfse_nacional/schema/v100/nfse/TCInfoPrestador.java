/*
 * Holds the provider group as a plain JAXB bean: each of the eleven fields maps to one child
 * element in the sped namespace, written in propOrder sequence from CNPJ to regTrib. Because the
 * access type is FIELD, JAXB reads and writes the fields directly, so the get and set pairs serve
 * application code only and do no conversion. The four identifier fields are independent of each
 * other, so setting more than one writes every one that is set.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Service provider. Identified by CNPJ, CPF, NIF or cNaoNIF, unchecked here. Only regTrib is
 * required, since the name and address may come from the national registry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoPrestador", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cnpj",
    "cpf",
    "nif",
    "cNaoNIF",
    "caepf",
    "im",
    "xNome",
    "end",
    "fone",
    "email",
    "regTrib"
})
public class TCInfoPrestador {

  // The name attribute makes the element CNPJ while the Java field stays lowercase; propOrder must
  // list the field name cnpj, not the element name, or the context will reject the mapping.
  @XmlElement(name = "CNPJ", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cnpj;
  @XmlElement(name = "CPF", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cpf;
  @XmlElement(name = "NIF", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String nif;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cNaoNIF;
  @XmlElement(name = "CAEPF", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String caepf;
  @XmlElement(name = "IM", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String im;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xNome;
  // end is a nested TCEndereco group that is marshalled as its own subtree; a null reference drops
  // the whole address element.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCEndereco end;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String fone;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String email;
  // The required flag does not stop setRegTrib from storing null, so a caller must set this group
  // before marshalling; the setter keeps the caller's reference rather than a copy.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCRegTrib regTrib;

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

  public String getCAEPF() {
    return caepf;
  }

  public void setCAEPF(String value) {
    this.caepf = value;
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

  public TCEndereco getEnd() {
    return end;
  }

  public void setEnd(TCEndereco value) {
    this.end = value;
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

  public TCRegTrib getRegTrib() {
    return regTrib;
  }

  public void setRegTrib(TCRegTrib value) {
    this.regTrib = value;
  }

}
