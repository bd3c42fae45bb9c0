/*
 * Persists StatusImportacaoEnvio as an Integer column from its codigo and reads it back through
 * of. Null attributes are written as null.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class StatusImportacaoEnvioConverter implements AttributeConverter<StatusImportacaoEnvio, Integer> {

    @Override
    public Integer convertToDatabaseColumn(StatusImportacaoEnvio attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public StatusImportacaoEnvio convertToEntityAttribute(Integer dbData) {
        // No null guard here, so a null column is resolved by of.
        return StatusImportacaoEnvio.of(dbData);
    }

}
