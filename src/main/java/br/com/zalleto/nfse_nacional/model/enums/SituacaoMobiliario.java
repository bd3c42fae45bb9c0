/*
 * Registration statuses with int codes 0 to 16 and descriptions. Jackson writes each constant as
 * its bare code, of resolves a code, and isAtivo checks membership in a fixed set of active
 * statuses.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum SituacaoMobiliario {
    ATIVO (0,"Ativo"),
    SUSPENSO (1,"Suspenso"),
    BAIXADO (2, "Baixado"),
    INATIVO (3,"Inativo"),
    TEMPO_DETERMINADO (4,"Tempo Determinado"),
    PUBLICO (5,"Público"),
    BAIXADO_OMISSAO (6,"Baixa Omissão"),
    CANCELADO (7,"Cancelado"),
    PARALISADA(8,"Paralisada"),
    BAIXADO_EX_OFICIO(9,"Baixada Ex-Oficio"),
    INATIVA_EX_OFICIO(10,"Inativa Ex-Oficio"),
    SUSPENSO_EX_OFICIO(11,"Suspenso Ex-Oficio"),
    ATIVO_PROVISORIO(12,"Ativo Provisório"),
    ATIVO_REGULAR(13,"Ativo Irregular"),
    INDEFERIDO(14,"Indeferido"),
    ABERTURA_OFICIO(15,"Abertura por Ofício"),
    EXCLUSAO_LOGICA(16,"Exclusão Lógica");

    /**
     * Exactly these four statuses count as active, and every other status, such as SUSPENSO or
     * PARALISADA, is inactive for isAtivo.
     */
    public static final List<SituacaoMobiliario> ATIVOS = Arrays.asList(ATIVO, ATIVO_PROVISORIO, ATIVO_REGULAR, ABERTURA_OFICIO);

    /**
     * Makes Jackson serialize the constant as this number, so SUSPENSO becomes 1.
     */
    @JsonValue
    public final int codigo;
    public final String descricao;

    /**
     * codigo is unboxed for ==, so values compare numerically. A null code or an unknown one such
     * as 17 returns null.
     */
    public static SituacaoMobiliario of (Integer codigo) {
        if (codigo != null) {
            for (final SituacaoMobiliario value : values()) {
                if (value.codigo == codigo) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * null is not in the list, so isAtivo(null) returns false.
     */
    public static boolean isAtivo(SituacaoMobiliario situacaoMobiliario) {
        return ATIVOS.contains(situacaoMobiliario);
    }
}
