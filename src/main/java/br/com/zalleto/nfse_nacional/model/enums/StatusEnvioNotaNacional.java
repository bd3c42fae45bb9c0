/*
 * Encodes a national note's sending state as a one-character code. of() converts a stored code
 * back to a constant and returns null for a null or unknown code.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum StatusEnvioNotaNacional {
    IMPORTADA("0"),
    NAO_ENVIADA("1"),
    ENVIADA("2");

    public final String codigo;

    StatusEnvioNotaNacional(final String codigo) {
        this.codigo = codigo;
    }

    public static StatusEnvioNotaNacional of(String codigo) {
        if (codigo != null) {
            for (var value : StatusEnvioNotaNacional.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }
}
