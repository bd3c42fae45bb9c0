/*
 * Lists configuration value types, each tagged with a short numeric id and a descriptive label.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@Getter
public enum TipoValorConfiguracao {
    VALOR_CHAR((short)0, "Character"),
    VALOR_STRING((short)1, "String"),
    VALOR_DATE((short)2, "Date"),
    VALOR_INT((short)3, "Integer"),
    VALOR_NRO((short)4, "Double"),
    VALOR_CLOB((short)5, "Character Large Object"),
    VALOR_BLOB((short)6, "Binary Large Object");
    
    /**
     * Scans the constants in declaration order for a matching id. Unknown ids fall back to
     * VALOR_STRING, and a null id throws NullPointerException when it is unboxed for the
     * comparison.
     */
    public static TipoValorConfiguracao of(Short id) {
        for (TipoValorConfiguracao value : TipoValorConfiguracao.values()) {
            if (value.id == id) {
                return value;
            }
        }
        return VALOR_STRING;
    }
    
    private final short id;
    private final String descricao;
}
