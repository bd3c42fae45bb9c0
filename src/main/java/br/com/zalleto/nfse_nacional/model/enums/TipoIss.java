/*
 * ISS tax type coded 0 to 4, as listed in the header, with a description for each code.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import java.util.Objects;

/**
 *
 * Enum tipo ISS
 * 0 - Não Possui ISSQN
 * 1 - Estimativa
 * 2 - Sobre Faturamento
 * 3 - Fixo
 * 4 - Misto
 */
public enum TipoIss {
    NAO_POSSUI((short) 0, "Não Possui ISSQN"), ESTIMATIVA((short) 1, "Estimativa"),
    SOBRE_FATURAMENTO((short) 2, "Sobre Faturamento"), FIXO((short) 3, "Fixo"), MISTO((short) 4, "Misto");

    TipoIss(final short id, final String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    /**
     * Objects.equals boxes item.id to Short and compares by value, so of((short) 3) returns FIXO.
     * A null or out-of-range value matches nothing and returns null.
     */
    public static TipoIss of(Short value) {
        for (final var item : values()) {
            if (Objects.equals(item.id, value)) {
                return item;
            }
        }

        return null;
    }

    private final short id;
    private final String descricao;

    public short getId() {
        return id;
    }

    public String getDescricao() {
        return descricao;
    }
}
