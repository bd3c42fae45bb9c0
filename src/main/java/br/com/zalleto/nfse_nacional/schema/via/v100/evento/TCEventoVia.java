/*
 * Binds a signed event document: the event data element followed by its XML signature, plus a
 * versao attribute. Field access means JAXB reads and writes the protected fields directly, so the
 * accessors serve Java callers only and any logic added to them is skipped during marshalling.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.evento;

import br.com.zalleto.nfse_nacional.schema.via.signature.SignatureType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCEventoVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "infEventoVia",
    "signature"
})
public class TCEventoVia {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCInfEventoVia infEventoVia;
    // Lives in the XML signature namespace, unlike its sibling element; propOrder places it after
    // infEventoVia.
    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#", required = true)
    protected SignatureType signature;
    @XmlAttribute(name = "versao", required = true)
    protected String versao;

    public TCInfEventoVia getInfEventoVia() {
        return infEventoVia;
    }

    public void setInfEventoVia(TCInfEventoVia value) {
        this.infEventoVia = value;
    }

    public SignatureType getSignature() {
        return signature;
    }

    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String value) {
        this.versao = value;
    }

}
