/*
 * JAXB binding for the event info of the 1.01 schema: processing data such as application version,
 * generating environment, sequence number, processing time and document numbers, followed by the
 * nested event registration request. Every scalar is a String, so values pass through unchanged,
 * with no parsing or formatting.
 */
package br.com.zalleto.nfse_nacional.schema.v101.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order on output and uses field names, so ndFe and ndFSe appear here
 * although the elements are named nDFe and nDFSe.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfEvento", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "verAplic",
    "ambGer",
    "nSeqEvento",
    "dhProc",
    "ndFe",
    "ndFSe",
    "pedRegEvento"
})
public class TCInfEvento {

  // verAplic and the two document numbers are the only optional elements; ambGer, nSeqEvento,
  // dhProc and pedRegEvento are marked required.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String verAplic;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String ambGer;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String nSeqEvento;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dhProc;
  // Explicit names keep the element names nDFe and nDFSe while the fields use different casing.
  @XmlElement(name = "nDFe", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String ndFe;
  @XmlElement(name = "nDFSe", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String ndFSe;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected TCPedRegEvt pedRegEvento;
  // The Id attribute has no namespace. It is optional in this binding: the 1.01 event builder
  // does not set it.
  @XmlAttribute(name = "Id")
  protected String id;

  public String getVerAplic() {
    return verAplic;
  }

  public void setVerAplic(String value) {
    this.verAplic = value;
  }

  public String getAmbGer() {
    return ambGer;
  }

  public void setAmbGer(String value) {
    this.ambGer = value;
  }

  public String getNSeqEvento() {
    return nSeqEvento;
  }

  public void setNSeqEvento(String value) {
    this.nSeqEvento = value;
  }

  public String getDhProc() {
    return dhProc;
  }

  public void setDhProc(String value) {
    this.dhProc = value;
  }

  // Accessor names such as getNDFe do not affect the XML, since access is by field.
  public String getNDFe() {
    return ndFe;
  }

  public String getNDFSe() {
    return ndFSe;
  }

  public void setNDFe(String value) {
    this.ndFe = value;
  }

  public void setNDFSe(String value) {
    this.ndFSe = value;
  }

  public TCPedRegEvt getPedRegEvento() {
    return pedRegEvento;
  }

  public void setPedRegEvento(TCPedRegEvt value) {
    this.pedRegEvento = value;
  }

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

}
