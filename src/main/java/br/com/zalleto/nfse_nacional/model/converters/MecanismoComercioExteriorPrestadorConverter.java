/*
 * Stores a MecanismoComercioExteriorPrestador as its codigo string and rebuilds it with of. The
 * class lacks autoApply, so JPA uses it only where an attribute names it in a Convert annotation.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorPrestador;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class MecanismoComercioExteriorPrestadorConverter implements AttributeConverter<MecanismoComercioExteriorPrestador, String> {

    @Override
    public String convertToDatabaseColumn(MecanismoComercioExteriorPrestador attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public MecanismoComercioExteriorPrestador convertToEntityAttribute(String dbData) {
        // A null column goes to of unchecked, so of decides what null maps to.
        return MecanismoComercioExteriorPrestador.of(dbData);
    }
}
