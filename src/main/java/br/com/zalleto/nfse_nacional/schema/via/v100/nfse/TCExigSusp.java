/*
 * Field-bound JAXB holder for two mandatory text elements, tpSusp followed by nProcesso, whose
 * getters and setters only read and write the fields.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCExigSusp", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "tpSusp",
    "nProcesso"
})
public class TCExigSusp {

    // required = true only shapes the generated schema and schema validation; without a Schema set
    // on the marshaller, a null value here is not rejected, just left out.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String tpSusp;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String nProcesso;

    public String getTpSusp() {
        return tpSusp;
    }

    public void setTpSusp(String value) {
        this.tpSusp = value;
    }

    public String getNProcesso() {
        return nProcesso;
    }

    public void setNProcesso(String value) {
        this.nProcesso = value;
    }

}
