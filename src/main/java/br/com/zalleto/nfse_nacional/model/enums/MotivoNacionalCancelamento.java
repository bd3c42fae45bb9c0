/*
 * Cancellation reasons that carry only a code: "1", "2" or "9". of resolves a code string.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum MotivoNacionalCancelamento {
    ERRO ("1"),
    SERVICO_NAO_PRESTADO ("2"),
    OUTROS ("9");

    public final String codigo;

    /**
     * The codes are not contiguous, so "3" to "8" return null, and so does null.
     */
    public static MotivoNacionalCancelamento of (String codigo) {
        if (codigo != null) {
            for (MotivoNacionalCancelamento value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }

}
