package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, not element names, so it says cpfAgTrib even though the XML
 * element is CPFAgTrib. Order on the wire is xDesc, CPFAgTrib, nProcAdm, cMotivo, xMotivo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE105104", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "cpfAgTrib",
        "nProcAdm",
        "cMotivo",
        "xMotivo"
})
public class TE105104 {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // The name attribute maps the lower-case field to the CPFAgTrib element. If the field is
    // renamed, propOrder must be updated too, while the element name stays fixed by this
    // attribute.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // nProcAdm is optional. A null value produces no element, and a document without it unmarshals
    // to null, so callers must check before use.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String nProcAdm;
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
