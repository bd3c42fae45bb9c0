/*
 * Stores TipoIss as the Short from getId() and resolves stored values with TipoIss.of. Because
 * autoApply is off, fields must reference this converter in @Convert.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoIss;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoIssConverter implements AttributeConverter<TipoIss, Short> {
    @Override
    public Short convertToDatabaseColumn(TipoIss attribute) {

        if(attribute == null){
            return null;
        }

        return attribute.getId();
    }

    @Override
    public TipoIss convertToEntityAttribute(Short dbData) {
        return TipoIss.of(dbData);
    }
}
