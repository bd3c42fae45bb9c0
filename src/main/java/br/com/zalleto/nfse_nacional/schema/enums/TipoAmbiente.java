/*
 * Pairs the code strings "1" and "2" with two constants, each with a description, and resolves a
 * code back to its constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum TipoAmbiente {

    PRODUCAO("1", "Produção"),
    HOMOLOGACAO("2", "Homologação");

    private final String codigo;
    private final String descricao;

    /**
     * Matches by exact String equality, so of("2") gives HOMOLOGACAO while " 2", an unknown code
     * or null gives null; callers must check the result.
     */
    public static TipoAmbiente of(final String codigo) {
        if (codigo != null) {
            for (final TipoAmbiente value : values()) {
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

    TipoAmbiente(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

}
