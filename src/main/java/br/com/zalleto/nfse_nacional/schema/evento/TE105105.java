package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE105105 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE105105", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc",
    "cpfAgTrib",
    "nProcAdm",
    "cMotivo",
    "xMotivo"
})
public class TE105105 {

    // JAXB reads and writes the fields directly, so these accessors are not used for binding.
    // propOrder fixes the element order and lists Java field names, so any field rename has to be
    // mirrored there.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // The element is named CPFAgTrib while the field is cpfAgTrib, and propOrder refers to the
    // field name.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // nProcAdm is the one optional element here, and a null value is simply omitted when
    // marshalling.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String nProcAdm;
    // required affects only the schema. Without schema validation on the marshaller, a null value
    // here is omitted rather than refused.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cMotivo;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xMotivo;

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
     * Obtém o valor da propriedade cpfAgTrib.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCPFAgTrib() {
        return cpfAgTrib;
    }

    /**
     * Define o valor da propriedade cpfAgTrib.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCPFAgTrib(String value) {
        this.cpfAgTrib = value;
    }

    /**
     * Obtém o valor da propriedade nProcAdm.
     *
     * @return possible object is {@link String }
     *
     */
    public String getNProcAdm() {
        return nProcAdm;
    }

    /**
     * Define o valor da propriedade nProcAdm.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setNProcAdm(String value) {
        this.nProcAdm = value;
    }

    /**
     * Obtém o valor da propriedade cMotivo.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCMotivo() {
        return cMotivo;
    }

    /**
     * Define o valor da propriedade cMotivo.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCMotivo(String value) {
        this.cMotivo = value;
    }

    /**
     * Obtém o valor da propriedade xMotivo.
     *
     * @return possible object is {@link String }
     *
     */
    public String getXMotivo() {
        return xMotivo;
    }

    /**
     * Define o valor da propriedade xMotivo.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setXMotivo(String value) {
        this.xMotivo = value;
    }

}
