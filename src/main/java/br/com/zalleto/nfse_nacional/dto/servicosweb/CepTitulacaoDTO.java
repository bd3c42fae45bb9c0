/*
 * Value object with an integer code, two length-limited texts and two login-and-timestamp pairs.
 * Jackson deserializes it through the Lombok builder, and the generated getters and setters allow
 * later reads and changes.
 */
package br.com.zalleto.nfse_nacional.dto.servicosweb;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import jakarta.validation.constraints.Size;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;

@JsonDeserialize(builder = CepTitulacaoDTO.CepTitulacaoDTOBuilder.class)
@Setter
@Getter
@Builder
public class CepTitulacaoDTO implements Serializable {

    private Integer codTit;

    @Size(max = 50)
    private String descrTit;

    @Size(max = 25)
    private String abreTit;

    @Size(max = 30)
    private String loginIncTit;

    /**
     * Parsing needs exactly three fractional-second digits and no zone offset, and serialization
     * writes back in the same form.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaIncTit;

    @Size(max = 30)
    private String loginAltTit;

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaAltTit;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class CepTitulacaoDTOBuilder {
    }

}
