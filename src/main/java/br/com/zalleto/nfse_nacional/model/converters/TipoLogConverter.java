/*
 * Maps TipoErroLog to a String column, using getType() on write and TipoErroLog.getTipoLog on
 * read. A null attribute is written as null.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoErroLog;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoLogConverter implements AttributeConverter<TipoErroLog, String> {

    @Override
    public String convertToDatabaseColumn(TipoErroLog attribute) {
        if(attribute == null) return null;
        return attribute.getType();
    }

    @Override
    public TipoErroLog convertToEntityAttribute(String dbData) {
        // Null column text is passed to getTipoLog without a check.
        return TipoErroLog.getTipoLog(dbData);
    }

}
