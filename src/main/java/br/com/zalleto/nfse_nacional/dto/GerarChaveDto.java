/*
 * Serializable record of four values, with the issue date kept as text rather than as a date type.
 */
package br.com.zalleto.nfse_nacional.dto;

import java.io.Serializable;

public record GerarChaveDto(String codigoMunicipio, String cpfCnpj, Long numero, String dataEmissao) implements Serializable {}
