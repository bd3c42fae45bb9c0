/*
 * ISSQN withholding responsibility codes, "T" or "I". of maps a code back to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum ResponsavelRetencaoISSQN {
    TOMADOR ("T"),
    INTERMEDIARIO ("I");

    public final String codigo;

    /**
     * The match is case-sensitive, so "t" returns null, as do null and any other letter.
     */
    public static ResponsavelRetencaoISSQN of (String codigo) {
        if (codigo != null) {
            for (ResponsavelRetencaoISSQN value : values()) {
                if (value.codigo.equals(codigo)) {
                    return value;
                }
            }
        }
        return null;
    }


}
