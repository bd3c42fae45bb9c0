package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE205204 complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE205204", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc"
})
public class TE205204 {

    // JAXB binds the field directly, so the accessors are not used. required affects only the
    // schema, and a null xDesc is simply left out.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;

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

}
