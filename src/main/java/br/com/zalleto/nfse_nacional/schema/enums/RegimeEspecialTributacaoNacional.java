/*
 * Enumerates the special taxation regime codes, each with a display description, and looks a
 * constant up by its code.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

/**
 * Tabela de valores válidos para o regime especial de tributação
 */
public enum RegimeEspecialTributacaoNacional {

    NENHUM ("0", "Nenhum"),
    COOPERATIVA ("1", "Ato Cooperado (Cooperativa)"),
    ESTIMATIVA ("2", "Estimativa"),
    MICROEMPRESA_MUNICIPAL ("3", "Microempresa Municipal"),
    NOTARIO ("4", "Notário ou Registrador"),
    AUTONOMO ("5", "Profissional Autônomo"),
    SOCIEDADE_PROFISSIONAIS ("6", "Sociedade de Profissionais"),
    OUTROS ("9", "Outros");

    public final String codigo;
    public final String descricao;

    /**
     * Scans values() in order and compares codigo with equals, so the match must be exact: "7"
     * gives null because no constant uses it, and "00" gives null although "0" would give NENHUM.
     */
    public static RegimeEspecialTributacaoNacional of(String codigo) {
        if (codigo != null) {
            for (RegimeEspecialTributacaoNacional value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

    RegimeEspecialTributacaoNacional(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
