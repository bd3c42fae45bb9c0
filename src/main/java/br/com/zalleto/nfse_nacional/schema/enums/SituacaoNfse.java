/*
 * Lists NFS-e situation codes as constants with their descriptions, and resolves a code string
 * back to its constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum SituacaoNfse {
    NFSE_GERADA("100", "NFS-e Gerada"),
    NFSE_SUBSTITUICAO("101", "NFS-e de Substituição Gerada"),
    NFSE_DECISAO_JUDICIAL("102", "NFS-e de Decisão Judicial"),
    NFSE_AVULSA("103", "NFS-e Avulsa"),
    NFSE_MEI("107", "NFS-e MEI");

    public final String codigo;
    public final String descricao;

    /**
     * Never returns null: a null code, or an unknown code such as "104", falls through the scan
     * and yields NFSE_GERADA.
     */
    public static SituacaoNfse of(String codigo) {
        if (codigo != null) {
            for (SituacaoNfse value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return NFSE_GERADA;
    }

    private SituacaoNfse(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
