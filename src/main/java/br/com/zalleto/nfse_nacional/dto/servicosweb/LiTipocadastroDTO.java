/*
 * Holds an integer code, a description, audit logins and two timestamps, which Jackson builds
 * through the prefix-less Lombok builder; the @Size limits are checked only when a Bean Validation
 * validator runs.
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
@JsonDeserialize(builder = LiTipocadastroDTO.LiTipocadastroDTOBuilder.class)
public class LiTipocadastroDTO implements Serializable {

    private Integer codTpc;

    @Size(max = 60)
    private String descricaoTpc;

    @Size(max = 30)
    private String loginIncTpc;

    /**
     * No pattern sits on this field or on a builder method, so this timestamp is read and written
     * in the mapper's default LocalDateTime form.
     */
    private LocalDateTime dtaIncTpc;

    @Size(max = 30)
    private String loginAltTpc;

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaAltTpc;

    @JsonPOJOBuilder(withPrefix = "")
    public static class LiTipocadastroDTOBuilder {

        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
        public LiTipocadastroDTOBuilder dtaAltTpc(LocalDateTime dtaAltTpc) {
            this.dtaAltTpc = dtaAltTpc;
            return this;
        }
    }
}
