/*
 * Provider-side foreign trade mechanisms with two-digit codes "00" to "08" and descriptions. of
 * maps a code back to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum MecanismoComercioExteriorPrestador {
    DESCONHECIDO ("00", "Desconhecido (tipo não informado na nota de origem)"),
    NENHUM ("01", "Nenhum"),
    ACC ("02", "ACC - Adiantamento sobre Contrato de Câmbio – Redução a Zero do IR e do IOF"),
    ACE ("03", "ACE – Adiantamento sobre Cambiais Entregues - Redução a Zero do IR e do IOF"),
    BNDES_EXIM_POS_EMBARQUE ("04", "BNDES-Exim Pós-Embarque – Serviços"),
    BNDES_EXIM_PRE_EMBARQUE ("05", "BNDES-Exim Pré-Embarque - Serviços"),
    FGE ("06", "FGE - Fundo de Garantia à Exportação"),
    PROEX_EQUALIZACAO ("07", "PROEX - EQUALIZAÇÃO"),
    PROEX_FINANCIAMENTO ("08", "PROEX - Financiamento");

    /**
     * The leading zero is part of the code, so numbers must be formatted to two digits before
     * lookup.
     */
    public final String codigo;
    public final String descricao;

    /**
     * Uses an exact, case-sensitive String match, so "02" gives ACC but "2" finds nothing. A null
     * or unmatched code returns null.
     */
    public static MecanismoComercioExteriorPrestador of(String codigo) {
        if (codigo != null) {
            for (final MecanismoComercioExteriorPrestador value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }
}
