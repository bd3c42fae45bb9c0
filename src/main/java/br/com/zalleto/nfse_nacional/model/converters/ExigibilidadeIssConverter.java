/*
 * Converts ExigibilidadeISS to and from its Short id column. With autoApply set, JPA uses it for
 * every attribute of that type without an explicit @Convert.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.ExigibilidadeISS;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ExigibilidadeIssConverter
    implements AttributeConverter<ExigibilidadeISS, Short> {

  @Override
  public Short convertToDatabaseColumn(ExigibilidadeISS attribute) {
    return attribute == null ? null : attribute.id;
  }

  @Override
  public ExigibilidadeISS convertToEntityAttribute(Short dbData) {
    // A null column value is passed to of() without a null check.
    return ExigibilidadeISS.of(dbData);
  }
}
