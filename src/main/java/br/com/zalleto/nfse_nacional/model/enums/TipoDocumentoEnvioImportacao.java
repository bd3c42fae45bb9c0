/*
 * Lists four document kinds, NFSE and EVENTO and their VIA counterparts, each tied to a public
 * one-digit string code from "0" to "3"; of maps a code back to its constant and returns null for
 * null or unknown input.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoDocumentoEnvioImportacao {

    NFSE("0"),

    EVENTO("1"),

    NFSE_VIA("2"),

    EVENTO_VIA("3");

    public final String codigo;

    public static TipoDocumentoEnvioImportacao of(String codigo) {
        if (codigo != null) {
            for (TipoDocumentoEnvioImportacao value : TipoDocumentoEnvioImportacao.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    private TipoDocumentoEnvioImportacao(final String codigo) {
        this.codigo = codigo;
    }
}
