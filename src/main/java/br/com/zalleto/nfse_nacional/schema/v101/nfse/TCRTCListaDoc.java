/*
 * Describes one listed document as a set of optional identifying blocks plus required date, type
 * and value strings, all bound by field access in propOrder sequence. dFeNacional, docFiscalOutro
 * and docOutro are independent optional fields. Nothing in this class requires exactly one of
 * them, so each non-null one is written and each null one is left out. Dates and amounts are kept
 * as raw strings, unparsed and unchecked here.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One document of reimbursement, transfer or refund.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCListaDoc", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "dFeNacional",
    "docFiscalOutro",
    "docOutro",
    "fornec",
    "dtEmiDoc",
    "dtCompDoc",
    "tpReeRepRes",
    "xTpReeRepRes",
    "vlrReeRepRes"
})
public class TCRTCListaDoc {

  // These are alternative identification blocks. The class sets no rule among them, so the caller
  // decides which to fill.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCListaDocDFe dFeNacional;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCListaDocFiscalOutro docFiscalOutro;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCListaDocOutro docOutro;
  // Optional supplier block, set independently of which identification block is used.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCRTCListaDocFornec fornec;
  // Dates are plain strings passed through as given. JAXB does not check their format, so any
  // format rule must be met by the caller or by schema validation.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dtEmiDoc;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dtCompDoc;
  // required=true marks the element as mandatory only in schema terms. Without a Schema set on the
  // marshaller, a null here is silently omitted.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpReeRepRes;
  // Optional text element, written directly after tpReeRepRes.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String xTpReeRepRes;
  // The amount is held as a string, so this class applies no rounding or decimal scale.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vlrReeRepRes;

  public TCRTCListaDocDFe getDFeNacional() {
    return dFeNacional;
  }

  public void setDFeNacional(TCRTCListaDocDFe value) {
    this.dFeNacional = value;
  }

  public TCRTCListaDocFiscalOutro getDocFiscalOutro() {
    return docFiscalOutro;
  }

  public void setDocFiscalOutro(TCRTCListaDocFiscalOutro value) {
    this.docFiscalOutro = value;
  }

  public TCRTCListaDocOutro getDocOutro() {
    return docOutro;
  }

  public void setDocOutro(TCRTCListaDocOutro value) {
    this.docOutro = value;
  }

  public TCRTCListaDocFornec getFornec() {
    return fornec;
  }

  public void setFornec(TCRTCListaDocFornec value) {
    this.fornec = value;
  }

  public String getDtEmiDoc() {
    return dtEmiDoc;
  }

  public void setDtEmiDoc(String value) {
    this.dtEmiDoc = value;
  }

  public String getDtCompDoc() {
    return dtCompDoc;
  }

  public void setDtCompDoc(String value) {
    this.dtCompDoc = value;
  }

  public String getTpReeRepRes() {
    return tpReeRepRes;
  }

  public void setTpReeRepRes(String value) {
    this.tpReeRepRes = value;
  }

  public String getXTpReeRepRes() {
    return xTpReeRepRes;
  }

  public void setXTpReeRepRes(String value) {
    this.xTpReeRepRes = value;
  }

  public String getVlrReeRepRes() {
    return vlrReeRepRes;
  }

  public void setVlrReeRepRes(String value) {
    this.vlrReeRepRes = value;
  }

}
