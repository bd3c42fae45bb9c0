/*
 * JPA converter keeping ModalidadePagamento in a text column as its one-character code, so
 * DINHEIRO is stored as "3"; the descriptions never reach the database.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.ModalidadePagamento;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class ModalidadePagamentoConverter implements AttributeConverter<ModalidadePagamento, String> {

    @Override
    public String convertToDatabaseColumn(final ModalidadePagamento attribute) {
        // A null attribute maps to SQL NULL, and on read of gives null for null or unknown codes.
        return attribute == null
                ? null
                : attribute.getCodigo();
    }

    @Override
    public ModalidadePagamento convertToEntityAttribute(final String dbData) {
        return ModalidadePagamento.of(dbData);
    }
}
