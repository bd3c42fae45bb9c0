/*
 * Holds one address as SIA sends it. Parsing goes through the nested builder, which takes the
 * snake_case keys named by @JsonProperty and ignores any others; null fields are left out on
 * write.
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
 * Address of a contribuinte or mobiliário in SIA. Jackson builds instances through the builder.
 */
@Getter
@Setter
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = GrEnderecosDTO.GrEnderecosDTOBuilder.class)
public class GrEnderecosDTO implements Serializable {

    /** 0 = registered address. */
    @JsonProperty("tipo_endereco")
    Integer tipoEndereco;

    /**
     * This field and the next four text fields are kept exactly as sent; nothing here trims or
     * checks them.
     */
    @JsonProperty("cep_end")
    String cepEnd;

    @JsonProperty("logra_end")
    String lograEnd;

    @JsonProperty("numero_end")
    String numeroEnd;

    @JsonProperty("comple_end")
    String compleEnd;

    @JsonProperty("bairro_end")
    String bairroEnd;

    /**
     * The numeric codes are Integer, so a missing key stays null instead of becoming 0.
     */
    @JsonProperty("cod_cid_end")
    Integer codCidEnd;

    @JsonProperty("cod_bce_cid")
    Integer codBceCid;

    @JsonProperty("uf_cid")
    String ufCid;

    /**
     * Lombok fills this empty class with one method per field plus build().
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GrEnderecosDTOBuilder {
    }
}
