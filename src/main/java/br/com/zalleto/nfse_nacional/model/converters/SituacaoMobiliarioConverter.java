/*
 * Persists SituacaoMobiliario in a Short column. The int codigo is narrowed to short on write and
 * widened back with intValue() before the lookup through of().
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.SituacaoMobiliario;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class SituacaoMobiliarioConverter
    implements AttributeConverter<SituacaoMobiliario, Short> {

  @Override
  public Short convertToDatabaseColumn(final SituacaoMobiliario situacaoMobiliario) {
    // A codigo must fall within -32768 to 32767 to round-trip unchanged.
    return situacaoMobiliario == null ? null : (short) situacaoMobiliario.codigo;
  }

  @Override
  public SituacaoMobiliario convertToEntityAttribute(final Short dbData) {
    return dbData == null ? null : SituacaoMobiliario.of(dbData.intValue());
  }
}
