/*
 * Request body listing note codes; @NotEmpty rejects a null or empty list, but duplicate entries
 * pass.
 */
package br.com.zalleto.nfse_nacional.dto;

import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.util.List;

public record XmlNotaLoteRequest(

        @NotEmpty(message = "Informe ao menos um código de nota")
        List<Integer> codigos
) implements Serializable {}
