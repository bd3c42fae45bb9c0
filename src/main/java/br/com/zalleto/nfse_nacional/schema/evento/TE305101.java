package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE305101 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE305101", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc",
    "cpfAgTrib",
    "nProcAdm",
    "xProcAdm"
})
public class TE305101 {

    // JAXB binds the fields directly, so the accessors are not used. The output order is xDesc,
    // CPFAgTrib, nProcAdm, xProcAdm, as propOrder lists the field names.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // The element name CPFAgTrib differs from the field name, and propOrder must use cpfAgTrib.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // Unlike in TE105104 and TE105105, nProcAdm is required here, and it is paired with xProcAdm.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String nProcAdm;
    // required is not checked on marshalling unless a schema is set, so a null value here is
    // dropped from the output.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xProcAdm;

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
     * Obtém o valor da propriedade xProcAdm.
     *
     * @return possible object is {@link String }
     *
     */
    public String getXProcAdm() {
        return xProcAdm;
    }

    /**
     * Define o valor da propriedade xProcAdm.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setXProcAdm(String value) {
        this.xProcAdm = value;
    }

}
