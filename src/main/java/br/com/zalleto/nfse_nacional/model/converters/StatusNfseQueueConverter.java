/*
 * Writes StatusNfseQueue as its codigo string and reads it back with of. JPA applies it only where
 * an attribute names it.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import br.com.zalleto.nfse_nacional.model.enums.StatusNfseQueue;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

@Converter
public class StatusNfseQueueConverter implements AttributeConverter<StatusNfseQueue, String> {

    @Override
    public String convertToDatabaseColumn(StatusNfseQueue attribute) {
        return attribute == null? null : attribute.codigo;
    }

    @Override
    public StatusNfseQueue convertToEntityAttribute(String dbData) {
        // Null goes to of as is.
        return StatusNfseQueue.of(dbData);
    }
}
