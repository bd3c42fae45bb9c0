/*
 * JPA converter storing SituacaoSimplesNacional as its codigo string and rebuilding the constant
 * through SituacaoSimplesNacional.of; it has no fields, so one instance can serve every entity.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class SituacaoSimplesNacionalConverter implements AttributeConverter<SituacaoSimplesNacional, String> {

    @Override
    public String convertToDatabaseColumn(final SituacaoSimplesNacional attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public SituacaoSimplesNacional convertToEntityAttribute(final String dbData) {
        return SituacaoSimplesNacional.of(dbData);
    }
}
