/*
 * Immutable carrier of an entity's identity, CNPJ, certificate bytes with password, IBGE code and
 * municipality, created through its Lombok builder, which Jackson also uses when reading JSON.
 */
package br.com.zalleto.nfse_nacional.dto.servicosweb;

import br.com.zalleto.nfse_nacional.model.Municipio;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.io.Serializable;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
@JsonDeserialize(builder = EntidadeDTO.EntidadeDTOBuilder.class)
public class EntidadeDTO implements Serializable {
    Integer id;
    String nome;
    String cnpj;
    byte[] certificado;
    String senhaCertificado;
    Integer codigoIbge;
    Municipio municipio;

    /**
     * The empty prefix matches Lombok's builder method names such as nome(...) so Jackson finds
     * them.
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class EntidadeDTOBuilder {
    }
}
