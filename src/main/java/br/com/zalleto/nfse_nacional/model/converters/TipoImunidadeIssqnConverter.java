/*
 * Converts TipoImunidadeIssqn from the schema enums to the first character of its codigo. On
 * reading, that character becomes a string for of.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.TipoImunidadeIssqn;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoImunidadeIssqnConverter implements AttributeConverter<TipoImunidadeIssqn, Character> {

    @Override
    public Character convertToDatabaseColumn(TipoImunidadeIssqn attribute) {
        // Characters after the first in codigo are not kept.
        return attribute == null ? null : attribute.codigo.charAt(0);
    }

    @Override
    public TipoImunidadeIssqn convertToEntityAttribute(Character dbData) {
        // Null is forwarded without calling toString on it.
        return TipoImunidadeIssqn.of(dbData == null ? null : dbData.toString());
    }
}
