/*
 * Holds one contributor contact record as read from JSON, with its contact value, type description
 * and mask, and audit logins and timestamps. Jackson builds it through the Lombok builder, and
 * keys with no matching field are skipped instead of failing the read.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter @Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@JsonDeserialize(builder = GrContribuintesContato.GrContribuintesContatoBuilder.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GrContribuintesContato implements Serializable {
    
    @JsonProperty(value = "cod_cco")
    Integer codCco;
    
    @JsonProperty(value = "cod_cnt_cco")
    String codCntCco;
    
    @JsonProperty(value = "contato_cco")
    String contatoCco;
    
    @JsonProperty(value = "observacao_cco")
    String observacaoCco;
    
    @JsonProperty(value = "mascara_tco")
    String mascaraTco;
    
    @JsonProperty(value = "tipo_tco")
    Integer tipoTco;
    
    @JsonProperty(value = "principal_cco")
    String principalCco;
    
    @JsonProperty(value = "cod_tco_cco")
    Integer codTcoCco;
    
    @JsonProperty(value = "descricao_tco")
    String descricaoTco;
    
    @JsonProperty(value = "login_inc_cco")
    String loginIncCco;
    
    @JsonProperty(value = "dta_inc_cco")
    LocalDateTime dataIncCco;
    
    @JsonProperty(value = "login_alt_cco")
    String loginAltCco;
    
    @JsonProperty(value = "dta_alt_cco")
    LocalDateTime dataAltCco;

    /**
     * The ignore rule is repeated here on the builder, the class Jackson actually fills during the
     * read, so unknown keys are dropped there as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GrContribuintesContatoBuilder {
    }

}
