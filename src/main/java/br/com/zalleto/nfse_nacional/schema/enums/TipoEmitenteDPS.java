/*
 * Names who issued a DPS by its code, and `of` resolves a code string to the matching constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum TipoEmitenteDPS {
    PRESTADOR("1", "Prestador"),
    TOMADOR("2", "Tomador"),
    INTERMEDIARIO("3", "Intermediário");

    public final String codigo;
    public final String descricao;

    /**
     * For example "2" gives TOMADOR, while null or any code outside "1" to "3" returns null.
     */
    public static TipoEmitenteDPS of(String codigo) {
        if (codigo != null) {
            for (TipoEmitenteDPS value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    private TipoEmitenteDPS(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
