/*
 * Carries one natural-person contributor record read from JSON. Each field is bound to a
 * snake_case key by @JsonProperty, and Jackson creates the object through the Lombok builder
 * rather than a constructor, ignoring keys it does not recognise.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDate;

@Getter
@Setter
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(builder = GrContribuintesFisica.GrContribuintesFisicaBuilder.class)
public class GrContribuintesFisica implements Serializable {

    @JsonProperty("cod_cnt_pfi")
    String codCntPfi;
    
    @JsonProperty("sexo_pfi")
    Integer sexoPfi;

    @JsonProperty("nacionalidade_pfi")
    String nacionalidadePfi;

    /**
     * Parsed as a LocalDate, so the mapper needs Jackson's Java time support. The death date
     * further down stays raw text.
     */
    @JsonProperty("dtnasc_pfi")
    LocalDate dtnascPfi;

    @JsonProperty("cargo_pfi")
    String cargoPfi;

    @JsonProperty("naturalidade_pfi")
    String naturalidadePfi;

    @JsonProperty("crpr_pfi")
    String crprPfi;

    @JsonProperty("coddirf_pfi")
    String coddirfPfi;

    @JsonProperty("data_obito_pfi")
    String dataObitoPfi;

    @JsonProperty("fatorrh_pfi")
    String fatorrhPfi;

    @JsonProperty("estadocivil_pfi")
    String estadocivilPfi;

    @JsonProperty("orgexprg_pfi")
    String orgexprgPfi;

    @JsonProperty("funci_pfi")
    String funciPfi;

    @JsonProperty("falecido_pfi")
    String falecidoPfi;

    @JsonProperty("descr_drf")
    String descrDrf;

    /**
     * ignoreUnknown is repeated here because Jackson takes this setting from the builder class
     * when deserializing through it. The empty prefix matches Lombok's builder methods, which are
     * named after the fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GrContribuintesFisicaBuilder {
    }
    
}
