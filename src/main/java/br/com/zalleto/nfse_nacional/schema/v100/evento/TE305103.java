package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Three required elements in the order xDesc, CPFAgTrib, idBloqOfic. propOrder uses the field name
 * cpfAgTrib, and JAXB binds the fields, so setters are not called.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE305103", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "cpfAgTrib",
        "idBloqOfic"
})
public class TE305103 {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // name maps the field to the CPFAgTrib element. Renaming the field needs a matching propOrder
    // change.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // idBloqOfic is required, but a null value is silently left out when marshalling.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String idBloqOfic;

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
     * Gets the value of the cpfAgTrib property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCPFAgTrib() {
        return cpfAgTrib;
    }

    /**
     * Sets the value of the cpfAgTrib property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCPFAgTrib(String value) {
        this.cpfAgTrib = value;
    }

    /**
     * Gets the value of the idBloqOfic property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getIdBloqOfic() {
        return idBloqOfic;
    }

    /**
     * Sets the value of the idBloqOfic property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIdBloqOfic(String value) {
        this.idBloqOfic = value;
    }

}
