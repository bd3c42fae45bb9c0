/*
 * Writes StatusNfs into a String column using getId() and stores a null attribute as null. Because
 * autoApply is not set, fields must name it in @Convert.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class StatusNfsConverter
    implements AttributeConverter<StatusNfs, String> {

  @Override
  public String convertToDatabaseColumn(StatusNfs attribute) {
    if (attribute == null) {
      return null;
    }
    return attribute.getId();
  }

  @Override
  public StatusNfs convertToEntityAttribute(String dbData) {
    return null;
  }
}
