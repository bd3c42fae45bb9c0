/*
 * Holds one activity-registration row as a mutable bean that Jackson fills from snake_case JSON
 * keys through the Lombok builder, with equality keyed on codAtiAca alone.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.jackson.Jacksonized;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Two instances with the same codAtiAca, or both null, are equal whatever their other fields hold.
 * Because setters exist, changing codAtiAca while an instance sits in a hash-based collection
 * changes its hash code. The package-private constructor leaves the builder as the way to create
 * instances outside this package.
 */
@Getter
@Setter
@EqualsAndHashCode(of = "codAtiAca")
@Builder
@Jacksonized
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class LiAtividadesCadastrosDTO implements Serializable {

    @JsonProperty("cod_aca")
    Integer codAca;

    @JsonProperty("cod_ati_aca")
    Integer codAtiAca;

    @JsonProperty("cod_cnt_aca")
    String codCntAca;

    @JsonProperty("cod_cad_mbl")
    String codCadMbl;

    @JsonProperty("cod_mbl_aca")
    Integer codMblAca;

    @JsonProperty("cod_cob_aca")
    Integer codCobAca;

    @JsonProperty("datainicio_aca")
    LocalDate dataInicioAca;

    @JsonProperty("datafim_aca")
    LocalDate dataFimAca;

    @JsonProperty("qtd_aca")
    Double qtdAca;

    @JsonProperty("login_inc_aca")
    String loginIncAca;

    @JsonProperty("dta_inc_aca")
    LocalDateTime dtaIncAca;

    @JsonProperty("login_alt_aca")
    String loginAltAca;

    @JsonProperty("dta_alt_aca")
    LocalDateTime dtaAltAca;

    @JsonProperty("principal_aca")
    String principalAca;

    @JsonProperty("codpai_ati")
    Integer codpaiAti;

    @JsonProperty("descricao_ati")
    String descricaoAti;

    @JsonProperty("descpai_ati")
    String descpaiAti;

    @JsonProperty("descri_cob")
    String descriCob;

    @JsonProperty("codigoraiz_ati")
    String codigoraiz;

}
