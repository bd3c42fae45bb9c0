/*
 * Holds a company record from SIA together with its lists of legal-entity records and addresses.
 * Two helpers each pick one entry from a list and apply the caller's function to it, returning
 * null instead of failing when nothing fits.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import br.com.zalleto.nfse_nacional.model.enums.SituacaoMobiliario;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Company (mobiliário) in SIA. Jackson builds instances through the builder; unknown keys are
 * ignored and null fields are not sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = LiMobilDTO.LiMobilDTOBuilder.class)
@Getter
@Setter
@Builder
public class LiMobilDTO implements Serializable {

    @JsonProperty("cod_cad_mbl")
    String codCadMbl;

    @JsonProperty("cod_cnt_mbl")
    String codCntMbl;

    @JsonProperty("cnpj_cnt")
    String cnpjCnt;

    @JsonProperty("nome_fantasia")
    String nomeFantasia;

    @JsonProperty("inscrmun_mbl")
    String inscrmunMbl;

    /**
     * Jackson parses this into SituacaoMobiliario; how a raw value maps to a constant depends on
     * that enum.
     */
    @JsonProperty("situacao_mbl")
    SituacaoMobiliario situacaoMbl;

    @JsonProperty("optante_simples_pju")
    String optanteSimplesPju;

    @JsonProperty("cod_sve_mbl")
    Integer codSveMbl;

    @JsonProperty("medid_mbl")
    Double medidMbl;

    @JsonProperty("login_inc_mbl")
    String loginIncMbl;

    List<GrContribuintesJuridicaDTO> juridica;

    List<GrEnderecosDTO> enderecos;

    /**
     * Example: with addresses of types 1, 0, 0, f gets the second entry. A null list, no type-0
     * entry, or f returning null all give null.
     */
    @JsonIgnore
    public <T> T fromFirstEnderecoCadastro(Function<GrEnderecosDTO, T> f) {
        // Same rule as GrContribuinteDTO: the first address of type 0 (registered address).
        return Optional.ofNullable(getEnderecos())
                .flatMap(ends -> ends.stream().filter(end -> end.getTipoEndereco() != null && end.getTipoEndereco().shortValue() == 0).findFirst().map(f))
                .orElse(null);
    }

    @JsonIgnore
    public <T> T fromFirstJuridica(Function<GrContribuintesJuridicaDTO, T> f) {
        // Takes the first entry of the list whatever its content; a null or empty list gives null.
        return Optional.ofNullable(getJuridica())
                .flatMap(jur -> jur.stream().findFirst().map(f))
                .orElse(null);
    }

    /**
     * The body is empty; Lombok supplies the methods.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class LiMobilDTOBuilder {
    }
}
