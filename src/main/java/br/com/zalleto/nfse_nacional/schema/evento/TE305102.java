package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE305102 complex type.
 *
 * @see TSCodigoEventoNFSe
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE305102", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc",
    "cpfAgTrib",
    "xMotivo",
    "codEvento"
})
public class TE305102 {

    // JAXB binds the fields directly. The output order is xDesc, CPFAgTrib, xMotivo, codEvento,
    // following propOrder, which names the Java fields.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // The element is named CPFAgTrib, while propOrder refers to the field name cpfAgTrib.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // required only marks the schema, and a null xMotivo is omitted when marshalling.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xMotivo;
    // codEvento holds an enum that is written as its text value. XmlSchemaType makes schema
    // generation type this element as xs:string, and a null value is omitted.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    @XmlSchemaType(name = "string")
    protected TSCodigoEventoNFSe codEvento;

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

    /**
     * Obtém o valor da propriedade codEvento.
     *
     * @return possible object is {@link TSCodigoEventoNFSe }
     *
     */
    public TSCodigoEventoNFSe getCodEvento() {
        return codEvento;
    }

    /**
     * Define o valor da propriedade codEvento.
     *
     * @param value allowed object is {@link TSCodigoEventoNFSe }
     *
     */
    public void setCodEvento(TSCodigoEventoNFSe value) {
        this.codEvento = value;
    }

}
