/*
 * Maps the recipient indicator codes "0" and "1" to constants; of returns the constant whose
 * codigo matches exactly, or null for null or unknown input.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum IndDestinatario {

    DESTINATARIO_ADQUIRENTE ("0"),
    DESTINATARIO_OUTRO ("1");

    public final String codigo;

    public static IndDestinatario of(String codigo) {
        if (codigo != null) {
            for (IndDestinatario value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    IndDestinatario(final String codigo) {
        this.codigo = codigo;
    }
}
