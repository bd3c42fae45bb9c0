/*
 * Tells whether a submission carries a note ("0") or an event ("1"). of() maps the stored code
 * back and returns null for null or any other value.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoDocumentoEnvio {
    NFSE("0"),
    EVENTO("1");

    public final String codigo;

    TipoDocumentoEnvio(final String codigo) {
        this.codigo = codigo;
    }

    public static TipoDocumentoEnvio of(String codigo) {
        if (codigo != null) {
            for (var value : TipoDocumentoEnvio.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }
}
