/*
 * Maps the three-digit tax situation codes to a description and eight flags that say which IBS/CBS
 * data groups apply to each situation. Each constant fixes its flags through the constructor. of()
 * turns a stored code string back into a constant by scanning values() in declaration order.
 * Unlike codigo and descricao, the eight flag fields are public and not final, so an assignment to
 * one changes it for every use of that constant for the life of the JVM.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum SituacaoTributaria {
    /**
     * Arguments after the description follow the constructor's flag order. For example, 515 below
     * sets ibsCbs, reduzido and diferimento, while 400, 410 and 820 set none of the eight flags.
     */
    TRIBUTACAO_INTEGRAL("000", "Tributação integral", true, false, false, false, false, false, false, false),
    TRIBUTACAO_ALIQUOTAS_UNIFORMES("010", "Tributação com alíquotas uniformes", true, false, false, false, false, false, false, false),
    TRIBUTACAO_ALIQUOTA_REDUZIDA("011", "Tributação com alíquotas uniformes reduzidas", true, false, true, false, false, false, false, false),
    ALIQUOTA_REDUZIDA("200", "Alíquota reduzida", true, false, true, false, false, false, false, false),
    ALIQUOTA_FIXA("220", "Alíquota fixa", true, false, false, false, false, false, false, false),
    /**
     * Declared before 221, so values() and ordinal order do not follow numeric code order; of() is
     * unaffected because every code is unique.
     */
    REDUCAO_BASE_CALCULO("222", "Redução de base de cálculo", true, false, false, false, false, false, false, true),
    ALIQUOTA_FIXA_PROPORCIONAL("221", "Alíquota fixa proporcional", true, false, false, false, false, false, false, false),
    ISENCAO("400", "Isenção", false, false, false, false, false, false, false, false),
    IMUNIDADE_NAO_INCIDENCIA("410", "Imunidade e não incidência", false, false, false, false, false, false, false, false),
    DIFERIMENTO("510", "Diferimento", true, false, false, true, false, false, false, false),
    DIFERIMENTO_REDUCAO_ALIQUOTA("515", "Diferimento com redução de alíquota", true, false, true, true, false, false, false, false),
    SUSPENSAO("550", "Suspensão", true, false, false, false, false, false, false, false),
    TRIBUTACAO_MONOFASICA("620", "Tributação monofásica", false, true, false, false, false, false, false, false),
    TRANSFERENCIA_CREDITO("800", "Transferência de crédito", false, false, false, false, true, false, false, false),
    AJUSTE_IBS_CBS("810", "Ajuste de IBS na ZFM", false, false, false, false, false, true, false, false),
    AJUSTES("811", "Ajustes", false, false, false, false, false, false, true, false),
    TRIBUTACAO_REGIME_ESPECIFICO("820", "Tributação em declaração de regime específico", false, false, false, false, false, false, false, false),
    EXCLUSAO_BASE_CALCULO("830", "Exclusão de base de cálculo", true, false, false, false, false, false, false, false);

    public final String codigo;
    public final String descricao;
    /**
     * Set for eleven of the eighteen codes. Of the flags below, reduzido is set by three codes and
     * diferimento by two, and each of the other five is set by exactly one code.
     */
    public boolean ibsCbs;
    public boolean ibsCbsMonofasico;
    public boolean reduzido;
    public boolean diferimento;
    public boolean transferenciaCredito;
    public boolean creditoPresumido;
    public boolean ajusteCompetencia;
    public boolean redutorBaseCalculo;

    SituacaoTributaria(final String codigo, final String descricao,
            final boolean ibsCbs,
            final boolean ibsCbsMonofasico,
            final boolean reduzido,
            final boolean diferimento,
            final boolean transferenciaCredito,
            final boolean creditoPresumido,
            final boolean ajusteCompetencia,
            final boolean redutorBaseCalculo) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.ibsCbs = ibsCbs;
        this.ibsCbsMonofasico = ibsCbsMonofasico;
        this.reduzido = reduzido;
        this.diferimento = diferimento;
        this.transferenciaCredito = transferenciaCredito;
        this.creditoPresumido = creditoPresumido;
        this.ajusteCompetencia = ajusteCompetencia;
        this.redutorBaseCalculo = redutorBaseCalculo;
    }

    /**
     * Matching uses equals, so it is exact: "010" matches but "10" does not. A null or unmatched
     * code falls back to TRIBUTACAO_INTEGRAL, the same result as "000", so a caller cannot tell a
     * missing code from an explicit one.
     */
    public static SituacaoTributaria of(String codigo) {
        if (codigo != null) {
            for (var value : SituacaoTributaria.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return TRIBUTACAO_INTEGRAL;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
