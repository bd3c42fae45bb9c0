/*
 * JPA converter writing RegimeEspecialTributacaoNacional to a text column as its codigo field and
 * reading it back through the enum's of lookup; a null attribute is written as NULL.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class RegimeEspecialTributacaoNacionalConverter implements AttributeConverter<RegimeEspecialTributacaoNacional, String> {

    @Override
    public String convertToDatabaseColumn(final RegimeEspecialTributacaoNacional attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public RegimeEspecialTributacaoNacional convertToEntityAttribute(final String dbData) {
        // The raw column value, null included, goes straight to of.
        return RegimeEspecialTributacaoNacional.of(dbData);
    }
}
