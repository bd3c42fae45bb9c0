/*
 * Immutable serializable record of four Integer values and one Boolean, all wrapper types so
 * absent JSON fields stay null, and unknown properties are ignored.
 */
package br.com.zalleto.nfse_nacional.dto.nfse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public record ParametrosConvenio(
        Integer aderenteAmbienteNacional,
        Integer aderenteEmissorNacional,
        Integer situacaoEmissaoPadraoContribuintesRFB,
        Integer aderenteMAN,
        Boolean permiteAproveitametoDeCreditos
) implements Serializable {

}
