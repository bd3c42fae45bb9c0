/*
 * Binds the value block: required vServ and modPagamento text, an optional vDescCondIncond holding
 * a TCDescCondIncond, and a required trib holding a TCTrib, in that order.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCValores", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "vServ",
    "modPagamento",
    "vDescCondIncond",
    "trib"
})
public class TCValores {

    // Both text values stay raw strings; nothing here relates vServ to the nested vDescCondIncond
    // or trib objects, so keeping them consistent is left to the code that fills them.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String vServ;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String modPagamento;
    // Optional child; a null reference omits the element entirely, while a non-null object with
    // both inner fields null marshals as an empty element.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected TCDescCondIncond vDescCondIncond;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCTrib trib;

    public String getVServ() {
        return vServ;
    }

    public void setVServ(String value) {
        this.vServ = value;
    }

    public String getModPagamento() {
        return modPagamento;
    }

    public void setModPagamento(String value) {
        this.modPagamento = value;
    }

    public TCDescCondIncond getVDescCondIncond() {
        return vDescCondIncond;
    }

    public void setVDescCondIncond(TCDescCondIncond value) {
        this.vDescCondIncond = value;
    }

    public TCTrib getTrib() {
        return trib;
    }

    public void setTrib(TCTrib value) {
        this.trib = value;
    }

}
