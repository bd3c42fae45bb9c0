/*
 * Root binding for the nfseViaProc document, pairing a TCNFSeVia payload with its TCInfProtNFSeVia
 * wrapper. It is the only class among these with @XmlRootElement, so it is the one a JAXBContext
 * can unmarshal from a whole document without a declared type.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCNFSeViaProc", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "nfSeVia",
    "protNFSeVia"
})
@XmlRootElement(name = "nfseViaProc")
public class TCNFSeViaProc {

    @XmlElement(name = "NFSeVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCNFSeVia nfSeVia;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCInfProtNFSeVia protNFSeVia;

    public TCNFSeVia getNFSeVia() {
        return nfSeVia;
    }

    public void setNFSeVia(TCNFSeVia value) {
        this.nfSeVia = value;
    }

    public TCInfProtNFSeVia getProtNFSeVia() {
        return protNFSeVia;
    }

    public void setProtNFSeVia(TCInfProtNFSeVia value) {
        this.protNFSeVia = value;
    }

}
