/*
 * Immutable response object that Jackson reads through the Lombok builder, skipping unknown JSON
 * properties, while Lombok adds getters, value equality and toString.
 */
package br.com.zalleto.nfse_nacional.dto.nfse;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.List;

@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
@Builder
@JsonDeserialize(builder = DfeResponse.DfeResponseBuilder.class)
public final class DfeResponse {

    @JsonAlias("StatusProcessamento")
    private final String statusProcessamento;

    @JsonAlias("LoteDFe")
    private final List<LoteDFe> loteDfe;

    /**
     * Elements keep whatever JSON shape arrives, because the element type is Object.
     */
    @JsonAlias("Alertas")
    private final List<Object> alertas;

    @JsonAlias("Erros")
    private final List<Erro> erros;

    @JsonAlias("TipoAmbiente")
    private final String tipoAmbiente;

    @JsonAlias("VersaoAplicativo")
    private final String versaoAplicativo;

    @JsonAlias("DataHoraProcessamento")
    private final String dataHoraProcessamento;

    /**
     * Distinct from loteDfe and bound to the key Lote, so a list stays null when its key is
     * absent.
     */
    @JsonAlias("Lote")
    private final List<LoteDFe> lote;


    /**
     * The empty prefix matches Lombok's builder methods, which are named like the fields; without
     * it Jackson would look for with-prefixed methods.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class DfeResponseBuilder {
    }
}
