/*
 * Gathers the input of a calculation: an id, a versao, dhFatoGerador kept as a raw String, an
 * Integer municipio, an optional GCompraGov block and the list of Itens. Jackson binds it through
 * the accessors, and no value is parsed or checked here.
 */
package br.com.zalleto.nfse_nacional.schema.calculadora;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class OperacaoInput implements Serializable {
    private String id;
    private String versao;
    private String dhFatoGerador;
    private Integer municipio;
    /**
     * Without this, Jackson would name the property gcompraGov after getGCompraGov, so a JSON key
     * gCompraGov would not bind.
     */
    @JsonProperty("gCompraGov")
    private GCompraGov gCompraGov;
    /**
     * Stored by reference as given; a null or empty list passes through without any check.
     */
    private List<Itens> itens;

    public String getId() {
        return id;
    }

    public String getVersao() {
        return versao;
    }

    public String getDhFatoGerador() {
        return dhFatoGerador;
    }

    public Integer getMunicipio() {
        return municipio;
    }

    public GCompraGov getGCompraGov() {
        return gCompraGov;
    }

    public List<Itens> getItens() {
        return itens;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public void setDhFatoGerador(String dhFatoGerador) {
        this.dhFatoGerador = dhFatoGerador;
    }

    public void setMunicipio(Integer municipio) {
        this.municipio = municipio;
    }

    @JsonProperty("gCompraGov")
    public void setGCompraGov(GCompraGov gCompraGov) {
        this.gCompraGov = gCompraGov;
    }

    public void setItens(List<Itens> itens) {
        this.itens = itens;
    }
}
