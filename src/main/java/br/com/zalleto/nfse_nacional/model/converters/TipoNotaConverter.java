/*
 * Persists TipoNota as the String from getValor() and restores it through TipoNota.of. A null
 * attribute is written as null.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoNota;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoNotaConverter implements AttributeConverter<TipoNota, String> {

    @Override
    public String convertToDatabaseColumn(TipoNota attribute) {
        if(attribute == null) return null;
        return attribute.getValor();
    }

    @Override
    public TipoNota convertToEntityAttribute(String dbData) {
        // The lookup runs without a null check first.
        return TipoNota.of(dbData);
    }

}
