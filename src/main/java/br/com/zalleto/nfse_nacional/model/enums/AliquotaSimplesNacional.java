/*
 * Lists three Simples Nacional rate options, each tied to a fixed integer code that its converter
 * persists, with of mapping a code back to its constant.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum AliquotaSimplesNacional {

    NAO_OPTANTE(0),

    ALIQUOTA_SIMPLES(1),

    /**
     * Alíquota de ISS definida pelo município
     */
    ALIQUOTA_MUNICIPIO(2);

    private final int codigo;

    /**
     * Scans values() linearly, unboxing the Integer only after the null check; a null or unmatched
     * code, such as 3, returns null.
     */
    public static AliquotaSimplesNacional of(Integer codigo) {
        if (codigo != null) {
            for (AliquotaSimplesNacional value : AliquotaSimplesNacional.values()) {
                if (value.codigo == codigo) {
                    return value;
                }
            }
        }
        return null;
    }

    private AliquotaSimplesNacional(final int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }
}
