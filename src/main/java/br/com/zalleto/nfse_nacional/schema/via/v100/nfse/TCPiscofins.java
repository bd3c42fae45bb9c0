/*
 * Holds six text elements for the piscofins child of TCTribFed, of which only CST is required.
 * Every value is kept as a String, so no number parsing, rounding or scale checks happen here; any
 * formatting must be done by the caller before marshalling.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCPiscofins", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "cst",
    "vbcPisCofins",
    "pAliqPis",
    "pAliqCofins",
    "vPis",
    "vCofins"
})
public class TCPiscofins {

    // Explicit names make the fields cst and vbcPisCofins map to the elements CST and
    // vBCPisCofins; propOrder uses the field names, not these element names.
    @XmlElement(name = "CST", namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cst;
    @XmlElement(name = "vBCPisCofins", namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String vbcPisCofins;
    // The four remaining elements are optional, and their names default to the field names as
    // written, such as pAliqPis.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String pAliqPis;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String pAliqCofins;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String vPis;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String vCofins;

    public String getCST() {
        return cst;
    }

    public void setCST(String value) {
        this.cst = value;
    }

    public String getVBCPisCofins() {
        return vbcPisCofins;
    }

    public void setVBCPisCofins(String value) {
        this.vbcPisCofins = value;
    }

    public String getPAliqPis() {
        return pAliqPis;
    }

    public void setPAliqPis(String value) {
        this.pAliqPis = value;
    }

    public String getPAliqCofins() {
        return pAliqCofins;
    }

    public void setPAliqCofins(String value) {
        this.pAliqCofins = value;
    }

    public String getVPis() {
        return vPis;
    }

    public void setVPis(String value) {
        this.vPis = value;
    }

    public String getVCofins() {
        return vCofins;
    }

    public void setVCofins(String value) {
        this.vCofins = value;
    }

}
