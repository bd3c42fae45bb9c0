package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Tipo Informações do Evento de Substituição
 *
 * <p>Classe Java de TE105102 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE105102", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {"xDesc", "cMotivo", "xMotivo", "chSubstituta"})
public class TE105102 {

    // This type repeats the TE101101 elements with no inheritance and adds chSubstituta. A change
    // to the shared elements must be made in both classes.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cMotivo;
    // xMotivo is the only optional element in this type. A null value omits it from the output.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String xMotivo;
    // chSubstituta is required and comes last in propOrder, after the optional xMotivo. It is
    // plain text with no format check here.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String chSubstituta;

    /**
     * Obtém o valor da propriedade xDesc.
     */
    public String getXDesc() {
        return xDesc;
    }

    /**
     * Define o valor da propriedade xDesc.
     */
    public void setXDesc(String value) {
        this.xDesc = value;
    }

    /**
     * Obtém o valor da propriedade cMotivo.
     */
    public String getCMotivo() {
        return cMotivo;
    }

    /**
     * Define o valor da propriedade cMotivo.
     */
    public void setCMotivo(String value) {
        this.cMotivo = value;
    }

    /**
     * Obtém o valor da propriedade xMotivo.
     */
    public String getXMotivo() {
        return xMotivo;
    }

    /**
     * Define o valor da propriedade xMotivo.
     */
    public void setXMotivo(String value) {
        this.xMotivo = value;
    }

    /**
     * Obtém o valor da propriedade chSubstituta.
     */
    public String getChSubstituta() {
        return chSubstituta;
    }

    /**
     * Define o valor da propriedade chSubstituta.
     */
    public void setChSubstituta(String value) {
        this.chSubstituta = value;
    }

}
