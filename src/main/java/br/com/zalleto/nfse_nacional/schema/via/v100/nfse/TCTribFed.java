/*
 * Thin wrapper around one optional piscofins element of type TCPiscofins, linking TCTrib to that
 * block; when piscofins is null, a non-null wrapper marshals as an empty tribFed element.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribFed", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "piscofins"
})
public class TCTribFed {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected TCPiscofins piscofins;

    public TCPiscofins getPiscofins() {
        return piscofins;
    }

    public void setPiscofins(TCPiscofins value) {
        this.piscofins = value;
    }

}
