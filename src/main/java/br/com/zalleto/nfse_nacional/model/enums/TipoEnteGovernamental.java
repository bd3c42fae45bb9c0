/*
 * Gives the government entity level (union, state, DF or municipality) as a string code. TpEnteGov
 * holds the same four levels with int codes. of() returns null for a null or unknown code.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoEnteGovernamental {
    UNIAO("1"),
    ESTADO("2"),
    DF("3"),
    MUNICIPIO("4");

    public final String codigo;

    TipoEnteGovernamental(final String codigo) {
        this.codigo = codigo;
    }

    public static TipoEnteGovernamental of(String codigo) {
        if (codigo != null) {
            for (var value : TipoEnteGovernamental.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

}
