/*
 * Tells whether an operation with goods is tied to an import or export declaration, coded "0" to
 * "3".
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum VinculoOperacaoBens {

    /**
     * Code "0" marks that the source note did not state the link, which is distinct from "1", an
     * explicit no.
     */
    DESCONHECIDO("0", "Desconhecido (tipo não informado na nota de origem)"),
    NAO("1", "Não"),
    VINCULADA_IMPORTACAO("2", "Vinculada - Declaração de Importação"),
    VINCULADA_EXPORTACAO("3", "Vinculada - Declaração de Exportação");

    public final String codigo;
    public final String descricao;

    VinculoOperacaoBens(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * A null or unknown code returns null rather than DESCONHECIDO, so a null result is not the
     * same as code "0".
     */
    public static VinculoOperacaoBens of(String codigo) {
        if (codigo != null) {
            for (var value : VinculoOperacaoBens.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }

        return null;
    }
}
