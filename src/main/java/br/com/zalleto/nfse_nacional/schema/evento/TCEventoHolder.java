/*
 * Mutable pair that binds an NSU value to a TCEvento from this package; the constructor sets both,
 * and either may be null or replaced later through its setter.
 */
package br.com.zalleto.nfse_nacional.schema.evento;

public class TCEventoHolder {

    private Long nsu;
    private TCEvento tcEvento;

    public Long getNsu() {
        return nsu;
    }

    public TCEvento getTcEvento() {
        return tcEvento;
    }

    public void setNsu(final Long nsu) {
        this.nsu = nsu;
    }

    public void setTcEvento(final TCEvento tcEvento) {
        this.tcEvento = tcEvento;
    }

    public TCEventoHolder(final Long nsu, final TCEvento tcEvento) {
        this.nsu = nsu;
        this.tcEvento = tcEvento;
    }
}
