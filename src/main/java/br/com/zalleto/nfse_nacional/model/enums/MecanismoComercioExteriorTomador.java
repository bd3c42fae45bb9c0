/*
 * Taker-side foreign trade mechanisms with two-digit codes and descriptions. of is the only way
 * back from a code to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum MecanismoComercioExteriorTomador {
    /**
     * DESCONHECIDO and NENHUM use the same codes "00" and "01" as the provider-side enum, but the
     * two are separate types, so a code must be resolved against the matching one.
     */
    DESCONHECIDO ("00", "Desconhecido (tipo não informado na nota de origem)"),
    NENHUM ("01", "Nenhum"),
    ADM_PUBLICA ("02", "Adm. Pública e Repr. Internacional"),
    ALUGUEL_MAQUINAS ("03", "Alugueis e Arrend. Mercantil de maquinas, equip., embarc. e aeronaves"),
    ARREND_AERONAVES ("04", "Arrendamento Mercantil de aeronave para empresa de transporte aéreo público"),
    COMISSAO ("05", "Comissão a agentes externos na exportação"),
    DESPESAS ("06", "Despesas de armazenagem, mov. e transporte de carga no exterior"),
    FIFA_SUBSIDIARIA ("07", "Eventos FIFA (subsidiária)"),
    FIFA ("08", "Eventos FIFA"),
    FRETES_EMBARCACOES ("09", "Fretes, arrendamentos de embarcações ou aeronaves e outros"),
    MATERIAL_AERONAUTICO ("10", "Material Aeronáutico"),
    PROMO_BENS_EXT("11", "Promoção de Bens no Exterior"),
    PROMO_TURISTICOS ("12", "Promoção de Dest. Turísticos Brasileiros"),
    PROMO_BRASIL ("13", "Promoção do Brasil no Exterior"),
    PROMO_SERVICOS ("14", "Promoção Serviços no Exterior"),
    RECINE ("15", "RECINE"),
    RECOPA ("16", "RECOPA"),
    REGISTRO_MARCAS ("17", "Registro e Manutenção de marcas, patentes e cultivares"),
    REICOMP ("18", "REICOMP"),
    REIDI ("19", "REIDI"),
    REPENEC ("20", "REPENEC"),
    REPES ("21", "REPES"),
    RETAERO ("22", "RETAERO"),
    RETID ("23", "RETID"),
    ROYALTIES ("24", "Royalties, Assistência Técnica, Científica e Assemelhados"),
    SERVICOS_OMC ("25", "Serviços de avaliação da conformidade vinculados aos Acordos da OMC"),
    ZPE ("26", "ZPE");

    /**
     * The 27 constants cover every code from "00" to "26" with no gaps, and the leading zeros are
     * part of each code.
     */
    public final String codigo;
    public final String descricao;

    /**
     * Scans linearly with exact equals, so "15" gives RECINE while "015", "15 " and null all give
     * null.
     */
    public static MecanismoComercioExteriorTomador of(String codigo) {
        if (codigo != null) {
            for (final MecanismoComercioExteriorTomador value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

}
