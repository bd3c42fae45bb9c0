package br.com.zalleto.nfse_nacional.schema.v101.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes these fields directly, so any logic added to the
 * setters is skipped during marshalling and unmarshalling. propOrder fixes the element order as
 * xDesc, cMotivo, xMotivo, and reordering the field declarations does not change it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE101101", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "cMotivo",
        "xMotivo"
})
public class TE101101 {

    // required only marks the element as mandatory in a generated schema. A null field is simply
    // left out of the marshalled XML.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cMotivo;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xMotivo;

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
    public void setCMotivo(String value) {
        this.cMotivo = value;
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
    public void setXMotivo(String value) {
        this.xMotivo = value;
    }

}
