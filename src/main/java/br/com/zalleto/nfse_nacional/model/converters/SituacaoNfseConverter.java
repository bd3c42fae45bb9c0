/*
 * JPA converter persisting SituacaoNfse as the string in its codigo field and decoding it with
 * SituacaoNfse.of; a null attribute is stored as NULL.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class SituacaoNfseConverter implements AttributeConverter<SituacaoNfse, String> {

    @Override
    public String convertToDatabaseColumn(final SituacaoNfse attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public SituacaoNfse convertToEntityAttribute(final String dbData) {
        return SituacaoNfse.of(dbData);
    }
}
