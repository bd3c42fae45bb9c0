package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * All four elements are required, in the order xDesc, CPFAgTrib, nProcAdm, xProcAdm. propOrder
 * uses the field name cpfAgTrib, not the element name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE305101", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "cpfAgTrib",
        "nProcAdm",
        "xProcAdm"
})
public class TE305101 {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // name maps the lower-case field to the CPFAgTrib element. A field rename must be mirrored in
    // propOrder.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // nProcAdm is required here, unlike TE105104 and TE105105, where it is optional. Marshalling
    // still writes nothing when it is null, so it must be set explicitly.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String nProcAdm;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xProcAdm;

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
     * Gets the value of the nProcAdm property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getNProcAdm() {
        return nProcAdm;
    }

    /**
     * Sets the value of the nProcAdm property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setNProcAdm(String value) {
        this.nProcAdm = value;
    }

    /**
     * Gets the value of the xProcAdm property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getXProcAdm() {
        return xProcAdm;
    }

    /**
     * Sets the value of the xProcAdm property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setXProcAdm(String value) {
        this.xProcAdm = value;
    }

}
