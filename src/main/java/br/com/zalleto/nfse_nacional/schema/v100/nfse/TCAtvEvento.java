/*
 * Binds the event-activity group through its fields. JAXB reads and writes the fields directly in
 * propOrder order, and the accessors only copy values in and out.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Event activity. xNome, dtIni and dtFim are required; the event is then identified either by
 * idAtvEvt or by its address end, and this class does not check that only one is set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCAtvEvento", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xNome",
    "dtIni",
    "dtFim",
    "idAtvEvt",
    "end"
})
public class TCAtvEvento {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xNome;
  // The dates are plain Strings written as given; nothing here checks their format or that dtIni
  // comes before dtFim.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dtIni;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String dtFim;
  // This element is optional: JAXB leaves it out when null, and the same goes for end.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected String idAtvEvt;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
  protected TCEnderecoSimples end;

  // With FIELD access the element name comes from the field, so renaming this or any other
  // accessor leaves the XML unchanged.
  public String getXNome() {
    return xNome;
  }

  public void setXNome(String value) {
    this.xNome = value;
  }

  public String getDtIni() {
    return dtIni;
  }

  public void setDtIni(String value) {
    this.dtIni = value;
  }

  public String getDtFim() {
    return dtFim;
  }

  public void setDtFim(String value) {
    this.dtFim = value;
  }

  public String getIdAtvEvt() {
    return idAtvEvt;
  }

  public void setIdAtvEvt(String value) {
    this.idAtvEvt = value;
  }

  public TCEnderecoSimples getEnd() {
    return end;
  }

  public void setEnd(TCEnderecoSimples value) {
    this.end = value;
  }

}
