/*
 * Guide origins, each with a one-letter valor and a description read through the Lombok getters
 * getValor and getDescricao. There is no lookup from a letter back to a constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum OrigemGuia {
    DEC_PRESTADOR ("P", "Declaração Prestador"),
    DEC_TOMADOR ("T", "Declaração Tomador"),
    NOTA_CONVENCIONAL ("C", "NFS-e Convencional"),
    NOTA_AVULSA ("A", "NFS-e Avulsa"),
    DEC_DESIF ("I", "DESIF"),
    DEC_SIMPLIFICADA ("S", "Declaração Simplificada"),
    NORMAL ("N", "NFS-e");

    private final String valor;
    private final String descricao;
}
