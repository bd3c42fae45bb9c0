/*
 * Stores IndDestinatario in an Integer column by writing its codigo as a number. On reading, it
 * turns the stored number back into text for IndDestinatario.of.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.IndDestinatario;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class IndDestinatarioConverter
    implements AttributeConverter<IndDestinatario, Integer> {

  @Override
  public Integer convertToDatabaseColumn(IndDestinatario attribute) {
    return attribute == null ? null : Integer.valueOf(attribute.codigo);
  }

  @Override
  public IndDestinatario convertToEntityAttribute(Integer dbData) {
    // Null is checked first because calling toString() on it would throw; otherwise, for example,
    // 1 becomes "1" before the lookup.
    return dbData == null ? null :
        IndDestinatario.of(dbData.toString());
  }
}
