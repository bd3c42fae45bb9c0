/*
 * Maps TipoContribuinte to a Short column. It writes getId() narrowed to short, and on reading it
 * scans values() for the constant with that id.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoContribuinte;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoContribuinteConverter
    implements AttributeConverter<TipoContribuinte, Short> {

  @Override
  public Short convertToDatabaseColumn(TipoContribuinte attribute) {
    if (attribute == null) {
      return null;
    }
    return (short) attribute.getId();

  }

  @Override
  public TipoContribuinte convertToEntityAttribute(Short dbData) {
    if (dbData == null) {
      return null;
    }

    // The first matching constant wins; an unmatched id returns null instead of throwing an
    // exception.
    for (TipoContribuinte tipo : TipoContribuinte.values()) {
      if (tipo.getId() == dbData.shortValue()) {
        return tipo;
      }
    }

    return null;
  }
}
