/*
 * Groups three nested elements for TCValores: a required issqn of type TCISSQN, then optional
 * tribFed and ibscbs; TCTribFed in turn holds the TCPiscofins block.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTrib", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "issqn",
    "tribFed",
    "ibscbs"
})
public class TCTrib {

    // Element names default to the field names issqn, tribFed and ibscbs, since no explicit name
    // is given; getter spellings such as getIssqn do not affect the XML.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCISSQN issqn;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected TCTribFed tribFed;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected TCIBSCBS ibscbs;

    public TCISSQN getIssqn() {

        return issqn;
    }

    public void setIssqn(TCISSQN value) {
        this.issqn = value;
    }

    public TCTribFed getTribFed() {
        return tribFed;
    }

    public void setTribFed(TCTribFed value) {
        this.tribFed = value;
    }

    public TCIBSCBS getIbscbs() {
        return ibscbs;
    }

    public void setIbscbs(TCIBSCBS value) {
        this.ibscbs = value;
    }

}
