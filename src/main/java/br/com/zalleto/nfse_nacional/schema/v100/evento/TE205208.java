package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Here the field itself is named CPFAgTrib, so propOrder lists "CPFAgTrib" rather than cpfAgTrib
 * as in the other event types. Only xDesc is required, and the other four may be null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE205208", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
        "xDesc",
        "CPFAgTrib",
        "idEvManifRej",
        "xMotivo",
        "infAnRej"
})
public class TE205208 {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // No name attribute, so the element name is taken from the field name. Renaming the field
    // would change the XML element unless name = "CPFAgTrib" is added, and propOrder would need
    // the new field name.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String CPFAgTrib;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String idEvManifRej;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String xMotivo;
    // infAnRej is a nested TCInfoEventoAnulacaoRejeicao element written last. A null value omits
    // the whole subtree.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TCInfoEventoAnulacaoRejeicao infAnRej;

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
     * Gets the value of the CPFAgTrib property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getCPFAgTrib() {
        return CPFAgTrib;
    }

    /**
     * Sets the value of the CPFAgTrib property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setCPFAgTrib(String CPFAgTrib) {
        this.CPFAgTrib = CPFAgTrib;
    }

    // Declared apart from its setter, which has no effect on the XML because JAXB binds the field,
    // not the accessors. Returns null when idEvManifRej was absent.
    public String getIdEvManifRej() {
        return idEvManifRej;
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
     * Sets the value of the idEvManifRej property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setIdEvManifRej(String idEvManifRej) {
        this.idEvManifRej = idEvManifRej;
    }

    /**
     * Gets the value of the infAnRej property.
     *
     * @return
     *     possible object is
     *     {@link TCInfoEventoAnulacaoRejeicao }
     *
     */
    public TCInfoEventoAnulacaoRejeicao getInfAnRej() {
        return infAnRej;
    }

    /**
     * Sets the value of the infAnRej property.
     *
     * @param value
     *     allowed object is
     *     {@link TCInfoEventoAnulacaoRejeicao }
     *
     */
    public void setInfAnRej(TCInfoEventoAnulacaoRejeicao value) {
        this.infAnRej = value;
    }
}
