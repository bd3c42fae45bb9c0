/*
 * Stores ResponsavelRetencaoISSQN in a single-character column by keeping the first character of
 * its codigo. On reading, the stored char becomes a one-letter String for of().
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.ResponsavelRetencaoISSQN;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class ResponsavelRetencaoISSQNConverter
    implements AttributeConverter<ResponsavelRetencaoISSQN, Character> {

  @Override
  public Character convertToDatabaseColumn(ResponsavelRetencaoISSQN attribute) {
    // Only charAt(0) is kept, so codigo must be non-empty; for example, "1" is stored as '1'.
    return attribute == null ? null : attribute.codigo.charAt(0);
  }

  @Override
  public ResponsavelRetencaoISSQN convertToEntityAttribute(Character dbData) {
    return dbData == null ? null : ResponsavelRetencaoISSQN.of(dbData.toString());
  }
}
