/*
 * Binds three text elements, CNPJ, xNome and cMun, in that order, read and written by JAXB through
 * the fields rather than the accessors.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCFornec", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "cnpj",
    "xNome",
    "cMun"
})
public class TCFornec {

    // The field is cnpj but the element is CNPJ because of the explicit name; propOrder refers to
    // the field name, so it lists cnpj.
    @XmlElement(name = "CNPJ", namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cnpj;
    // Only xNome is optional; the other two are marked required.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String xNome;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cMun;

    public String getCNPJ() {
        return cnpj;
    }

    public void setCNPJ(String value) {
        this.cnpj = value;
    }

    public String getXNome() {
        return xNome;
    }

    public void setXNome(String value) {
        this.xNome = value;
    }

    public String getCMun() {
        return cMun;
    }

    public void setCMun(String value) {
        this.cMun = value;
    }

}
