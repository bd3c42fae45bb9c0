package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE105104 complex type.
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

    // JAXB binds the fields directly, so these getters and setters play no part in reading or
    // writing XML. Elements are written in propOrder order, and that list names the Java fields,
    // so a renamed field must be renamed there too.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // The XML element is CPFAgTrib but the field is cpfAgTrib, and propOrder must keep the field
    // name.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // This is the only optional element in this type, and a null value is left out of the output.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String nProcAdm;
    // required only marks the schema. JAXB does not reject a null here unless the marshaller is
    // given a schema for validation.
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
