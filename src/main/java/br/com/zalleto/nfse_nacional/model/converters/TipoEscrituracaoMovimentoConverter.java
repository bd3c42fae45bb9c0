/*
 * Converts TipoEscrituracaoMovimento to its Short getCodigo() value and back through
 * TipoEscrituracaoMovimento.of. A null attribute is stored as null.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.TipoEscrituracaoMovimento;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class TipoEscrituracaoMovimentoConverter implements AttributeConverter<TipoEscrituracaoMovimento, Short>  {

    @Override
    public Short convertToDatabaseColumn(TipoEscrituracaoMovimento attribute) {
        if (attribute == null) return null;
        return attribute.getCodigo();
    }

    @Override
    public TipoEscrituracaoMovimento convertToEntityAttribute(Short dbData) {
        // A null column is not checked here and is passed on to of().
        return TipoEscrituracaoMovimento.of(dbData);
    }

}
