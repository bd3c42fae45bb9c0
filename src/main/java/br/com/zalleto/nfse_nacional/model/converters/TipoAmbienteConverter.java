/*
 * JPA converter mapping TipoAmbiente to the string returned by getCodigo and back through
 * TipoAmbiente.of, writing NULL for a null attribute.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.TipoAmbiente;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoAmbienteConverter implements AttributeConverter<TipoAmbiente, String> {

    @Override
    public String convertToDatabaseColumn(final TipoAmbiente attribute) {
        return attribute == null
                ? null
                : attribute.getCodigo();
    }

    @Override
    public TipoAmbiente convertToEntityAttribute(final String dbData) {
        // Whatever the column holds, null included, is passed to of unchanged.
        return TipoAmbiente.of(dbData);
    }
}
