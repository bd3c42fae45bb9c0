/*
 * Immutable error entry that Jackson builds through its Lombok builder, ignoring unknown JSON
 * properties, while Lombok supplies getters, equals, hashCode and toString.
 */
package br.com.zalleto.nfse_nacional.dto.nfse;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
@Builder
@JsonDeserialize(builder = Erro.ErroBuilder.class)
public final class Erro {

    /**
     * Typed as Object so a string, object or array message still deserializes, as a String, Map or
     * List.
     */
    @JsonAlias("Mensagem")
    private final Object mensagem;

    @JsonAlias("Codigo")
    private final String codigo;

    @JsonAlias("Descricao")
    private final String descricao;

    @JsonAlias("Complemento")
    private final String complemento;

    /**
     * The empty prefix matches the field-named builder methods that Lombok generates.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class ErroBuilder {
    }
}
