package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE205208 complex type.
 *
 * @see TCInfoEventoAnulacaoRejeicao
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE205208", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc",
    "infAnRej"
})
public class TE205208 {

    // JAXB binds the fields directly. propOrder places xDesc before infAnRej and lists Java field
    // names, so a field rename must be repeated there.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // This element holds a TCInfoEventoAnulacaoRejeicao, unlike the sibling types that carry
    // infRej. A null value is omitted, because required is not enforced without a schema.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected TCInfoEventoAnulacaoRejeicao infAnRej;

    /**
     * Obtém o valor da propriedade xDesc.
     *
     * @return possible object is {@link String }
     *
     */
    public String getXDesc() {
        return xDesc;
    }

    /**
     * Define o valor da propriedade xDesc.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setXDesc(String value) {
        this.xDesc = value;
    }

    /**
     * Obtém o valor da propriedade infAnRej.
     *
     * @return possible object is {@link TCInfoEventoAnulacaoRejeicao }
     *
     */
    public TCInfoEventoAnulacaoRejeicao getInfAnRej() {
        return infAnRej;
    }

    /**
     * Define o valor da propriedade infAnRej.
     *
     * @param value allowed object is {@link TCInfoEventoAnulacaoRejeicao }
     *
     */
    public void setInfAnRej(TCInfoEventoAnulacaoRejeicao value) {
        this.infAnRej = value;
    }

}
