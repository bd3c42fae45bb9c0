/*
 * Lists ISSQN taxation kinds, each exposing a public one-digit code and a label prefixed with that
 * code; of turns a code back into its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TributacaoIssqn {

    /**
     * O serviço prestado está no campo de incidência do ISSQN
     */
    OPERACAO_TRIBUTAVEL("1", "1 - Operação tributável"),

    /**
     * Imunidade de ISSQN
     */
    IMUNIDADE("2", "2 - Imunidade"),

    EXPORTACAO_DE_SERVICO("3", "3 - Exportação de serviço"),

    NAO_INCIDENCIA("4", "4 - Não Incidência");

    public final String codigo;
    public final String descricao;

    /**
     * Uses exact equals on codigo: "3" gives EXPORTACAO_DE_SERVICO, while the label text, null or
     * "5" give null.
     */
    public static TributacaoIssqn of(String codigo) {
        if (codigo != null) {
            for (TributacaoIssqn value : TributacaoIssqn.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    private TributacaoIssqn(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
