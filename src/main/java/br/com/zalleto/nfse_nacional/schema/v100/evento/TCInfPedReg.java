/*
 * JAXB binding for the body of an event registration request: tpAmb, verAplic, dhEvento, an author
 * CNPJ or CPF, chNFSe and nPedRegEvento, followed by sixteen optional event groups and a required
 * Id attribute. Each event group is a separate field with its own type, so a request carries its
 * data in whichever group is set and the rest stay null. All scalar values are strings with no
 * conversion.
 */
package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder is the element order on output and lists Java field names; the event groups are not in
 * numeric order (e105102 sits between e101101 and e101103), and moving an entry changes the XML
 * order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfPedReg", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tpAmb",
    "verAplic",
    "dhEvento",
    "cnpjAutor",
    "cpfAutor",
    "chNFSe",
    "nPedRegEvento",
    "e101101",
    "e105102",
    "e101103",
    "e105104",
    "e105105",
    "e202201",
    "e203202",
    "e204203",
    "e205204",
    "e202205",
    "e203206",
    "e204207",
    "e205208",
    "e305101",
    "e305102",
    "e305103"
})
public class TCInfPedReg {

  // tpAmb, verAplic, dhEvento, chNFSe and nPedRegEvento are marked required; that flag shapes a
  // generated schema, and unmarshalling without a schema leaves a missing one null.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpAmb;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String verAplic;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dhEvento;
  // Both author fields are optional in this binding, so the caller decides which of CNPJAutor and
  // CPFAutor to set.
  @XmlElement(name = "CNPJAutor", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cnpjAutor;
  @XmlElement(name = "CPFAutor", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cpfAutor;
  // Stored as text, so leading zeros survive marshalling.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String chNFSe;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nPedRegEvento;
  // Sixteen event groups follow, each optional and typed by its own class; each field name equals
  // its XML element name, so no name override is needed.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE101101 e101101;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE105102 e105102;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE101103 e101103;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE105104 e105104;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE105105 e105105;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE202201 e202201;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE203202 e203202;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE204203 e204203;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE205204 e205204;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE202205 e202205;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE203206 e203206;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE204207 e204207;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE205208 e205208;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE305101 e305101;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE305102 e305102;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE305103 e305103;
  // Id is written as an unqualified attribute on the element that holds this type, not as a child
  // element.
  @XmlAttribute(name = "Id", required = true)
  protected String id;

  public String getTpAmb() {
    return tpAmb;
  }

  public void setTpAmb(String value) {
    this.tpAmb = value;
  }

  public String getVerAplic() {
    return verAplic;
  }

  public void setVerAplic(String value) {
    this.verAplic = value;
  }

  public String getDhEvento() {
    return dhEvento;
  }

  public void setDhEvento(String value) {
    this.dhEvento = value;
  }

  // Accessors use upper-case CNPJ and CPF while the fields are lower case; with FIELD access JAXB
  // reads the fields directly, so accessor names do not affect the XML.
  public String getCNPJAutor() {
    return cnpjAutor;
  }

  public void setCNPJAutor(String value) {
    this.cnpjAutor = value;
  }

  public String getCPFAutor() {
    return cpfAutor;
  }

  public void setCPFAutor(String value) {
    this.cpfAutor = value;
  }

  public String getChNFSe() {
    return chNFSe;
  }

  public void setChNFSe(String value) {
    this.chNFSe = value;
  }

  public String getNPedRegEvento() {
    return nPedRegEvento;
  }

  public void setNPedRegEvento(String value) {
    this.nPedRegEvento = value;
  }

  // Each event-group getter returns null when that group was absent from the XML.
  public TE101101 getE101101() {
    return e101101;
  }

  public void setE101101(TE101101 value) {
    this.e101101 = value;
  }

  public TE105102 getE105102() {
    return e105102;
  }

  public void setE105102(TE105102 value) {
    this.e105102 = value;
  }

  public TE101103 getE101103() {
    return e101103;
  }

  public void setE101103(TE101103 value) {
    this.e101103 = value;
  }

  public TE105104 getE105104() {
    return e105104;
  }

  public void setE105104(TE105104 value) {
    this.e105104 = value;
  }

  public TE105105 getE105105() {
    return e105105;
  }

  public void setE105105(TE105105 value) {
    this.e105105 = value;
  }

  public TE202201 getE202201() {
    return e202201;
  }

  public void setE202201(TE202201 value) {
    this.e202201 = value;
  }

  public TE203202 getE203202() {
    return e203202;
  }

  public void setE203202(TE203202 value) {
    this.e203202 = value;
  }

  public TE204203 getE204203() {
    return e204203;
  }

  public void setE204203(TE204203 value) {
    this.e204203 = value;
  }

  public TE205204 getE205204() {
    return e205204;
  }

  public void setE205204(TE205204 value) {
    this.e205204 = value;
  }

  public TE202205 getE202205() {
    return e202205;
  }

  public void setE202205(TE202205 value) {
    this.e202205 = value;
  }

  public TE203206 getE203206() {
    return e203206;
  }

  public void setE203206(TE203206 value) {
    this.e203206 = value;
  }

  public TE204207 getE204207() {
    return e204207;
  }

  public void setE204207(TE204207 value) {
    this.e204207 = value;
  }

  public TE205208 getE205208() {
    return e205208;
  }

  public void setE205208(TE205208 value) {
    this.e205208 = value;
  }

  public TE305101 getE305101() {
    return e305101;
  }

  public void setE305101(TE305101 value) {
    this.e305101 = value;
  }

  public TE305102 getE305102() {
    return e305102;
  }

  public void setE305102(TE305102 value) {
    this.e305102 = value;
  }

  public TE305103 getE305103() {
    return e305103;
  }

  public void setE305103(TE305103 value) {
    this.e305103 = value;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

}
