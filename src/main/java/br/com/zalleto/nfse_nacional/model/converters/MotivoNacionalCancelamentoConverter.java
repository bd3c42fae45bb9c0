/*
 * Maps MotivoNacionalCancelamento to its codigo string column and back through of. JPA applies it
 * only to attributes that reference it, since autoApply is off.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.MotivoNacionalCancelamento;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class MotivoNacionalCancelamentoConverter implements AttributeConverter<MotivoNacionalCancelamento, String> {

    @Override
    public String convertToDatabaseColumn(MotivoNacionalCancelamento attribute) {
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public MotivoNacionalCancelamento convertToEntityAttribute(String dbData) {
        // Null is passed through to of, which alone decides the resulting value.
        return MotivoNacionalCancelamento.of(dbData);
    }
}
