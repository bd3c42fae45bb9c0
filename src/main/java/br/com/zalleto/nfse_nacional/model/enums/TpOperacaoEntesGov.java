/*
 * Integer-coded kinds of operation between government entities, with codes 1 to 5.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TpOperacaoEntesGov {
    FORNEC_A_PAGAR(1),
    RECEB_FORNECIDO(2),
    FORNEC_PAGO(3),
    RECEB_A_FORNECER(4),
    FORNEC_E_RECEB(5);

    public final int codigo;

    private TpOperacaoEntesGov(final int codigo) {
        this.codigo = codigo;
    }

    /**
     * A null argument or any code outside 1 to 5 returns null. Otherwise the Integer is unboxed
     * and compared by value, so of(5) returns FORNEC_E_RECEB.
     */
    public static TpOperacaoEntesGov of(Integer codigo) {
        if (codigo != null) {
            for (var value : TpOperacaoEntesGov.values()) {
                if (value.codigo == codigo) {
                    return value;
                }
            }
        }

        return null;
    }
}
