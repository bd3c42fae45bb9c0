/*
 * JPA converter that stores a VinculoPartesExportacao in a one-character column and rebuilds it on
 * read, mapping null to null in both directions.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.VinculoPartesExportacao;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class VinculoPartesExportacaoConverter implements AttributeConverter<VinculoPartesExportacao, Character> {
    @Override
    public Character convertToDatabaseColumn(VinculoPartesExportacao attribute) {
        // Only the first character of codigo is written, and reading hands that single character
        // back to of as a string.
        return attribute == null ? null : attribute.codigo.charAt(0);
    }

    @Override
    public VinculoPartesExportacao convertToEntityAttribute(Character dbData) {
        return dbData == null ? null : VinculoPartesExportacao.of(dbData.toString());
    }
}
