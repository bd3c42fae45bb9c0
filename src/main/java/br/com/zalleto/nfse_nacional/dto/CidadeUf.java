/*
 * Pairs a city code with its state abbreviation.
 */
package br.com.zalleto.nfse_nacional.dto;

public record CidadeUf(Integer codCid, String uf) {
}
