/*
 * Lists the four ISSQN taxation codes "1" to "4", with descriptions that begin with their code,
 * and looks a constant up by exact code.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

/**
 * Tabela de valores válidos para a tributação do ISSQN
 */
public enum TributacaoIssqn {

    OPERACAO_TRIBUTAVEL ("1", "1 - Operação tributável"),
    IMUNIDADE ("2", "2 - Imunidade"),
    EXPORTACAO_DE_SERVICO ("3", "3 - Exportação de serviço"),
    NAO_INCIDENCIA ("4", "4 - Não Incidência");

    public final String codigo;
    public final String descricao;

    /**
     * Returns null for null or unmatched input, for example "0", "5" or "01".
     */
    public static TributacaoIssqn of(String codigo) {
        if (codigo != null) {
            for (TributacaoIssqn value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    TributacaoIssqn(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
