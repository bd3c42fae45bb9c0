/*
 * ISS liability kinds keyed by short id 1 to 7. They can be looked up by id or by description, and
 * both lookups fall back to EXIGIVEL instead of null.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum ExigibilidadeISS {

    EXIGIVEL ((short)1, "Exigível"),
    NAOINCIDENCIA ((short)2, "Não Incidência"),
    ISENCAO ((short)3, "Isenção"),
    EXPORTACAO ((short)4, "Exportação"),
    IMUNIDADE ((short)5, "Imunidade"),
    EXIBILIDADESUSPENSADJ ((short)6, "Exigibilidade Suspensa por Decisão Judicial"),
    EXIBILIDADESUSPENSAPA ((short)7, "Exigibilidade Suspensa por Processo Administrativo");

    public final short id;
    public final String descricao;

    /**
     * The == unboxes id and compares numerically, so a null id or one such as 8 returns EXIGIVEL.
     */
    public static ExigibilidadeISS of(final Short id) {
        if (id != null) {
            for (final ExigibilidadeISS value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
        }

        return ExigibilidadeISS.EXIGIVEL;
    }

    /**
     * The match is case-insensitive. A null description never matches because
     * equalsIgnoreCase(null) is false, so it also yields EXIGIVEL.
     */
    public static ExigibilidadeISS of(final String descricao) {
        for (final ExigibilidadeISS value : values()) {
            if (value.descricao.equalsIgnoreCase(descricao)){
                return value;
            }
        }
        return ExigibilidadeISS.EXIGIVEL;
    }
}
