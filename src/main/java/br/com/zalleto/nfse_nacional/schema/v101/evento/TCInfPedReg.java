package br.com.zalleto.nfse_nacional.schema.v101.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Request body for registering an event in layout 1.01: the identifying fields, then one slot per
 * event type this program sends or reads. Every entry in propOrder must match a field name
 * exactly, or the JAXB context fails to build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfPedReg", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tpAmb",
    "verAplic",
    "dhEvento",
    "cnpjAutor",
    "chNFSe",
    "e101101",
    "e105102",
    "e105104",
    "e305101"
})
public class TCInfPedReg {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpAmb;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String verAplic;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dhEvento;
  // The field is lower-case, but the element and the accessors keep the upper-case spelling.
  @XmlElement(name = "CNPJAutor", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String cnpjAutor;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String chNFSe;
  // Each eNNNNNN field holds one optional event payload of the matching TE type.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE101101 e101101;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE105102 e105102;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE105104 e105104;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TE305101 e305101;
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

  public String getCNPJAutor() {
    return cnpjAutor;
  }

  public void setCNPJAutor(String value) {
    this.cnpjAutor = value;
  }

  public String getChNFSe() {
    return chNFSe;
  }

  public void setChNFSe(String value) {
    this.chNFSe = value;
  }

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

  public TE105104 getE105104() {
    return e105104;
  }

  public void setE105104(TE105104 value) {
    this.e105104 = value;
  }

  public TE305101 getE305101() {
    return e305101;
  }

  public void setE305101(TE305101 value) {
    this.e305101 = value;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

}
