/*
 * JAXB binding with three required string elements in the nfse namespace, CPFAgTrib, idEvManifRej
 * and xMotivo, written in that order.
 */
package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Unlike TCInfoEventoRejeicao, xMotivo is required here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoEventoAnulacaoRejeicao", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cpfAgTrib",
    "idEvManifRej",
    "xMotivo"
})
public class TCInfoEventoAnulacaoRejeicao {

  // The field cpfAgTrib maps to the element CPFAgTrib; propOrder still names the field.
  @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String cpfAgTrib;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String idEvManifRej;
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected String xMotivo;

  // getCPFAgTrib follows the element spelling; with FIELD access, accessor names do not affect the
  // XML.
  public String getCPFAgTrib() {
    return cpfAgTrib;
  }

  public void setCPFAgTrib(String value) {
    this.cpfAgTrib = value;
  }

  public String getIdEvManifRej() {
    return idEvManifRej;
  }

  public void setIdEvManifRej(String value) {
    this.idEvManifRej = value;
  }

  public String getXMotivo() {
    return xMotivo;
  }

  public void setXMotivo(String value) {
    this.xMotivo = value;
  }

}
