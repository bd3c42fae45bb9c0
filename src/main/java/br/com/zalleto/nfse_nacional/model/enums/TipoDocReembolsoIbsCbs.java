/*
 * Lists reimbursement document kinds, each with a one-digit code and a description, and of decodes
 * a code back into its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoDocReembolsoIbsCbs {

    DFE_NACIONAL("0", "DF-e nacional"),

    DOC_FISCAL_OUTRO("1", "Documento fiscal não-nacional"),

    DOC_OUTRO("2", "Documento não-fiscal");

    private final String codigo;
    private final String descricao;

    /**
     * Goes through the getCodigo accessor with exact equals: "0" gives DFE_NACIONAL, while null,
     * "00", "3" or any other string gives null.
     */
    public static TipoDocReembolsoIbsCbs of(String codigo) {
        if (codigo != null) {
            for (TipoDocReembolsoIbsCbs value : values()) {
                if (value.getCodigo().equals(codigo)) {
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

    private TipoDocReembolsoIbsCbs(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

}
