/*
 * Holds, for JAXB, one document that backs a deduction or reduction. It has several optional ways
 * to identify the document, a required type, an optional description, the issue date, two amounts
 * and an optional supplier. With field access, JAXB reads and writes the fields directly and does
 * not use the unannotated getters and setters, which serve Java callers only. Elements are written
 * in propOrder sequence. That list names Java fields, so renaming a field without updating it
 * makes JAXB reject the class when its context is built.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One deduction or reduction document. dtEmiDoc is the only date typed as XMLGregorianCalendar.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCDocDedRed", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "chNFSe",
    "chNFe",
    "nfSeMun",
    "nfnfs",
    "nDocFisc",
    "nDoc",
    "tpDedRed",
    "xDescOutDed",
    "dtEmiDoc",
    "vDedutivelRedutivel",
    "vDeducaoReducao",
    "fornec"
})
public class TCDocDedRed {

  // The first six fields are all optional identifiers and the class never compares them, so any
  // combination is accepted, including none at all; whatever is set is written.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String chNFSe;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String chNFe;
  // Bound to the element NFSeMun, so the XML name differs from the field name nfSeMun, which is
  // what propOrder must keep listing.
  @XmlElement(name = "NFSeMun", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCDocOutNFSe nfSeMun;
  @XmlElement(name = "NFNFS", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCDocNFNFS nfnfs;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String nDocFisc;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String nDoc;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpDedRed;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xDescOutDed;
  // The date schema type makes JAXB write the calendar in xs:date form. The required flag marks
  // the element mandatory in a derived schema, but a null field is left out when marshalling, so
  // the caller must set it.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  @XmlSchemaType(name = "date")
  protected XMLGregorianCalendar dtEmiDoc;
  // Both amounts are kept as text, so no numeric parsing, rounding or range check happens here;
  // the caller chooses the decimal format that ends up in the XML.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vDedutivelRedutivel;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vDeducaoReducao;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCInfoPessoa fornec;

  public String getChNFSe() {
    return chNFSe;
  }

  public void setChNFSe(String value) {
    this.chNFSe = value;
  }

  public String getChNFe() {
    return chNFe;
  }

  public void setChNFe(String value) {
    this.chNFe = value;
  }

  public TCDocOutNFSe getNFSeMun() {
    return nfSeMun;
  }

  public void setNFSeMun(TCDocOutNFSe value) {
    this.nfSeMun = value;
  }

  public TCDocNFNFS getNFNFS() {
    return nfnfs;
  }

  public void setNFNFS(TCDocNFNFS value) {
    this.nfnfs = value;
  }

  public String getNDocFisc() {
    return nDocFisc;
  }

  public void setNDocFisc(String value) {
    this.nDocFisc = value;
  }

  public String getNDoc() {
    return nDoc;
  }

  public void setNDoc(String value) {
    this.nDoc = value;
  }

  public String getTpDedRed() {
    return tpDedRed;
  }

  public void setTpDedRed(String value) {
    this.tpDedRed = value;
  }

  public String getXDescOutDed() {
    return xDescOutDed;
  }

  public void setXDescOutDed(String value) {
    this.xDescOutDed = value;
  }

  public XMLGregorianCalendar getDtEmiDoc() {
    return dtEmiDoc;
  }

  // Stores the caller's calendar object itself, so changing that object afterwards changes what
  // this document marshals.
  public void setDtEmiDoc(XMLGregorianCalendar value) {
    this.dtEmiDoc = value;
  }

  public String getVDedutivelRedutivel() {
    return vDedutivelRedutivel;
  }

  public void setVDedutivelRedutivel(String value) {
    this.vDedutivelRedutivel = value;
  }

  public String getVDeducaoReducao() {
    return vDeducaoReducao;
  }

  public void setVDeducaoReducao(String value) {
    this.vDeducaoReducao = value;
  }

  public TCInfoPessoa getFornec() {
    return fornec;
  }

  public void setFornec(TCInfoPessoa value) {
    this.fornec = value;
  }

}
