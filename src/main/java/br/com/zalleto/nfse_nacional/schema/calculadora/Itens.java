/*
 * Holds one item of an OperacaoInput list: a number, code strings, a base amount, a quantity and a
 * unit, as a Serializable bean that Jackson binds through its getters and setters. Nothing here
 * checks or converts a value, so any field may stay null.
 */
package br.com.zalleto.nfse_nacional.schema.calculadora;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Itens implements Serializable {

    private Integer numero;
    private String nbs;
    private String cst;
    /**
     * Declared as Number, so a deserialized value takes the subtype Jackson picks for the JSON
     * token, such as Integer for 10 and Double for 10.5, unless the mapper is set to use
     * BigDecimal.
     */
    private Number baseCalculo;
    private Integer quantidade;
    private String unidade;
    /**
     * Jackson would otherwise derive the name cclassTrib from getCClassTrib; this annotation and
     * the one on the setter keep the JSON key cClassTrib.
     */
    @JsonProperty("cClassTrib")
    private String cClassTrib;

    public Integer getNumero() {
        return numero;
    }

    public String getNbs() {
        return nbs;
    }

    public String getCst() {
        return cst;
    }

    public Number getBaseCalculo() {
        return baseCalculo;
    }

    public Integer getQuantidade() {
        return quantidade;
    }

    public String getUnidade() {
        return unidade;
    }

    public String getCClassTrib() {
        return cClassTrib;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public void setNbs(String nbs) {
        this.nbs = nbs;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public void setBaseCalculo(Number baseCalculo) {
        this.baseCalculo = baseCalculo;
    }

    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    @JsonProperty("cClassTrib")
    public void setCClassTrib(String cClassTrib) {
        this.cClassTrib = cClassTrib;
    }
}
