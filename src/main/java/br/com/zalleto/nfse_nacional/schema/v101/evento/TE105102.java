package br.com.zalleto.nfse_nacional.schema.v101.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Elements are written in propOrder sequence, with chSubstituta last. JAXB accesses the fields
 * directly, so setter logic does not run on unmarshal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE105102", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "cMotivo",
        "xMotivo",
        "chSubstituta"
})
public class TE105102 {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cMotivo;
    // xMotivo is the only element here without required, so it may be absent from the XML and null
    // after unmarshalling.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String xMotivo;
    // chSubstituta is required alongside xDesc and cMotivo. It must be set before marshalling, or
    // the element is silently omitted.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String chSubstituta;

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

    /**
     * Gets the value of the chSubstituta property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getChSubstituta() {
        return chSubstituta;
    }

    /**
     * Sets the value of the chSubstituta property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setChSubstituta(String value) {
        this.chSubstituta = value;
    }

}
