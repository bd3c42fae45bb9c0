/*
 * Withholding types, each pairing a code from 1 to 3 with a display label, plus a tolerant lookup
 * from a code back to a constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

import java.util.Arrays;
import java.util.Objects;

public enum TipoRetencao {
    NAO_RETIDO(1, "Não Retido"),
    RETIDO_TOMADOR(2, "Retido pelo Tomador"),
    RETIDO_INTERMEDIARIO(3, "Retido pelo Intermediario");

    private final int codigo;
    private final String descricao;

    TipoRetencao(final int codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * Scans values() in declaration order; an unknown or null code falls back to NAO_RETIDO, so
     * of(2) gives RETIDO_TOMADOR while of(9) and of(null) both give NAO_RETIDO, never null.
     */
    public static TipoRetencao of(final Integer codigo) {
        return Arrays.stream(TipoRetencao.values())
                .filter(tipoRetencao -> Objects.equals(tipoRetencao.codigo, codigo))
                .findFirst()
                .orElse(TipoRetencao.NAO_RETIDO);
    }
    public int getCodigo() {
        return codigo;
    }
    public String getDescricao() {
        return descricao;
    }
}
