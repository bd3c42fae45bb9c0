/*
 * Immutable entry of a DfeResponse lot list, built by Jackson through the Lombok builder with
 * unknown properties ignored, and it may carry its own nested Erro list.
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
@JsonDeserialize(builder = LoteDFe.LoteDFeBuilder.class)
public final class LoteDFe {

    /**
     * Boxed Long, so a missing NSU stays null rather than becoming zero.
     */
    @JsonAlias("NSU")
    private final Long nsu;

    @JsonAlias("ChaveAcesso")
    private final String chaveAcesso;

    @JsonAlias("TipoDocumento")
    private final String tipoDocumento;

    @JsonAlias("ArquivoXml")
    private final String arquivoXml;

    @JsonAlias("DataHoraGeracao")
    private final String dataHoraGeracao;

    /**
     * Held as a String, unlike the numeric nsu field.
     */
    @JsonAlias("NsuRecepcao")
    private final String nsuRecepcao;

    @JsonAlias("StatusProcessamento")
    private final String statusProcessamento;

    @JsonAlias("Erros")
    private final List<Erro> erros;

    /**
     * The empty prefix lets Jackson call Lombok's field-named builder methods, such as nsu(...).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class LoteDFeBuilder {
    }
}
