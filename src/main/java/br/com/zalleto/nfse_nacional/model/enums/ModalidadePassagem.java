/*
 * Lists passage modes, each with a single-digit code and a description; of maps a code to its
 * constant, and getCodigo gives the value to store.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum ModalidadePassagem {

    FLUXO_LIVRE("1", "Fluxo Livre"),

    MANUAL("2", "Manual"),

    AUTOMATICO("3", "Automático"),

    SEMI_AUTOMATICO("4", "Semi-Automático"),

    OUTROS("5", "Outros");

    private final String codigo;
    private final String descricao;

    /**
     * Walks values() in declaration order with exact matching, so "4" yields SEMI_AUTOMATICO, and
     * any unmatched code, or null, yields null.
     */
    public static ModalidadePassagem of(String codigo) {
        if (codigo != null) {
            for (ModalidadePassagem value : ModalidadePassagem.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    private ModalidadePassagem(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
