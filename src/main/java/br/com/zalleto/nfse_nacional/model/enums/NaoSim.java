/*
 * Pairs each constant with a short code and a display label; of looks a constant up from a
 * nullable Short.
 */
package br.com.zalleto.nfse_nacional.model.enums;

public enum NaoSim {
    NAO((short) 0, "Não"),
    SIM((short) 1, "Sim");

    public final short codigo;
    public final String descricao;

    NaoSim(final short codigo, final String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

    /**
     * A null or unknown code returns null.
     */
    public static NaoSim of(Short codigo) {
        if (codigo != null) {
            for (var value : NaoSim.values()) {
                // The Short unboxes and is compared by value, so (short) 1 finds SIM.
                if (value.codigo == codigo) {
                    return value;
                }
            }
        }
        return null;
    }
}
