/*
 * Special tax regimes keyed by short id 0 to 6, with descriptions. They can be looked up by id or
 * by description, and each lookup has its own fallback constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum RegimeEspecialTributacao {
    NAOPOSSUI ((short)0, "Não Possui"),
    MICROEMPRESAMUNICIPAL ((short)1, "Microempresa municipal"),
    ESTIMATIVA ((short)2, "Estimativa"),
    SOCIEDADEPROFISSIONAIS ((short)3, "Sociedade de Profissionais"),
    COOPERATIVA ((short)4, "Cooperativa"),
    MEI ((short)5, "Microempresário Individual (MEI)"),
    MEEPP ((short)6, "Microempresário e Empresa de Pequeno Porte (ME EPP)");

    public final short id;
    public final String descricao;

    /**
     * A null or unknown id, for example 7, gives NAOPOSSUI.
     */
    public static RegimeEspecialTributacao of(final Short id) {
        if (id != null) {
            for (final RegimeEspecialTributacao item : RegimeEspecialTributacao.values()) {
                if (item.id == id) {
                    return item;
                }
            }
        }

        return RegimeEspecialTributacao.NAOPOSSUI;
    }

    /**
     * The match is case-insensitive. A null or unmatched description gives MEEPP rather than
     * NAOPOSSUI, so the same unknown input resolves differently depending on which overload is
     * called.
     */
    public static RegimeEspecialTributacao of(final String descricao) {
        for (final RegimeEspecialTributacao item : RegimeEspecialTributacao.values()) {
            if (item.descricao.equalsIgnoreCase(descricao)){
                return item;
            }
        }

        return RegimeEspecialTributacao.MEEPP;
    }


}
