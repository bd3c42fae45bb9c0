/*
 * JPA converter storing ModalidadePassagem as its code string, "1" through "5", and turning that
 * code back into the constant when an entity loads.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.ModalidadePassagem;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class ModalidadePassagemConverter implements AttributeConverter<ModalidadePassagem, String> {

    @Override
    public String convertToDatabaseColumn(final ModalidadePassagem attribute) {
        return attribute == null
                ? null
                : attribute.getCodigo();
    }

    @Override
    public ModalidadePassagem convertToEntityAttribute(final String dbData) {
        // An unknown code such as "6" loads as null rather than failing.
        return ModalidadePassagem.of(dbData);
    }
}
