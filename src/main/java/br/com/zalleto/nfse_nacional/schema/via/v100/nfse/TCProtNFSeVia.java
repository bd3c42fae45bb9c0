/*
 * Binds the five required text elements of the infProt record held by TCInfProtNFSeVia, in the
 * order tpAmb, verAplic, chNFSeVia, dhRecbto, nProt. Every value is a plain String, so no date or
 * number conversion happens on unmarshal; the text is stored as read.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCProtNFSeVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "tpAmb",
    "verAplic",
    "chNFSeVia",
    "dhRecbto",
    "nProt"
})
public class TCProtNFSeVia {

    // All five fields are required in the schema, yet nothing in this class checks them; a field
    // left null is simply omitted when marshalled without schema validation.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String tpAmb;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String verAplic;
    // With no explicit name, the element is chNFSeVia, exactly the field name; the getter spelling
    // getChNFSeVia has no effect on the XML because binding goes through fields.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String chNFSeVia;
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

    public String getDhRecbto() {
        return dhRecbto;
    }

    public void setDhRecbto(String value) {
        this.dhRecbto = value;
    }

    public String getNProt() {
        return nProt;
    }

    public void setNProt(String value) {
        this.nProt = value;
    }

}
