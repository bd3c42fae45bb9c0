/*
 * Persists ModoPrestacaoExportacao as one character, the first of its codigo. On reading, that
 * character is turned back into a string for of.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.ModoPrestacaoExportacao;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class ModoPrestacaoExportacaoConverter implements AttributeConverter<ModoPrestacaoExportacao, Character> {

    @Override
    public Character convertToDatabaseColumn(ModoPrestacaoExportacao attribute) {
        // Any characters after the first in codigo are not stored.
        return attribute == null? null : attribute.codigo.charAt(0);
    }

    @Override
    public ModoPrestacaoExportacao convertToEntityAttribute(Character dbData) {
        // The null check keeps toString from being called on a null column.
        return ModoPrestacaoExportacao.of(dbData == null ? null : dbData.toString());
    }
}
