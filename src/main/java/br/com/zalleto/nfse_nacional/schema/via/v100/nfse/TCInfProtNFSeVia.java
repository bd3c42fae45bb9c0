/*
 * Wrapper that nests a single required infProt element of type TCProtNFSeVia and is itself the
 * protNFSeVia child of TCNFSeViaProc, giving the path nfseViaProc, protNFSeVia, infProt.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfProtNFSeVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "infProt"
})
public class TCInfProtNFSeVia {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCProtNFSeVia infProt;

    public TCProtNFSeVia getInfProt() {
        return this.infProt;
    }

    public void setInfProt(TCProtNFSeVia value) {
        this.infProt = value;
    }

}
