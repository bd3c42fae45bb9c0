/*
 * Binds the event body: five required String elements in the fixed order of propOrder, then two
 * optional blocks typed TE101101 and TE105102, plus an id attribute. JAXB works on the fields
 * directly, and every value stays a String with no parsing or format check, so each value passes
 * to the XML unchanged.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfEventoVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "tpAmb",
    "verAplic",
    "dhEvento",
    "chNFSeVia",
    "nSeqEvento",
    "e101101",
    "e105102"
})
public class TCInfEventoVia {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String tpAmb;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String verAplic;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String dhEvento;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String chNFSeVia;
    // Kept as text, so sequence values compare as strings unless parsed: "10" sorts before "9".
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String nSeqEvento;
    // Optional like e105102: nothing here requires exactly one of the two, a null one is omitted,
    // and a set one is written after nSeqEvento.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected TE101101 e101101;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected TE105102 e105102;
    // Written as an attribute on the element, not as a child, so it sits outside propOrder.
    @XmlAttribute(name = "id", required = true)
    protected String id;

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

    public String getDhEvento() {
        return dhEvento;
    }

    public void setDhEvento(String value) {
        this.dhEvento = value;
    }

    public String getChNFSeVia() {
        return chNFSeVia;
    }

    public void setChNFSeVia(String value) {
        this.chNFSeVia = value;
    }

    public String getNSeqEvento() {
        return nSeqEvento;
    }

    public void setNSeqEvento(String value) {
        this.nSeqEvento = value;
    }

    public TE101101 getE101101() {
        return e101101;
    }

    public void setE101101(TE101101 value) {
        this.e101101 = value;
    }

    public TE105102 getE105102() {
        return e105102;
    }

    public void setE105102(TE105102 value) {
        this.e105102 = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
