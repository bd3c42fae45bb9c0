/*
 * Maps a record between snake_case JSON and Java, with nested lists of addresses, contacts,
 * activities, relationships and two further sub-record kinds. Jackson reads it through the Lombok
 * builder rather than through setters, skips unknown properties and leaves out null fields when
 * writing. Two helper methods each take a value from the first matching nested entry and return
 * null when there is none.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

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
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = GrContribuinteDTO.GrContribuinteDTOBuilder.class)
@Getter
@Setter
@Builder
public class GrContribuinteDTO implements Serializable {

    @JsonProperty("cod_cnt")
    String codCnt;

    @JsonProperty("ativo_cnt")
    String ativoCnt;

    @JsonProperty("tipo_cnt")
    Integer tipoCnt;

    @JsonProperty("cnpj_cnt")
    String cnpjCnt;

    @JsonProperty("nome_cnt")
    String nomeCnt;

    @JsonProperty("rg_cnt")
    String rgCnt;

    @JsonProperty("foto_cnt")
    String fotoCnt;

    @JsonProperty("indice_arq_cnt")
    Long indiceArqCnt;

    @JsonProperty("nome_fonetico_cnt")
    String nomeFoneticoCnt;

    @JsonProperty("email_cnt")
    String emailCnt;

    @JsonProperty("telefone_cnt")
    String telefoneCnt;

    @JsonProperty("celular_cnt")
    String celularCnt;

    @JsonProperty("cobrarmultajuros_cnt")
    String cobrarMultaJurosCnt;

    @JsonProperty("cod_pes_cnt")
    Integer codPesCnt;

    @JsonProperty("permiteemissaonfs_comdebito_cnt")
    String permiteEmissaoNfsComDebitoCnt;

    @JsonProperty("utilizanfs_cnt")
    String utilizaNfsCnt;

    @JsonProperty("declaracao_tomador_cnt")
    String declaracaoTomadorCnt;

    @JsonProperty("login_inc_cnt")
    String loginIncCnt;

    @JsonProperty("dta_inc_cnt")
    LocalDateTime dataIncCnt;

    @JsonProperty("login_alt_cnt")
    String loginAltCnt;

    @JsonProperty("dta_alt_cnt")
    LocalDateTime dataAltCnt;

    List<GrContribuintesFisica> fisica;

    List<GrContribuintesJuridicaDTO> juridica;

    List<GrContribuintesContato> contatos;

    List<GrEnderecosDTO> enderecos;

    /**
     * Because this is a Set, entries that are equal under the element type's equals are kept only
     * once.
     */
    Set<LiAtividadesCadastrosDTO> atividades;

    List<GrContribuinteRelDTO> relacionamentos;

    @JsonIgnore
    public <T> T fromFirstEnderecoCadastro(Function<GrEnderecosDTO, T> f) {
        return Optional.ofNullable(getEnderecos())
                .flatMap(ends -> ends.stream().filter(end -> end.getTipoEndereco() != null && end.getTipoEndereco().shortValue() == 0).findFirst().map(f))
                .orElse(null);
    }

    @JsonIgnore
    public <T> T fromFirstJuridica(Function<GrContribuintesJuridicaDTO, T> f) {
        return Optional.ofNullable(getJuridica())
                .flatMap(jur -> jur.stream().findFirst().map(f))
                .orElse(null);
    }

    /**
     * withPrefix "" matches Lombok's builder methods, which are named like the fields, such as
     * codCnt(...). The body is empty because Lombok generates those methods into this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class GrContribuinteDTOBuilder {
    }
}
