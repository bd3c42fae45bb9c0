/*
 * Pairs each constant with a one-letter code and looks a code back up to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum ResponsavelRetencao {

    TOMADOR("T"),
    INTERMEDIARIO("I");

    public final String codigo;

    public static ResponsavelRetencao of(String codigo) {
        if (codigo != null) {
            for (ResponsavelRetencao value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        // Matching is exact and case-sensitive, so null, unknown or lowercase input such as "t"
        // returns null instead of throwing.
        return null;
    }

    private ResponsavelRetencao(final String codigo) {
        this.codigo = codigo;
    }

}
