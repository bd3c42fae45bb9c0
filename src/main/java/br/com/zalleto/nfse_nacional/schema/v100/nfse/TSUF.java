package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Two-letter UF codes, plus EX for abroad. The constant names are the XML values, so callers can
 * use TSUF.valueOf with the UF of a municipality.
 */
@XmlType(name = "TSUF", namespace = "http://www.sped.fazenda.gov.br/nfse")
@XmlEnum
public enum TSUF {

  AC,
  AL,
  AM,
  AP,
  BA,
  CE,
  DF,
  ES,
  GO,
  MA,
  MG,
  MS,
  MT,
  PA,
  PB,
  PE,
  PI,
  PR,
  RJ,
  RN,
  RO,
  RR,
  RS,
  SC,
  SE,
  SP,
  TO,
  EX;

}
