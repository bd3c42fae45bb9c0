/*
 * Record with an integer code, several free-text fields and two login-and-timestamp pairs, built
 * by Jackson through the Lombok builder and exposed through generated getters and setters.
 */
package br.com.zalleto.nfse_nacional.dto.servicosweb;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;

@JsonDeserialize(builder = GrBairroDTO.GrBairroDTOBuilder.class)
@Setter
@Getter
@Builder
public class GrBairroDTO implements Serializable {

    private Integer codBai;
    private String nomeBai;
    private String loginIncBai;

    /**
     * Both timestamps use a fixed pattern with no offset, so text ending in 'Z' or carrying a
     * different number of fractional digits fails to parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaIncBai;

    private String loginAltBai;

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaAltBai;

    private String localBai;
    private String detalhezonaBai;

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GrBairroDTOBuilder {
    }

}
