/*
 * Stores TipoDocumentoEnvioImportacao as its codigo string and reads it back through the enum's of
 * method; a null attribute becomes a null column.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoDocumentoEnvioImportacao;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoDocumentoEnvioImportacaoConverter implements AttributeConverter<TipoDocumentoEnvioImportacao, String> {

    @Override
    public String convertToDatabaseColumn(TipoDocumentoEnvioImportacao attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public TipoDocumentoEnvioImportacao convertToEntityAttribute(String dbData) {
        return TipoDocumentoEnvioImportacao.of(dbData);
    }
}
