/*
 * JSON-mapped value object holding a code, a name and an abbreviation, which Jackson deserializes
 * through its Lombok-generated builder.
 */
package br.com.zalleto.nfse_nacional.dto.servicosweb;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@JsonDeserialize(builder = CepTipologiaDTO.CepTipologiaDTOBuilder.class)
@Setter
@Getter
@Builder
public class CepTipologiaDTO implements Serializable {

    private Integer codTipCep;
    private String nomTipCep;
    private String abreTipCep;

    /**
     * Lombok fills in this empty class, and the empty prefix makes Jackson call builder methods
     * named exactly like the JSON keys.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class CepTipologiaDTOBuilder {
    }
}
