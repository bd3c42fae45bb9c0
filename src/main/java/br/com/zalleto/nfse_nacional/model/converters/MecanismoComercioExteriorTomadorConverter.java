/*
 * Writes a MecanismoComercioExteriorTomador as its codigo string and reads it back through of.
 * Without autoApply, an entity attribute has to select this converter explicitly.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorTomador;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class MecanismoComercioExteriorTomadorConverter implements AttributeConverter<MecanismoComercioExteriorTomador, String> {

    @Override
    public String convertToDatabaseColumn(MecanismoComercioExteriorTomador attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public MecanismoComercioExteriorTomador convertToEntityAttribute(String dbData) {
        // Unlike the write side, there is no null guard here, so null and unknown codes are
        // resolved by of.
        return MecanismoComercioExteriorTomador.of(dbData);
    }
}
