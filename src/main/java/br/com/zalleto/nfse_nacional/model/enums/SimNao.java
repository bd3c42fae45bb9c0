/*
 * Yes/no value with char, description, boolean and byte forms, and a lookup from each form.
 */
package br.com.zalleto.nfse_nacional.model.enums;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum SimNao {
    SIM ('S', "Sim", true, (byte)1),
    NAO ('N', "Não", false, (byte)2);

    private final char code;
    private final String descricao;
    private final boolean booleanValue;
    private final byte byteValue;

    /**
     * Only 'S' maps to SIM, so 's' or any other char gives NAO.
     */
    public static SimNao of(final char code) {
        return SIM.code == code ? SIM : NAO;
    }

    /**
     * A blank or null code gives NAO. Otherwise only the first character counts, so "Sx" is SIM.
     */
    public static SimNao ofSia(final String code) {
        if(StringUtils.isNotBlank(code)){
            return SIM.code == code.charAt(0) ? SIM : NAO;
        }else{
            return NAO;
        }
    }

    /**
     * The default is reversed here: only 2 gives NAO, so 0 or 1 give SIM.
     */
    public static SimNao of(final byte code) {
        return NAO.byteValue == code ? NAO : SIM;
    }

    /**
     * Only the exact description of NAO matches it, so null or any other text gives SIM.
     */
    public static SimNao of(final String descricao) {
        return NAO.descricao.equals(descricao) ? NAO : SIM;
    }

    public static SimNao of(final boolean value) {
        return value ? SIM : NAO;
    }
}
