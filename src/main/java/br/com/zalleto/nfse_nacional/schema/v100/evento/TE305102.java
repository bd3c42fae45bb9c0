package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Four required elements, written as xDesc, CPFAgTrib, xMotivo, codEvento. propOrder names the
 * field cpfAgTrib while the element is CPFAgTrib, and field access bypasses the setters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE305102", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "cpfAgTrib",
        "xMotivo",
        "codEvento"
})
public class TE305102 {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // name pins the element to CPFAgTrib independent of the field name. Both this and propOrder
    // must be kept in step on a rename.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xMotivo;
    // XmlSchemaType declares codEvento as xs:string in a generated schema, so the
    // TSCodigoEventoNFSe value is exchanged in its string form. Required, yet omitted from the
    // output when null.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    @XmlSchemaType(name = "string")
    protected TSCodigoEventoNFSe codEvento;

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
     * Gets the value of the codEvento property.
     *
     * @return
     *     possible object is
     *     {@link TSCodigoEventoNFSe }
     *
     */
    public TSCodigoEventoNFSe getCodEvento() {
        return codEvento;
    }

    /**
     * Sets the value of the codEvento property.
     *
     * @param value
     *     allowed object is
     *     {@link TSCodigoEventoNFSe }
     *
     */
    public void setCodEvento(TSCodigoEventoNFSe value) {
        this.codEvento = value;
    }

}
