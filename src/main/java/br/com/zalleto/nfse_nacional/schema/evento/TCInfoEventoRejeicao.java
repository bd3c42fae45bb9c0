package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Informações da Rejeição
 *
 * <p>Classe Java de TCInfoEventoRejeicao complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoEventoRejeicao", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {"cMotivo", "xMotivo"})
public class TCInfoEventoRejeicao {

    // cMotivo is required but xMotivo is not, so a rejection can carry cMotivo with no
    // accompanying text.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cMotivo;
    // When xMotivo is null, JAXB leaves the element out of the output instead of writing an empty
    // element.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String xMotivo;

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

}
