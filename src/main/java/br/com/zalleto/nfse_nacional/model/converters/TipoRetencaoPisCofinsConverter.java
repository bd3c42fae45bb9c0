/*
 * Persists TipoRetencaoPisCofins as the first character of its codigo and restores it through of.
 * Null is returned directly on both sides.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoRetencaoPisCofinsConverter implements AttributeConverter<TipoRetencaoPisCofins, Character> {

    @Override
    public Character convertToDatabaseColumn(TipoRetencaoPisCofins attribute) {
        // Only codigo's first character is written.
        return attribute == null? null : attribute.codigo.charAt(0);
    }

    @Override
    public TipoRetencaoPisCofins convertToEntityAttribute(Character dbData) {
        // Null is answered here, so of only sees one-character strings.
        return dbData == null ? null : TipoRetencaoPisCofins.of(dbData.toString());
    }
}
