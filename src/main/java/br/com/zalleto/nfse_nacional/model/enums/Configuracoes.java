/*
 * Names configuration keys. Each constant carries its key text and a settable valor that every
 * user of that constant shares.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum Configuracoes {
    SERIE_NFSE_NACIONAL ("SERIE_PADRAO_NFSE_NACIONAL"),
    SERIE_NFSE ("CODSERIENFE_CNF"),
    SERIE_AVULSA ("SERIE_PADRAO_NOTA_AVULSA"),
    ESPECIE_NFSE ("CODESPECIENFE_CNF");

    public final String chave;
    /**
     * It is not final, so the generated constructor skips it and it starts as null.
     */
    public Object valor;

    /**
     * Keys match case-insensitively, and a null or unknown key gives null.
     */
    public static Configuracoes of(final String chave) {
        if (chave != null) {
            for (final Configuracoes value : values()) {
                if (value.chave.equalsIgnoreCase(chave)) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * This throws ClassCastException unless valor is an Integer or null.
     */
    public Integer valorInt() {
        return (Integer) this.valor;
    }
}
