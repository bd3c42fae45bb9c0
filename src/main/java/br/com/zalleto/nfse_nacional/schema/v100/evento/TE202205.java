package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE202205", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "cMotivo",
        "xMotivo",
        "infRej"
})
public class TE202205 {

    // Only xDesc is required. cMotivo, xMotivo and infRej are all optional and may each be null
    // after unmarshalling.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // Optional elements are omitted when null, so an instance with only xDesc set marshals to a
    // single child element.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String cMotivo;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String xMotivo;
    // infRej is a nested complex element of type TCInfoEventoRejeicao, written last per propOrder.
    // When null, the whole subtree is omitted.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TCInfoEventoRejeicao infRej;

    /**
     * Gets the value of the xDesc property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getXDesc() {
        return xDesc;
    }

    /**
     * Sets the value of the xDesc property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setXDesc(String value) {
        this.xDesc = value;
    }

    /**
     * Gets the value of the cMotivo property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCMotivo() {
        return cMotivo;
    }

    /**
     * Sets the value of the cMotivo property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCMotivo(String cMotivo) {
        this.cMotivo = cMotivo;
    }

    /**
     * Gets the value of the xMotivo property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getXMotivo() {
        return xMotivo;
    }

    /**
     * Sets the value of the xMotivo property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setXMotivo(String xMotivo) {
        this.xMotivo = xMotivo;
    }

    /**
     * Gets the value of the infRej property.
     *
     * @return
     *     possible object is
     *     {@link TCInfoEventoRejeicao }
     *
     */
    public TCInfoEventoRejeicao getInfRej() {
        return infRej;
    }

    /**
     * Sets the value of the infRej property.
     *
     * @param value
     *     allowed object is
     *     {@link TCInfoEventoRejeicao }
     *
     */
    public void setInfRej(TCInfoEventoRejeicao value) {
        this.infRej = value;
    }

}
