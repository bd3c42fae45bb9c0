/*
 * Fixed set of special taxation regimes, each pairing a numeric code from 0 to 6 with a Portuguese
 * label; there is no lookup from a code back to a constant here, so callers read getCodigo or
 * getDescricao.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

public enum RegimeEspecialTributacao {

    NAO_OPTANTE(0, "Nenhum"),
    COOPERATIVA(1, "Ato Cooperado (Cooperativa)"),
    ESTIMATIVA(2, "Estimativa"),
    MICROEMPRESA_MUNICIPAL(3, "Microempresa Municipal"),
    NOTARIO(4, "Notário ou Registrador"),
    AUTONOMO(5, "Profissional Autônomo"),
    SOCIEDADE_PROFISSIONAIS(6, "Sociedade de Profissionais");

    private final int codigo;
    private final String descricao;

    RegimeEspecialTributacao(final int codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
