/*
 * JAXB binding for TCLocPrest: two optional string codes, written in propOrder sequence. Neither
 * value is checked or formatted, so whether one, both or neither is set is left to the caller.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCLocPrest", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "cLocPrestacao",
    "cPaisPrestacao"
})
public class TCLocPrest {

    // Optional: if it is left null, the element is left out when the object is marshalled.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String cLocPrestacao;
    // Also optional, and always written after cLocPrestacao whatever order the setters are called
    // in.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String cPaisPrestacao;

    public String getCLocPrestacao() {
        return cLocPrestacao;
    }

    public void setCLocPrestacao(String value) {
        this.cLocPrestacao = value;
    }

    public String getCPaisPrestacao() {
        return cPaisPrestacao;
    }

    public void setCPaisPrestacao(String value) {
        this.cPaisPrestacao = value;
    }

}
