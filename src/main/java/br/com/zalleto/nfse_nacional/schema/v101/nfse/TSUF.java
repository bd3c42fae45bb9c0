package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Federation units. The constant names are the two-letter codes themselves, because callers
 * look them up with valueOf; EX stands for abroad.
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
  EX

}
