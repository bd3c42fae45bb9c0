/*
 * Reasons a taker or intermediary issues the DPS, with codes "1" to "4" and descriptions. of maps
 * a code string back to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum MotivoEmissaoDPSTomaInterm {
    IMPORTACAO ("1", "Importação de Serviço"),
    OBRIGADO_LEG_MUN ("2", "Tomador/Intermediário obrigado a emitir NFS-e por legislação municipal"),
    RECUSA_PRESTADOR ("3", "Tomador/Intermediário emitindo NFS-e por recusa de emissão pelo prestador"),
    REJEICAO_TOMA_INTERM ("4", "Tomador/Intermediário emitindo por rejeitar a NFS-e emitida pelo prestador");

    public final String codigo;
    public final String descricao;

    /**
     * A null code or any other code, such as "0" or "5", returns null. There is no default reason,
     * so null reaches the caller.
     */
    public static MotivoEmissaoDPSTomaInterm of(String codigo) {
        if (codigo != null) {
            for (MotivoEmissaoDPSTomaInterm value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

}
