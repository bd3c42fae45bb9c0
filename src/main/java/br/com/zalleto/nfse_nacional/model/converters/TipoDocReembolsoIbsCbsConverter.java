/*
 * JPA converter storing TipoDocReembolsoIbsCbs as its single-digit code, "0", "1" or "2", and
 * restoring the constant by exact code match on read.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoDocReembolsoIbsCbs;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoDocReembolsoIbsCbsConverter implements AttributeConverter<TipoDocReembolsoIbsCbs, String> {

    @Override
    public String convertToDatabaseColumn(final TipoDocReembolsoIbsCbs attribute) {
        return attribute == null ? null : attribute.getCodigo();
    }

    @Override
    public TipoDocReembolsoIbsCbs convertToEntityAttribute(final String dbData) {
        // Any other text, or a null column, loads as null.
        return TipoDocReembolsoIbsCbs.of(dbData);
    }
}
