/*
 * JAXB binding for TCTribFederal: an optional nested piscofins group followed by three optional
 * amounts, written in propOrder sequence. The amounts are plain strings, so the number format in
 * the XML is whatever the caller set.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribFederal", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "piscofins",
    "vRetCP",
    "vRetIRRF",
    "vRetCSLL"
})
public class TCTribFederal {

    // The element name comes from the field, so it is written in lower case as piscofins.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TCTribOutrosPisCofins piscofins;
    // A string written exactly as set, with no rounding or check. A null value leaves the element
    // out.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String vRetCP;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String vRetIRRF;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String vRetCSLL;

    // Returns the nested object itself, so changes made to it are seen when this object is
    // marshalled.
    public TCTribOutrosPisCofins getPiscofins() {
        return piscofins;
    }

    public void setPiscofins(TCTribOutrosPisCofins value) {
        this.piscofins = value;
    }

    public String getVRetCP() {
        return vRetCP;
    }

    public void setVRetCP(String value) {
        this.vRetCP = value;
    }

    public String getVRetIRRF() {
        return vRetIRRF;
    }

    public void setVRetIRRF(String value) {
        this.vRetIRRF = value;
    }

    public String getVRetCSLL() {
        return vRetCSLL;
    }

    public void setVRetCSLL(String value) {
        this.vRetCSLL = value;
    }

}
