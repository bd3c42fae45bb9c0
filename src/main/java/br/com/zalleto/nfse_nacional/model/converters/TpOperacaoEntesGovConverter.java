/*
 * Converts TpOperacaoEntesGov to its Integer codigo for the column and back through
 * TpOperacaoEntesGov.of. It is not auto-applied, so fields need an explicit @Convert.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TpOperacaoEntesGov;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TpOperacaoEntesGovConverter
    implements AttributeConverter<TpOperacaoEntesGov, Integer> {

  @Override
  public Integer convertToDatabaseColumn(TpOperacaoEntesGov attribute) {
    return attribute == null ? null : attribute.codigo;
  }

  @Override
  public TpOperacaoEntesGov convertToEntityAttribute(Integer dbData) {
    return TpOperacaoEntesGov.of(dbData);
  }
}
