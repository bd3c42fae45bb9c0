/*
 * Writes SituacaoTributaria as its String codigo and reads it back through SituacaoTributaria.of.
 * A null attribute becomes a null column.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.SituacaoTributaria;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class SituacaoTributariaConverter
    implements AttributeConverter<SituacaoTributaria, String> {

  @Override
  public String convertToDatabaseColumn(SituacaoTributaria attribute) {
    return attribute == null ? null : attribute.codigo;
  }

  @Override
  public SituacaoTributaria convertToEntityAttribute(String dbData) {
    // Handling of null or unknown text is left to of().
    return SituacaoTributaria.of(dbData);
  }
}
