/*
 * Because autoApply is set, every SimNao entity attribute is stored as the character from getCode.
 * That character is read back through of, with null kept as null both ways.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.SimNao;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class SimNaoConverter implements AttributeConverter<SimNao, Character> {

    @Override
    public Character convertToDatabaseColumn(SimNao attribute) {
        return attribute == null? null : attribute.getCode();
    }

    @Override
    public SimNao convertToEntityAttribute(Character dbData) {
        // Unlike the other character converters, of takes the Character directly rather than a
        // string.
        return dbData == null ? null : SimNao.of(dbData);
    }
}
