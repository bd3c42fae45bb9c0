/*
 * Maps ISSQN retention codes to constants and descriptions, and `of` resolves a code string to its
 * constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum TipoRetencaoISSQN {
    NAO_RETIDO("1", "Não Retido"),
    RETIDO_TOMADOR("2", "Retido pelo Tomador"),
    RETIDO_INTERMEDIARIO("3", "Retido pelo Intermediário");

    public final String codigo;
    public final String descricao;

    /**
     * A null input returns null, but a non-null unknown code such as "9" falls back to NAO_RETIDO
     * instead of null.
     */
    public static TipoRetencaoISSQN of(String codigo) {
        if (codigo == null) {
            return null;
        }
        for (TipoRetencaoISSQN value : values()) {
            if (value.codigo.equals(codigo)) {
                return value;
            }
        }
        return NAO_RETIDO;
    }

    private TipoRetencaoISSQN(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
