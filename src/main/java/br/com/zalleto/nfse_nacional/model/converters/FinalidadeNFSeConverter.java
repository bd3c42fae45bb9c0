/*
 * Stores FinalidadeNFSe as its Integer codigo and rebuilds it with FinalidadeNFSe.of. Since
 * autoApply is not set, each mapped field needs @Convert naming this class.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.FinalidadeNFSe;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class FinalidadeNFSeConverter
    implements AttributeConverter<FinalidadeNFSe, Integer> {

  @Override
  public Integer convertToDatabaseColumn(FinalidadeNFSe attribute) {
    return attribute == null ? null : attribute.codigo;
  }

  @Override
  public FinalidadeNFSe convertToEntityAttribute(Integer dbData) {
    // A null column is passed to of() as is.
    return FinalidadeNFSe.of(dbData);
  }
}
