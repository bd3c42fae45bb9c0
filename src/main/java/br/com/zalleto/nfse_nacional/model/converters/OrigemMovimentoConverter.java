/*
 * Maps OrigemMovimento to a Short column, using getCode() on write and OrigemMovimento.of on read.
 * A null attribute is stored as null.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class OrigemMovimentoConverter implements AttributeConverter<OrigemMovimento, Short>{

    @Override
    public Short convertToDatabaseColumn(OrigemMovimento attribute) {
        if(attribute == null) return null;
        return attribute.getCode();
    }

    @Override
    public OrigemMovimento convertToEntityAttribute(Short dbData) {
        // Unlike the write side, this does not check for null before calling of().
        return OrigemMovimento.of(dbData);
    }

}
