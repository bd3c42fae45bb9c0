/*
 * Holds an integer code, a description of at most 50 characters, audit logins and two timestamps,
 * which Jackson builds through the prefix-less Lombok builder.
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

@Getter
@Setter
@Builder
@JsonDeserialize(builder = LiTipoempresaDTO.LiTipoempresaDTOBuilder.class)
public class LiTipoempresaDTO implements Serializable {

    private Integer codTem;

    @Size(max = 50)
    private String descriTem;

    @Size(max = 30)
    private String loginIncTem;

    /**
     * Each timestamp takes its pattern from the field for output and from the builder methods
     * below for input, so changing only one of them makes written JSON unreadable.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaIncTem;

    @Size(max = 30)
    private String loginAltTem;

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaAltTem;

    @JsonPOJOBuilder(withPrefix = "")
    public static class LiTipoempresaDTOBuilder {

        /**
         * Replaces the Lombok-generated builder method of the same name.
         */
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
        public LiTipoempresaDTOBuilder dtaIncTem(LocalDateTime dtaIncTem) {
            this.dtaIncTem = dtaIncTem;
            return this;
        }

        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
        public LiTipoempresaDTOBuilder dtaAltTem(LocalDateTime dtaAltTem) {
            this.dtaAltTem = dtaAltTem;
            return this;
        }
    }
}
