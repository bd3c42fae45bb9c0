/*
 * Converts ResponsavelRetencao to the first character of its codigo and back. Null stays null in
 * both directions without reaching of.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.ResponsavelRetencao;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class ResponsavelRetencaoConverter implements AttributeConverter<ResponsavelRetencao, Character> {

    @Override
    public Character convertToDatabaseColumn(ResponsavelRetencao attribute) {
        // Later characters of codigo, if any, are dropped.
        return attribute == null ? null : attribute.codigo.charAt(0);
    }

    @Override
    public ResponsavelRetencao convertToEntityAttribute(Character dbData) {
        // Returning null here means of only ever receives a one-character string.
        return dbData == null ? null : ResponsavelRetencao.of(dbData.toString());
    }
}
