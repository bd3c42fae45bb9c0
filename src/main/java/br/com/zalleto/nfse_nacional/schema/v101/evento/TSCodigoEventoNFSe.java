package br.com.zalleto.nfse_nacional.schema.v101.evento;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Event codes this program sends. The digits of the constant name are the event code, which the
 * callers use to build the pedRegEvento Id.
 */
@XmlType(name = "TSCodigoEventoNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse")
@XmlEnum
public enum TSCodigoEventoNFSe {

  @XmlEnumValue("e101101")
  E_101101,
  @XmlEnumValue("e105102")
  E_105102

}
