package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Holds only the required xDesc element. JAXB fills the field directly, bypassing setXDesc, and
 * omits it from output when null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE204203", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc"
})
public class TE204203 {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;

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
}
