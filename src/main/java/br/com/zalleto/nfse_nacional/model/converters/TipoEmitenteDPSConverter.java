/*
 * JPA converter persisting TipoEmitenteDPS as the string in its codigo field and restoring it with
 * TipoEmitenteDPS.of; a null attribute becomes NULL in the column.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoEmitenteDPSConverter implements AttributeConverter<TipoEmitenteDPS, String> {

    @Override
    public String convertToDatabaseColumn(final TipoEmitenteDPS attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public TipoEmitenteDPS convertToEntityAttribute(final String dbData) {
        return TipoEmitenteDPS.of(dbData);
    }
}
