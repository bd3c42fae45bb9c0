/*
 * Lists the PIS/COFINS tax situation codes, each with a two-digit codigo and a description that
 * begins with the same code, and resolves a code string to its constant. Unlike the other lookups
 * here, this one never returns null.
 */
package br.com.zalleto.nfse_nacional.schema.enums;

/**
 * Tabela de Valores de Situação Tributária do PIS/COFINS.
 */
public enum SituacaoTributariaPisCofins {

    /**
     * NENHUM is the only constant that of() returns when no code matches.
     */
    NENHUM ("00", "00 - Nenhum"),
    ALIQUOTA_BASICA ("01", "01 - Operação Tributável com Alíquota Básica"),
    ALIQUOTA_DIFERENCIADA ("02", "02 - Operação Tributável com Alíquota Diferenciada"),
    ALIQUOTA_UNIDADE ("03", "03 - Operação Tributável com Alíquota por Unidade de Medida de Produto"),
    MONOFASICA ("04", "04 - Operação Tributável monofásica - Revenda a Alíquota Zero"),
    SUBSTITUICAO ("05", "05 - Operação Tributável por Substituição Tributária"),
    ALIQUOTA_ZERO ("06", "06 - Operação Tributável a Alíquota Zero"),
    CONTRIBUICAO ("07", "07 - Operação Tributável da Contribuição"),
    SEM_INCIDENCIA_CONTRIB ("08", "08 - Operação sem Incidência da Contribuição"),
    SUSPENSAO_CONTRIB ("09", "09 - Operação com Suspensão da Contribuição"),
    /**
     * The codes are not contiguous: after 09 the list jumps to 49, then runs 50–56, 60–67 and
     * 70–75, and ends with 98 and 99. A code such as "10" or "57" therefore falls through to
     * NENHUM.
     */
    OUTRAS ("49", "49 - Outras Operações de Saída"),
    CST_50 ("50", "50 - Operação com Direito a Crédito – Vinculada Exclusivamente a Receita Tributada no Mercado Interno"),
    CST_51 ("51", "51 - Operação com Direito a Crédito – Vinculada Exclusivamente a Receita Não-Tributada no Mercado Interno"),
    CST_52 ("52", "52 - Operação com Direito a Crédito – Vinculada Exclusivamente a Receita de Exportação"),
    CST_53 ("53", "53 - Operação com Direito a Crédito – Vinculada a Receitas Tributadas e Não-Tributadas no Mercado Interno"),
    CST_54 ("54", "54 - Operação com Direito a Crédito – Vinculada a Receitas Tributadas no Mercado Interno e de Exportação"),
    CST_55 ("55", "55 - Operação com Direito a Crédito – Vinculada a Receitas Não Tributadas no Mercado Interno e de Exportação"),
    CST_56 ("56", "56 - Operação com Direito a Crédito – Vinculada a Receitas Tributadas e Não-Tributadas no Mercado Interno e de Exportação"),
    CST_60 ("60", "60 - Crédito Presumido – Operação de Aquisição Vinculada Exclusivamente a Receita Tributada no Mercado Interno"),
    CST_61 ("61", "61 - Crédito Presumido – Operação de Aquisição Vinculada Exclusivamente a Receita Não-Tributada no Mercado Interno"),
    CST_62 ("62", "62 - Crédito Presumido – Operação de Aquisição Vinculada Exclusivamente a Receita de Exportação"),
    CST_63 ("63", "63 - Crédito Presumido – Operação de Aquisição Vinculada a Receitas Tributadas e Não-Tributadas no Mercado Interno"),
    CST_64 ("64", "64 - Crédito Presumido – Operação de Aquisição Vinculada a Receitas Tributadas no Mercado Interno e de Exportação"),
    CST_65 ("65", "65 - Crédito Presumido – Operação de Aquisição Vinculada a Receitas Não-Tributadas no Mercado Interno e de Exportação"),
    CST_66 ("66", "66 - Crédito Presumido – Operação de Aquisição Vinculada a Receitas Tributadas e Não-Tributadas no Mercado Interno e de Exportação"),
    CST_67 ("67", "67 - Crédito Presumido – Outras Operações"),
    CST_70 ("70", "70 - Operação de Aquisição sem Direito a Crédito"),
    CST_71 ("71", "71 - Operação de Aquisição com Isenção"),
    CST_72 ("72", "72 - Operação de Aquisição com Suspensão"),
    CST_73 ("73", "73 - Operação de Aquisição a Alíquota Zero"),
    CST_74 ("74", "74 - Operação de Aquisição sem Incidência da Contribuição"),
    CST_75 ("75", "75 - Operação de Aquisição por Substituição Tributária"),
    CST_98 ("98", "98 - Outras Operações de Entrada"),
    CST_99 ("99", "99 - Outras Operações");


    /**
     * Always two characters, matching the prefix of descricao.
     */
    public final String codigo;
    public final String descricao;

    /**
     * Compares with String.equals, so the input must match exactly, including the leading zero and
     * without whitespace: of("01") gives ALIQUOTA_BASICA, while of("1") or of(" 01") gives NENHUM.
     */
    public static SituacaoTributariaPisCofins of(String codigo) {
        if (codigo != null) {
            for (SituacaoTributariaPisCofins value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        // Returned for null and for any unmatched code. An explicit "00" gives the same result, so
        // callers that must reject invalid input need to check the code before calling.
        return NENHUM;
    }

    SituacaoTributariaPisCofins(final String codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }
}
