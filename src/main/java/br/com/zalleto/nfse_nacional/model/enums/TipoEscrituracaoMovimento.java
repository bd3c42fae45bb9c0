/*
 * Bookkeeping movement type, coded 0 to 3 as a boxed Short, with of() resolving a code back to its
 * constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

/**
 * Enumeration que representa o tipo de escrituração de movimento<br>
 * <br>
 * 0=Normal<br>
 * 1=Complementar<br>
 * 2= Sem Movimento <br>
 * 3= Informativo
 *
 */
public enum TipoEscrituracaoMovimento {

    NORMAL((short) 0, "Normal"),
    COMPLEMENTAR((short) 1, "Complementar"),
    SEM_MOVIMENTO((short) 2, "Sem Movimento"),
    INFORMATIVO((short) 3, "Informativo");

    /**
     * Boxed so that of() can compare with equals. The Short values come from autoboxing the short
     * literals, so equality is by value.
     */
    private final Short codigo;
    private final String descricao;

    TipoEscrituracaoMovimento(final Short codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * No null check is needed because equals is called on the constant's codigo. equals(null) is
     * false for every entry, so a null argument returns null, just as an unknown code such as 9
     * does.
     */
    public static TipoEscrituracaoMovimento of(Short codigo) {
        for (final var property : TipoEscrituracaoMovimento.values()) {
            if (property.codigo.equals(codigo)) {
                return property;
            }
        }

        return null;
    }

    public Short getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

}
