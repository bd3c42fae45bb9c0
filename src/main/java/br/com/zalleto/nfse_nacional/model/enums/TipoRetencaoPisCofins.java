/*
 * PIS/COFINS withholding options. Each description repeats its code as a prefix, for example "3 -
 * PIS Retido/COFINS Não Retido" for code "3". of() returns null for a null or unknown code.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoRetencaoPisCofins {
    PIS_COFINS_RETIDO("1", "1 - PIS/COFINS Retido"),
    NAO_RETIDO("2", "2 - PIS/COFINS Não Retido"),
    PIS_RETIDO("3", "3 - PIS Retido/COFINS Não Retido"),
    COFINS_RETIDO("4", "4 - PIS Não Retido/COFINS Retido");

    public final String codigo;
    public final String descricao;

    TipoRetencaoPisCofins(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public static TipoRetencaoPisCofins of(String codigo) {
        if (codigo != null) {
            for (var value : TipoRetencaoPisCofins.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }
}
