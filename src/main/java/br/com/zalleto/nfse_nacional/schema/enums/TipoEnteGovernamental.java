/*
 * Lists four constants with codes "1" to "4"; of resolves a code by exact match, so of("3") gives
 * DF and of("5") or null gives null.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum TipoEnteGovernamental {
    UNIAO("1"),
    ESTADO("2"),
    DF("3"),
    MUNICIPIO("4");

    public final String codigo;

    public static TipoEnteGovernamental of(final String codigo) {
        if (codigo != null) {
            for (final TipoEnteGovernamental value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    TipoEnteGovernamental(final String codigo) {
        this.codigo = codigo;
    }
}
