/*
 * Lists tax benefit kinds, each with a one-digit code and a description; getLabel joins the two,
 * and of accepts either form.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoBeneficio {

    ISENCAO("1", "Isenção"),

    REDUCAO_PORCENTAGEM("2", "Redução da BC em %"),

    REDUCAO_VALOR("3", "Redução da BC em R$"),

    ALIQUOTA_DIFERENCIADA("4", "Alíquota Diferenciada");

    private final String codigo;
    private final String descricao;

    /**
     * For REDUCAO_VALOR this builds "3 - Redução da BC em R$", the form the converter persists.
     */
    public String getLabel() {
        return codigo + " - " + descricao;
    }

    /**
     * Checks each constant's label and then its code, ignoring case; null or unmatched text
     * returns null.
     */
    public static TipoBeneficio of(String str) {
        if (str != null) {
            for (TipoBeneficio value : TipoBeneficio.values()) {
                if (value.getLabel().equalsIgnoreCase(str) || value.getCodigo().equalsIgnoreCase(str)) {
                    return value;
                }
            }
        }
        return null;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    private TipoBeneficio(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
