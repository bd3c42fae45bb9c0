/*
 * Stores TipoDocumentoEnvio as its codigo string and recovers it via of. Without autoApply, it has
 * to be selected on each attribute.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoDocumentoEnvio;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoDocumentoEnvioConverter implements AttributeConverter<TipoDocumentoEnvio, String> {

    @Override
    public String convertToDatabaseColumn(TipoDocumentoEnvio attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public TipoDocumentoEnvio convertToEntityAttribute(String dbData) {
        // Null columns are passed to of, which decides their mapping.
        return TipoDocumentoEnvio.of(dbData);
    }
}
