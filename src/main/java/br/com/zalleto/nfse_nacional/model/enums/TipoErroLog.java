/*
 * Error log categories whose two-character type gives the scope in its first character: "N" for
 * note errors, "E" for event errors and a digit for general errors.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoErroLog {

    ERRO_DEFAULT("01"),
    ERRO_NOTA_DEFAULT("N1"),
    ERRO_EVENTO_DEFAULT("E1"),
    ERRO_HTTP("02"),
    ERRO_NOTA_XML("N3"),
    ERRO_EVENTO_XML("E3");

    private final String type;

    TipoErroLog(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * ERRO_NOTA_DEFAULT and ERRO_NOTA_XML qualify. ERRO_DEFAULT and ERRO_HTTP satisfy neither this
     * check nor isTipoEvento().
     */
    public boolean isTipoNota() {
        return this.type.startsWith("N");
    }

    public boolean isTipoEvento() {
        return this.type.startsWith("E");
    }

    /**
     * Exact, case-sensitive match on type; a null or unmatched type returns null.
     */
    public static TipoErroLog getTipoLog(String type) {
        if (type != null) {
            for (var v : TipoErroLog.values()) {
                if (v.type.equals(type)) {
                    return v;
                }
            }
        }
        return null;
    }
}
