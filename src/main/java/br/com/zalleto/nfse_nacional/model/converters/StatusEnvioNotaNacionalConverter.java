/*
 * Keeps StatusEnvioNotaNacional in a string column holding its codigo and rebuilds it through of.
 * Attributes must reference it explicitly to use it.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class StatusEnvioNotaNacionalConverter implements AttributeConverter<StatusEnvioNotaNacional, String> {

    @Override
    public String convertToDatabaseColumn(StatusEnvioNotaNacional attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public StatusEnvioNotaNacional convertToEntityAttribute(String dbData) {
        // Null and unrecognised codes are both handled only by of.
        return StatusEnvioNotaNacional.of(dbData);
    }

}
