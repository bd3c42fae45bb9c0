/*
 * Stores TpEnteGov as its Integer codigo and rebuilds it with TpEnteGov.of. A null attribute is
 * written as null, while a null column is passed on to of().
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TpEnteGov;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TpEnteGovConverter implements AttributeConverter<TpEnteGov, Integer> {

  @Override
  public Integer convertToDatabaseColumn(TpEnteGov attribute) {
    return attribute == null ? null : attribute.codigo;
  }

  @Override
  public TpEnteGov convertToEntityAttribute(Integer dbData) {
    return TpEnteGov.of(dbData);
  }
}
