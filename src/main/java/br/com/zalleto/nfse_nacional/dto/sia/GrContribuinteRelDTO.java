/*
 * Holds one contributor-relationship record read from JSON that comes in two key shapes, *_prop
 * and *_crl, both mapped onto the same fields. Jackson builds each instance through the Lombok
 * builder rather than through setters. One hand-written builder method fills two fields from a
 * single key. Equality and hashing look only at codCntrelProp, so records are deduplicated by that
 * code alone.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter @Setter
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@JsonDeserialize(builder = GrContribuinteRelDTO.GrContribuinteRelDTOBuilder.class)
public class GrContribuinteRelDTO implements Serializable {
    
    @JsonProperty(value = "cod_prop")
    @JsonAlias("cod_crl")
    String codProp;
    
    /**
     * In the _prop shape this field is filled from cod_cnt; in the _crl shape it is filled by the
     * builder's codCntrel method. If both keys arrive, the later builder call sets the value.
     */
    @JsonProperty(value = "cod_cnt")
    @JsonAlias("cod_cntrel_crl")
    String codCntrelProp;
    
    @JsonProperty(value = "cod_cntrel_crl")
    String codCntrel;
    
    @JsonProperty(value = "cod_origem")
    @JsonAlias("cod_cnt_crl")
    String codCnt;
    
    @JsonProperty(value = "dta_alt_prop")
    @JsonAlias("dta_alt_crl")
    LocalDateTime dtaAltProp;
    
    @JsonProperty(value = "dt_fim_prop")
    @JsonAlias("dta_fim_crl")
    LocalDate dtaFimProp;
    
    @JsonProperty(value = "dta_inc_prop")
    @JsonAlias("dta_inc_crl")
    LocalDateTime dtaIncProp;
    
    @JsonProperty(value = "dt_inicio_prop")
    @JsonAlias("dta_ini_crl")
    LocalDate dtaIniProp;
    
    @JsonProperty(value = "login_alt_prop")
    @JsonAlias("login_alt_crl")
    String loginAltProp;
    
    @JsonProperty(value = "login_inc_prop")
    @JsonAlias("login_inc_crl")
    String loginIncProp;
    
    @JsonProperty(value = "obs_prop")
    @JsonAlias("obs_crl")
    String obsProp;
    
    @JsonProperty(value = "principal_prop")
    @JsonAlias("principal_crl")
    String principalProp;
    
    @JsonProperty(value = "tipo_prop")
    @JsonAlias("tipo_crl")
    Integer tipoProp;
    
    @JsonProperty(value = "valor_prop")
    @JsonAlias("valor_crl")
    Double valorProp;
    
    @JsonProperty(value = "nome_cnt")
    String nomeCnt;
    
    @JsonProperty(value = "cnpj_cnt")
    String cnpjCnt;
    
    @JsonProperty(value = "rg_cnt")
    String rgCnt;

    // Identity is based solely on codCntrelProp
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison keeps instances of a subclass from ever being equal to instances
        // of this class, even when their codes match.
        if (o != null && getClass() == o.getClass()) {
            GrContribuinteRelDTO that = (GrContribuinteRelDTO) o;
            // Two null codCntrelProp values compare equal; null against non-null yields false.
            return Objects.equals(codCntrelProp, that.codCntrelProp);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This hashes the same single field that equals compares, so equal records share a hash.
        // Because setters exist, changing codCntrelProp while the object is a HashSet member or
        // HashMap key leaves it in the wrong bucket.
        return Objects.hashCode(codCntrelProp);
    }

    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GrContribuinteRelDTOBuilder {

        /**
         * cod_cntrel_crl is codCntrel's own key, so Jackson never applies it as codCntrelProp's
         * alias; the _crl shape fills codCntrelProp here instead.
         */
        @JsonProperty(value = "cod_cntrel_crl")
        public GrContribuinteRelDTOBuilder codCntrel(String codCntrel) {
            // For input {"cod_cntrel_crl":"A1"}, both codCntrel and codCntrelProp become "A1", so
            // equals and hashCode work for _crl payloads too.
            this.codCntrel = codCntrel;
            this.codCntrelProp = codCntrel;
            return this;
        }
    }
}
