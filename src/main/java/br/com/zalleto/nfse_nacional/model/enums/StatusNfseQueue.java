/*
 * Queue status of an NFS-e, stored as a one-character code.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum StatusNfseQueue {
    NAO_ENVIADO("0"),
    NAO_ENVIADO_ERROS("1"),
    ENVIADO_ERROS("2");

    public final String codigo;

    StatusNfseQueue(final String codigo) {
        this.codigo = codigo;
    }

    /**
     * Unlike the other lookups here, which return null, a null or unmatched code yields
     * NAO_ENVIADO, the same result as "0".
     */
    public static StatusNfseQueue of(String codigo) {
        if (codigo != null) {
            for (var value : StatusNfseQueue.values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return NAO_ENVIADO;
    }
}
