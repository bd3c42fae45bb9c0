/*
 * Holds an immutable mask definition that Jackson builds through the Lombok builder from the keys
 * id_atr, mascara_atr, nome_atr and qtd_zero_esquerda_atr.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Builder;
import lombok.ToString;
import lombok.Value;
import lombok.extern.jackson.Jacksonized;

import java.io.Serializable;

@Value
@Builder
@Jacksonized
@ToString
public class MascaraDTO implements Serializable {
        
    @JsonProperty("id_atr")
    private Integer id;
    
    @JsonProperty("mascara_atr")
    private String mascara;
    
    @JsonProperty("nome_atr")
    private String nome;
    
    @JsonProperty("qtd_zero_esquerda_atr")
    private Integer qtdZeros;

}
