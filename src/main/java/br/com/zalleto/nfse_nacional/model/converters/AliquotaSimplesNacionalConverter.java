/*
 * JPA converter storing AliquotaSimplesNacional as its integer code, so ALIQUOTA_MUNICIPIO is
 * written as 2 and read back from 2, with null passing through unchanged in both directions.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.AliquotaSimplesNacional;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class AliquotaSimplesNacionalConverter implements AttributeConverter<AliquotaSimplesNacional, Integer> {

    @Override
    public Integer convertToDatabaseColumn(final AliquotaSimplesNacional attribute) {
        return attribute == null
                ? null
                : attribute.getCodigo();
    }

    @Override
    public AliquotaSimplesNacional convertToEntityAttribute(final Integer dbData) {
        // of returns null for a null column and also for any number with no constant, such as 5.
        return AliquotaSimplesNacional.of(dbData);
    }
}
