/*
 * JPA converter storing TipoValorDocReembolso as its two-digit code, not its long description, so
 * TIPO_99 is written as "99".
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoValorDocReembolso;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoValorDocReembolsoConverter implements AttributeConverter<TipoValorDocReembolso, String> {

    @Override
    public String convertToDatabaseColumn(final TipoValorDocReembolso attribute) {
        return attribute == null ? null : attribute.getCodigo();
    }

    @Override
    public TipoValorDocReembolso convertToEntityAttribute(final String obj) {
        // Reading back needs the exact code: "1" finds nothing and yields null.
        return TipoValorDocReembolso.of(obj);
    }
}
