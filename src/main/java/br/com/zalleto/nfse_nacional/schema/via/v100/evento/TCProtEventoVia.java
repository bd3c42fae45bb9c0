/*
 * Binds protocol data for an event as seven required String elements written in propOrder order,
 * from tpAmb through nProt. JAXB accesses the protected fields directly, and nothing converts or
 * validates the text, so callers supply each value already formatted.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCProtEventoVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "tpAmb",
    "verAplic",
    "chNFSeVia",
    "tpEventoVia",
    "nSeqEvento",
    "dhRecbto",
    "nProt"
})
public class TCProtEventoVia {

    // A parser validating against the schema expects these elements in exactly this sequence,
    // which propOrder fixes when marshalling.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String tpAmb;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String verAplic;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String chNFSeVia;
    // TCInfEventoVia has no such field; it carries e101101 or e105102 blocks instead.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String tpEventoVia;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String nSeqEvento;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String dhRecbto;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String nProt;

    public String getTpAmb() {
        return tpAmb;
    }

    public void setTpAmb(String value) {
        this.tpAmb = value;
    }

    public String getVerAplic() {
        return verAplic;
    }

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public String getChNFSeVia() {
        return chNFSeVia;
    }

    public void setChNFSeVia(String value) {
        this.chNFSeVia = value;
    }

    public String getTpEventoVia() {
        return tpEventoVia;
    }

    public void setTpEventoVia(String value) {
        this.tpEventoVia = value;
    }

    public String getNSeqEvento() {
        return nSeqEvento;
    }

    public void setNSeqEvento(String value) {
        this.nSeqEvento = value;
    }

    public String getDhRecbto() {
        return dhRecbto;
    }

    public void setDhRecbto(String value) {
        this.dhRecbto = value;
    }

    // This and the other accessors return the stored String as is, null when never set or absent
    // from the parsed XML.
    public String getNProt() {
        return nProt;
    }

    public void setNProt(String value) {
        this.nProt = value;
    }

}
