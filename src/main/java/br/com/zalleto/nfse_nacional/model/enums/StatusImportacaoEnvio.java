/*
 * Numeric status of an import or send attempt (error, success or reprocess), resolved from a
 * stored integer by of().
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum StatusImportacaoEnvio {
    ERRO(0),
    SUCESSO(1),
    REPROCESSAR(2);

    public final int codigo;

    private StatusImportacaoEnvio(final int codigo) {
        this.codigo = codigo;
    }

    /**
     * A null argument or an unknown value returns null.
     */
    public static StatusImportacaoEnvio of(Integer codigo) {
        if (codigo != null) {
            for (var value : StatusImportacaoEnvio.values()) {
                // The Integer argument is unboxed for ==, so the comparison is by value; for
                // example, of(2) returns REPROCESSAR.
                if (value.codigo == codigo) {
                    return value;
                }
            }
        }
        return null;
    }
}
