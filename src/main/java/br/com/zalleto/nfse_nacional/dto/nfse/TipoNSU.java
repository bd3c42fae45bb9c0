/*
 * Three NSU kinds, RECEPCAO, DISTRIBUICAO and MEI, with ordinals following declaration order.
 */
package br.com.zalleto.nfse_nacional.dto.nfse;

public enum TipoNSU {
    RECEPCAO,
    DISTRIBUICAO,
    MEI
}
