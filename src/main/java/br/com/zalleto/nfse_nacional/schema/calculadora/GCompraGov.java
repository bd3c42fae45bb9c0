/*
 * Carries two nullable Integer codes, tpEnteGov and tpOperGov, as a Serializable bean;
 * OperacaoInput nests one under gCompraGov and fills it through these setters.
 */
package br.com.zalleto.nfse_nacional.schema.calculadora;

import java.io.Serializable;

public class GCompraGov implements Serializable {

    private Integer tpEnteGov;
    private Integer tpOperGov;

    public Integer getTpEnteGov() {
        return tpEnteGov;
    }

    public Integer getTpOperGov() {
        return tpOperGov;
    }

    public void setTpEnteGov(Integer tpEnteGov) {
        this.tpEnteGov = tpEnteGov;
    }

    public void setTpOperGov(Integer tpOperGov) {
        this.tpOperGov = tpOperGov;
    }
}
