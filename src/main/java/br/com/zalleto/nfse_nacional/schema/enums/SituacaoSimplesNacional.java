/*
 * Pairs each Simples Nacional situation code with a constant and a description, and `of` maps a
 * code string back to its constant.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum SituacaoSimplesNacional {
    NAO_OPTANTE("1", "Não Optante"),
    OPTANTE_MEI("2", "Optante - Microempreendedor Individual (MEI)"),
    OPTANTE_MEEPP("3", "Optante - Microempresa ou Empresa de Pequeno Porte (ME/EPP)");

    public final String codigo;
    public final String descricao;

    /**
     * Uses an exact string match against `codigo`; a null input or an unlisted code such as "4"
     * returns null, so callers must handle absence.
     */
    public static SituacaoSimplesNacional of(String codigo) {
        if (codigo != null) {
            for (SituacaoSimplesNacional value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    private SituacaoSimplesNacional(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
