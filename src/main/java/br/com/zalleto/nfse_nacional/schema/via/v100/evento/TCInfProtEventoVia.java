/*
 * Wraps a single required infProt element of type TCProtEventoVia; TCEventoViaProc holds this
 * wrapper as protEventoVia, so the protocol fields sit one level deeper, under infProt, in the
 * XML.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfProtEventoVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "infProt"
})
public class TCInfProtEventoVia {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCProtEventoVia infProt;

    public TCProtEventoVia getInfProt() {
        return infProt;
    }

    public void setInfProt(TCProtEventoVia value) {
        this.infProt = value;
    }

}
