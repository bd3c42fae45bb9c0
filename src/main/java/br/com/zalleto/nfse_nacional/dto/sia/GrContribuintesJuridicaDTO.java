/*
 * Carries one legal-entity record as SIA returns it: @JsonDeserialize sends parsing to the nested
 * builder, whose unprefixed methods take the snake_case keys named by @JsonProperty. Keys outside
 * this list are dropped, and null fields are skipped when the object is written back.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Legal-entity data of a contribuinte in SIA. Jackson builds instances through the builder.
 */
@Getter
@Setter
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = GrContribuintesJuridicaDTO.GrContribuintesJuridicaDTOBuilder.class)
public class GrContribuintesJuridicaDTO implements Serializable {

    /**
     * LiMobilDTO.fromFirstJuridica reads only the first record of its juridica list.
     */
    @JsonProperty("cod_cnt_pju")
    String codCntPju;

    @JsonProperty("nome_fantasia_pju")
    String nomeFantasiaPju;

    @JsonProperty("inscrmun_pju")
    String inscrmunPju;

    /** "S" or "N". */
    @JsonProperty("optantesimples_pju")
    String optantesimplesPju;

    /** 5 = MEI, 6 = ME/EPP (RegimeEspecialTributacao). */
    @JsonProperty("regimeespecialtrib_pju")
    Integer regimeespecialtribPju;

    /**
     * The body stays empty because Lombok adds one method per field plus build().
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GrContribuintesJuridicaDTOBuilder {
    }
}
