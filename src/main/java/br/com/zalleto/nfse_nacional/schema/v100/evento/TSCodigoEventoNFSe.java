package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Event codes, one per TE class. The XML value is the name of the event group (e101101, ...), and
 * callers take the digits of name() to build Ids.
 */
@XmlType(name = "TSCodigoEventoNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse")
@XmlEnum
public enum TSCodigoEventoNFSe {

  @XmlEnumValue("e101101")
  E_101101,
  @XmlEnumValue("e101103")
  E_101103,
  @XmlEnumValue("e105102")
  E_105102,
  @XmlEnumValue("e105104")
  E_105104,
  @XmlEnumValue("e105105")
  E_105105,
  @XmlEnumValue("e202201")
  E_202201,
  @XmlEnumValue("e202205")
  E_202205,
  @XmlEnumValue("e203202")
  E_203202,
  @XmlEnumValue("e203206")
  E_203206,
  @XmlEnumValue("e204203")
  E_204203,
  @XmlEnumValue("e204207")
  E_204207,
  @XmlEnumValue("e205204")
  E_205204,
  @XmlEnumValue("e205208")
  E_205208,
  @XmlEnumValue("e305101")
  E_305101,
  @XmlEnumValue("e305102")
  E_305102,
  @XmlEnumValue("e305103")
  E_305103;

}
