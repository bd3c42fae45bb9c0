/*
 * Holds one immutable configuration item deserialized from JSON through its Lombok builder, with
 * equality over all fields. It keeps the item's value in separate integer, character and string
 * fields next to the declared value type.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Value;

import java.io.Serializable;

@Builder
@Value
@EqualsAndHashCode

@JsonDeserialize(builder = ItemConfiguracao.ItemConfiguracaoBuilder.class)
public class ItemConfiguracao implements Serializable {
    
    @JsonProperty("cod_itn")
    private final Integer codItn;
    
    @JsonProperty("cod_cnf_itn")
    private final String codCnf;
    
    @JsonProperty("chave_cnf")
    private final String chave;
    
    @JsonProperty("tipo_valor_cnf")
    private final TipoValorConfiguracao tipoValor;
    
    @JsonProperty("valor_int_itn")
    private final Integer valorInt;
    
    /**
     * Jackson fills a Character from a one-character JSON string.
     */
    @JsonProperty("valor_char_itn")
    private final Character valorChar;
    
    @JsonProperty("valor_string_itn")
    private final String valorString;

    /**
     * The empty prefix lets Jackson call the field-named builder methods, and build() produces the
     * final immutable instance.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ItemConfiguracaoBuilder {
    }
    
}
