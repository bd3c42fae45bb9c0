/*
 * Holds two integer codes, many string fields and two timestamps, and Jackson reads it from JSON
 * only through its Lombok builder, whose methods take no prefix, so each JSON key calls the
 * builder method of the same name.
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

@Getter
@Setter
@Builder
@JsonDeserialize(builder = GrLograDTO.GrLograDTOBuilder.class)
public class GrLograDTO implements Serializable {
    private Integer codLog;
    private Integer codBairLog;
    private String cepLog;
    private String nomeLog;
    private String loginIncLog;

    /**
     * The pattern on the field governs output through the getter, while input goes through the
     * builder, so the builder method below repeats it; text needs exactly three fraction digits
     * and no offset.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaIncLog;

    private String loginAltLog;

    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
    private LocalDateTime dtaAltLog;

    private String localLog;
    private String nomebairroLog;
    private String lograiniLog;
    private String lografimLog;
    private String quadrainiLog;
    private String quadrafimLog;
    private String leiLog;
    private String decretoLog;
    private String procadmLog;

    @JsonPOJOBuilder(withPrefix = "")
    public static class GrLograDTOBuilder {

        /**
         * Lombok keeps this hand-written method instead of generating one, so the read-side
         * pattern can sit on the builder.
         */
        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
        public GrLograDTOBuilder dtaIncLog(LocalDateTime dtaIncLog) {
            this.dtaIncLog = dtaIncLog;
            return this;
        }

        @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS")
        public GrLograDTOBuilder dtaAltLog(LocalDateTime dtaAltLog) {
            this.dtaAltLog = dtaAltLog;
            return this;
        }
    }
}
