/*
 * Binds three text elements, chSubstda, cMotivo and xMotivo, in that order, with the first two
 * required and xMotivo optional.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCSubst", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "chSubstda",
    "cMotivo",
    "xMotivo"
})
public class TCSubst {

    // chSubstda is a plain String; this class does not check its length or format, so any such
    // rule must come from the caller or from schema validation.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String chSubstda;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cMotivo;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String xMotivo;

    public String getChSubstda() {
        return chSubstda;
    }

    public void setChSubstda(String value) {
        this.chSubstda = value;
    }

    public String getCMotivo() {
        return cMotivo;
    }

    public void setCMotivo(String value) {
        this.cMotivo = value;
    }

    public String getXMotivo() {
        return xMotivo;
    }

    public void setXMotivo(String value) {
        this.xMotivo = value;
    }

}
