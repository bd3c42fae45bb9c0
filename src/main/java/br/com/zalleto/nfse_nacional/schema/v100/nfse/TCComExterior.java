/*
 * Binds the foreign-trade group. JAXB writes the fields in propOrder order and skips optional ones
 * that are null, and the accessors just copy values.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Foreign trade group. Every element is required except nDI and nRE.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCComExterior", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "mdPrestacao",
    "vincPrest",
    "tpMoeda",
    "vServMoeda",
    "mecAFComexP",
    "mecAFComexT",
    "movTempBens",
    "ndi",
    "nre",
    "mdic"
})
public class TCComExterior {

  // This String code and the ones that follow are set as the caller gives them; the class does no
  // lookup or range check.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String mdPrestacao;
  // required only marks the element in the schema view of the class; the setter accepts null and
  // nothing here rejects it.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vincPrest;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String tpMoeda;
  // The amount is a String written verbatim, so the caller sets its decimal format.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String vServMoeda;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String mecAFComexP;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String mecAFComexT;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String movTempBens;
  // The field is ndi but the element is nDI. propOrder names the field, so both must change
  // together; the same applies to nre.
  @XmlElement(name = "nDI", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String ndi;
  @XmlElement(name = "nRE", namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String nre;
  // This element is required, yet propOrder places it after the optional nDI and nRE, so when set
  // it is the last element written.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String mdic;

  public String getMdPrestacao() {
    return mdPrestacao;
  }

  public void setMdPrestacao(String value) {
    this.mdPrestacao = value;
  }

  public String getVincPrest() {
    return vincPrest;
  }

  public void setVincPrest(String value) {
    this.vincPrest = value;
  }

  public String getTpMoeda() {
    return tpMoeda;
  }

  public void setTpMoeda(String value) {
    this.tpMoeda = value;
  }

  public String getVServMoeda() {
    return vServMoeda;
  }

  public void setVServMoeda(String value) {
    this.vServMoeda = value;
  }

  public String getMecAFComexP() {
    return mecAFComexP;
  }

  public void setMecAFComexP(String value) {
    this.mecAFComexP = value;
  }

  public String getMecAFComexT() {
    return mecAFComexT;
  }

  public void setMecAFComexT(String value) {
    this.mecAFComexT = value;
  }

  public String getMovTempBens() {
    return movTempBens;
  }

  public void setMovTempBens(String value) {
    this.movTempBens = value;
  }

  // The accessor uses the element spelling (NDI) while the field is ndi; only the field and its
  // annotation decide the XML.
  public String getNDI() {
    return ndi;
  }

  public void setNDI(String value) {
    this.ndi = value;
  }

  public String getNRE() {
    return nre;
  }

  public void setNRE(String value) {
    this.nre = value;
  }

  public String getMdic() {
    return mdic;
  }

  public void setMdic(String value) {
    this.mdic = value;
  }

}
