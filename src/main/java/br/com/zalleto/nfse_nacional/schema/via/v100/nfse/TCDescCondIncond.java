/*
 * Binds a pair of optional text elements, vDescIncond then vDescCond, in the nfsevia namespace;
 * TCValores holds one instance of it in its vDescCondIncond field.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCDescCondIncond", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "vDescIncond",
    "vDescCond"
})
public class TCDescCondIncond {

    // Neither element is required, so either field may stay null, and the marshaller then writes
    // no element for it; values are kept as raw strings with no numeric parsing.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String vDescIncond;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String vDescCond;

    public String getVDescIncond() {
        return vDescIncond;
    }

    public void setVDescIncond(String value) {
        this.vDescIncond = value;
    }

    public String getVDescCond() {
        return vDescCond;
    }

    public void setVDescCond(String value) {
        this.vDescCond = value;
    }

}
