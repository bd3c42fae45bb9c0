/*
 * Movement origins keyed by short code 0 to 3, each with a description, read through Lombok
 * getters.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import java.util.Objects;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum OrigemMovimento {

    PRESTADOR_COMPLETA ((short)0, "Prestador Completa"),
    DESIF ((short)1, "Instituição Financeira"),
    PRESTADOR_SIMPLIFICADA ((short)2, "Prestador Simplificada"),
    TOMADOR ((short)3, "Tomador");

    private final short code;
    private final String descricao;

    /**
     * item.code is boxed for Objects.equals, so Short values compare by value. A null code or an
     * unknown one such as 4 returns null.
     */
    public static OrigemMovimento of(Short code) {
        for (final OrigemMovimento item : OrigemMovimento.values()) {
            if (Objects.equals(item.code, code)) {
                return item;
            }
        }
        return null;
    }

}
