package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE305103 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE305103", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc",
    "cpfAgTrib",
    "idBloqOfic"
})
public class TE305103 {

    // JAXB binds the fields directly. propOrder writes xDesc, CPFAgTrib, idBloqOfic in that order
    // and refers to the Java field names.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // The element CPFAgTrib maps to the field cpfAgTrib, so propOrder must keep the field name.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // All three elements are required, but JAXB does not enforce this unless the marshaller has a
    // schema, so a null idBloqOfic is omitted.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String idBloqOfic;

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
     * Obtém o valor da propriedade idBloqOfic.
     *
     * @return possible object is {@link String }
     *
     */
    public String getIdBloqOfic() {
        return idBloqOfic;
    }

    /**
     * Define o valor da propriedade idBloqOfic.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setIdBloqOfic(String value) {
        this.idBloqOfic = value;
    }

}
