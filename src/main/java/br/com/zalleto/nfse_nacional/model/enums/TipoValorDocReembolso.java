/*
 * Lists reimbursement value types, each with a two-digit code and a description that already
 * begins with that code, such as "04 - Reembolso ...". of decodes a code, and getCodigo yields the
 * persisted value.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TipoValorDocReembolso {

    TIPO_01("01", "01 - Repasse de remuneração por intermediação de imóveis a demais corretores envolvidos na operação"),

    TIPO_02("02", "02 - Repasse de valores a fornecedor relativo a fornecimento intermediado por agência de turismo"),

    TIPO_03("03", "03 - Reembolso ou ressarcimento recebido por agência de propaganda e publicidade por valores pagos relativos a serviços de produção externa por conta e ordem de terceiro"),

    TIPO_04("04", "04 - Reembolso ou ressarcimento recebido por agência de propaganda e publicidade por valores pagos relativos a serviços de mídia por conta e ordem de terceiro"),

    TIPO_99("99", "99 - Outros reembolsos ou ressarcimentos recebidos por valores pagos relativos a operações por conta e ordem de terceiro");

    /**
     * Codes are "01" to "04" and "99"; because descricao already carries the code prefix,
     * prefixing it again would show the code twice.
     */
    private final String codigo;
    private final String descricao;

    /**
     * Matches on codigo only and exactly: a description, or "1" in place of "01", returns null,
     * and so does null.
     */
    public static TipoValorDocReembolso of(String codigo) {
        if (codigo != null) {
            for (TipoValorDocReembolso value : TipoValorDocReembolso.values()) {
                if (value.codigo.equals(codigo)) {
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

    private TipoValorDocReembolso(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

}
