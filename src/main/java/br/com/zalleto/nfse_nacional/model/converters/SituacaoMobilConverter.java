/*
 * JPA converter storing SituacaoMobil as its full label, such as "02 - Suspenso", not a bare
 * number, and reading it back by that label.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.SituacaoMobil;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class SituacaoMobilConverter implements AttributeConverter<SituacaoMobil, String> {

    @Override
    public String convertToDatabaseColumn(final SituacaoMobil attribute) {
        return attribute == null
                ? null
                : attribute.valor;
    }

    @Override
    public SituacaoMobil convertToEntityAttribute(final String dbData) {
        // Matching ignores case, so "02 - SUSPENSO" loads as SUSPENSO, while "02" alone loads as
        // null.
        return SituacaoMobil.of(dbData);
    }
}
