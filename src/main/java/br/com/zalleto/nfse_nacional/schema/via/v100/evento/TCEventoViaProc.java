/*
 * Pairs a signed TCEventoVia with a TCInfProtEventoVia, written in the order evento then
 * protEventoVia; JAXB binds the fields directly.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEventoViaProc", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "evento",
    "protEventoVia"
})
public class TCEventoViaProc {

    // required=true shapes the schema but is not enforced when marshalling without a schema set on
    // the marshaller; a null field is simply left out of the output.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCEventoVia evento;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCInfProtEventoVia protEventoVia;

    public TCEventoVia getEvento() {
        return evento;
    }

    public void setEvento(TCEventoVia value) {
        this.evento = value;
    }

    public TCInfProtEventoVia getProtEventoVia() {
        return protEventoVia;
    }

    public void setProtEventoVia(TCInfProtEventoVia value) {
        this.protEventoVia = value;
    }

}
