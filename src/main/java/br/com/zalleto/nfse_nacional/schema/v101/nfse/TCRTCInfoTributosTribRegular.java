/*
 * Holds two text codes that JAXB writes as CSTReg and then cClassTribReg in the sped nfse
 * namespace, and reads back into the same fields. Binding goes through the fields, so the getters
 * and setters are plain accessors for callers and play no part in marshalling.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Regular taxation of the CBS/IBS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoTributosTribRegular", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cstReg",
    "cClassTribReg"
})
public class TCRTCInfoTributosTribRegular {

  // The name attribute sets the XML name CSTReg, but propOrder lists the Java field cstReg.
  // Renaming the field without editing propOrder makes JAXBContext creation fail.
  @XmlElement(name = "CSTReg", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cstReg;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cClassTribReg;

  public String getCSTReg() {
    return cstReg;
  }

  public void setCSTReg(String value) {
    this.cstReg = value;
  }

  public String getCClassTribReg() {
    return cClassTribReg;
  }

  public void setCClassTribReg(String value) {
    this.cClassTribReg = value;
  }

}
