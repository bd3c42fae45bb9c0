/*
 * Saves a RegimeApuracaoSimples as the first character of its codigo. It restores the enum by
 * passing that character, as a string, to of.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.RegimeApuracaoSimples;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class RegimeApuracaoSimplesConverter implements AttributeConverter<RegimeApuracaoSimples, Character> {

    @Override
    public Character convertToDatabaseColumn(RegimeApuracaoSimples attribute) {
        // Only codigo's first character survives the write.
        return attribute == null? null : attribute.codigo.charAt(0);
    }

    @Override
    public RegimeApuracaoSimples convertToEntityAttribute(Character dbData) {
        // Null skips toString and is forwarded to of as null.
        return RegimeApuracaoSimples.of(dbData == null ? null : dbData.toString());
    }
}
