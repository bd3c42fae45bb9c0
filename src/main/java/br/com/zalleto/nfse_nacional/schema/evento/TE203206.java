package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de TE203206 complex type.
 *
 * @see TCInfoEventoRejeicao
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TE203206", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xDesc",
    "infRej"
})
public class TE203206 {

    // JAXB binds the fields directly. propOrder puts xDesc before infRej and names the Java
    // fields, so renames must be mirrored in that list.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xDesc;
    // This is a nested complex element. A null value is dropped on marshalling, because required
    // is only checked when a schema is set for validation.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected TCInfoEventoRejeicao infRej;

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
     * Obtém o valor da propriedade infRej.
     *
     * @return possible object is {@link TCInfoEventoRejeicao }
     *
     */
    public TCInfoEventoRejeicao getInfRej() {
        return infRej;
    }

    /**
     * Define o valor da propriedade infRej.
     *
     * @param value allowed object is {@link TCInfoEventoRejeicao }
     *
     */
    public void setInfRej(TCInfoEventoRejeicao value) {
        this.infRej = value;
    }

}
