/*
 * Pairs a ParametrosConvenio with a text message, and unknown JSON properties are ignored on
 * deserialization.
 */
package br.com.zalleto.nfse_nacional.dto.nfse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ConsultaConvenioResponse(
        ParametrosConvenio parametrosConvenio,
        String mensagem) implements Serializable {
}
