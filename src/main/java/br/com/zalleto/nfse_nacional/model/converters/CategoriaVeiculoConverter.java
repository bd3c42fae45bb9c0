/*
 * JPA converter persisting CategoriaVeiculo as its two-digit text code, for example TIPO_12 as
 * "12", and rebuilding the constant on read.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.CategoriaVeiculo;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class CategoriaVeiculoConverter implements AttributeConverter<CategoriaVeiculo, String> {

    @Override
    public String convertToDatabaseColumn(final CategoriaVeiculo attribute) {
        return attribute == null
                ? null
                : attribute.getCodigo();
    }

    @Override
    public CategoriaVeiculo convertToEntityAttribute(final String dbData) {
        // The lookup is exact, so "1" or " 01" match nothing and load as null, the same as a null
        // column.
        return CategoriaVeiculo.of(dbData);
    }
}
