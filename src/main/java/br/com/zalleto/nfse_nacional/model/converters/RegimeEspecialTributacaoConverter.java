/*
 * Persists RegimeEspecialTributacao as its Short id and restores it with of(). With autoApply =
 * true, JPA applies it to all attributes of this enum type.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class RegimeEspecialTributacaoConverter
    implements AttributeConverter<RegimeEspecialTributacao, Short> {

  @Override
  public Short convertToDatabaseColumn(RegimeEspecialTributacao attribute) {
    if(attribute == null) return null;
    return attribute.id;
  }

  @Override
  public RegimeEspecialTributacao convertToEntityAttribute(Short dbData) {
    // A null column value reaches of() without a check.
    return RegimeEspecialTributacao.of(dbData);
  }
}
