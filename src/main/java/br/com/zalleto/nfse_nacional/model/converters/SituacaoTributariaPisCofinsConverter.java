/*
 * Stores SituacaoTributariaPisCofins from the schema enums as its codigo string and restores it
 * with of. It must be named on the attribute, as autoApply is off.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.SituacaoTributariaPisCofins;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class SituacaoTributariaPisCofinsConverter implements AttributeConverter<SituacaoTributariaPisCofins, String> {

    @Override
    public String convertToDatabaseColumn(SituacaoTributariaPisCofins attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public SituacaoTributariaPisCofins convertToEntityAttribute(String dbData) {
        // A null column reaches of unchecked, so of settles the result.
        return SituacaoTributariaPisCofins.of(dbData);
    }
}
