/*
 * JPA converter storing TipoBeneficio as its combined label, for example "1 - Isenção", not the
 * bare code.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoBeneficio;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoBeneficioConverter implements AttributeConverter<TipoBeneficio, String> {

    @Override
    public String convertToDatabaseColumn(final TipoBeneficio attribute) {
        return attribute == null ? null : attribute.getLabel();
    }

    @Override
    public TipoBeneficio convertToEntityAttribute(final String dbData) {
        // of accepts either the label or the code, ignoring case, so rows holding "1" also load as
        // ISENCAO.
        return TipoBeneficio.of(dbData);
    }
}
