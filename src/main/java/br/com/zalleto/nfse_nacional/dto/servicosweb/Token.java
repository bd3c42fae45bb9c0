/*
 * Immutable pair of access and refresh token strings.
 */
package br.com.zalleto.nfse_nacional.dto.servicosweb;

public record Token(String access, String refresh) {}
