/*
 * Export delivery modes with one-digit codes "0" to "4" and descriptions. of resolves a code and
 * returns null when nothing matches.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum ModoPrestacaoExportacao {
    DESCONHECIDO ("0", "Desconhecido (tipo não informado na nota de origem)"),
    TRANSFRONTEIRICO ("1", "Transfronteiriço"),
    CONSUMO_NO_BRASIL ("2", "Consumo no Brasil"),
    MOVIMENTO_TEMPORARIO_PF ("3", "Movimento Temporário de Pessoas Físicas"),
    CONSUMO_NO_EXTERIOR ("4", "Consumo no Exterior");

    public final String codigo;
    public final String descricao;

    /**
     * The match is exact, so "00" or "1 " return null. "0" gives DESCONHECIDO, which is a real
     * constant and not a failed lookup.
     */
    public static ModoPrestacaoExportacao of (String codigo) {
        if (codigo != null) {
            for (final ModoPrestacaoExportacao value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

}
