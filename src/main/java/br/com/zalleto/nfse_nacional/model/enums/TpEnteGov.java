/*
 * Integer-coded government entity level: the same four levels as TipoEnteGovernamental, but with
 * int codes 1 to 4.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum TpEnteGov {
    UNIAO(1),
    ESTADO(2),
    DF(3),
    MUNICIPIO(4);

    public final int codigo;

    private TpEnteGov(final int codigo) {
        this.codigo = codigo;
    }

    public static TpEnteGov of(Integer codigo) {
        if (codigo != null) {
            for (var value : TpEnteGov.values()) {
                // Unboxes the Integer, so of(3) returns DF; a null argument skips the loop and
                // returns null.
                if (value.codigo == codigo) {
                    return value;
                }
            }
        }
        return null;
    }
}
