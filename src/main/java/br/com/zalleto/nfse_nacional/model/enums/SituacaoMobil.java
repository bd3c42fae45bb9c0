/*
 * Lists registration states, each holding one label that combines a two-digit number and a name,
 * such as "13 - Ativo Provisório". of finds a constant by that label, and ATIVOS_LIST groups the
 * states treated as active.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import java.util.List;

public enum SituacaoMobil {

    ATIVO("01 - Ativo"),
    SUSPENSO("02 - Suspenso"),
    BAIXADO("03 - Baixado"),
    INATIVO("04 - Inativo"),
    TEMPO_DETERMINADO("05 - Tempo Determinado"),
    PUBLICO("06 - Público"),
    BAIXA_OMISSAO("07 - Baixa Omissão"),
    CANCELADO("08 - Cancelado"),
    PARALISADA("09 - Paralisada"),
    BAIXADA_EX_OFICIO("10 - Baixada Ex-Oficio"),
    INATIVA_EX_OFICIO("11 - Inativa Ex-Oficio"),
    SUSPENSO_EX_OFICIO("12 - Suspenso Ex-Oficio"),
    ATIVO_PROVISORIO("13 - Ativo Provisório"),
    ATIVO_IRREGULAR("14 - Ativo Irregular"),
    INDEFERIDO("15 - Indeferido"),
    PROCESSO_ABERTURA("16 - Em Processo de Abertura"),
    PROCESSO_ALTERACAO("17 - Em processo de Alteração"),
    PROCESSO_PARALIZACAO("18 - Em Processo de Paralização Temporária"),
    PROCESSO_BAIXA("19 - Em Processo de Baixa"),
    EXCLUSAO_LOGICA("99 - Exclusão Lógica");

    /**
     * Five states count as active, PROCESSO_ALTERACAO among them; List.of makes the list
     * unmodifiable, so adding to it throws.
     */
    public static final List<SituacaoMobil> ATIVOS_LIST = List.of(ATIVO, PUBLICO, ATIVO_PROVISORIO, ATIVO_IRREGULAR, PROCESSO_ALTERACAO);

    public final String valor;

    /**
     * Compares the whole label, ignoring case, so the bare number "01" or a label with different
     * spacing returns null.
     */
    public static SituacaoMobil of(String valor) {
        if (valor != null) {
            for (SituacaoMobil value : SituacaoMobil.values()) {
                if (value.valor.equalsIgnoreCase(valor)) {
                    return value;
                }
            }
        }
        return null;
    }

    private SituacaoMobil(final String valor) {
        this.valor = valor;
    }

}
