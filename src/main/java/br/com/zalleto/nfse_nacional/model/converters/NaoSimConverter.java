/*
 * JPA converter storing NaoSim as a Short taken from its public codigo field, and decoding the
 * stored number through NaoSim.of.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.NaoSim;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class NaoSimConverter implements AttributeConverter<NaoSim, Short> {

    @Override
    public Short convertToDatabaseColumn(final NaoSim attribute) {
        // A null attribute writes NULL instead of dereferencing codigo.
        return attribute == null ? null : attribute.codigo;
    }

    @Override
    public NaoSim convertToEntityAttribute(final Short dbData) {
        return NaoSim.of(dbData);
    }

}
