/*
 * JAXB binding for TCTribMunicipal. tribISSQN and tpRetISSQN are the required codes; the other
 * elements are optional strings or nested groups. propOrder fixes the output sequence, so
 * tpRetISSQN is always written after BM and before pAliq. The class does not check how its values
 * relate to one another.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCTribMunicipal", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "tribISSQN",
    "cPaisResult",
    "tpImunidade",
    "exigSusp",
    "bm",
    "tpRetISSQN",
    "pAliq"
})
public class TCTribMunicipal {

    // required=true only marks the element in the schema; this class does not reject a null value.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String tribISSQN;
    // Optional like the next four: a null field means no element is written.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String cPaisResult;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String tpImunidade;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TCExigSuspensa exigSusp;
    // The field is named bm, but both the XML element and the accessors use BM.
    @XmlElement(name = "BM", namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected TCBeneficioMunicipal bm;
    // Required, yet it comes after the optional elements in propOrder, so it is written near the
    // end of the group.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String tpRetISSQN;
    // Kept as a string and written exactly as set, with no format check.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String pAliq;

    public String getTribISSQN() {
        return tribISSQN;
    }

    public void setTribISSQN(String value) {
        this.tribISSQN = value;
    }

    public String getCPaisResult() {
        return cPaisResult;
    }

    public void setCPaisResult(String value) {
        this.cPaisResult = value;
    }

    public String getTpImunidade() {
        return tpImunidade;
    }

    public void setTpImunidade(String value) {
        this.tpImunidade = value;
    }

    public TCExigSuspensa getExigSusp() {
        return exigSusp;
    }

    public void setExigSusp(TCExigSuspensa value) {
        this.exigSusp = value;
    }

    public TCBeneficioMunicipal getBM() {
        return bm;
    }

    public void setBM(TCBeneficioMunicipal value) {
        this.bm = value;
    }

    public String getTpRetISSQN() {
        return tpRetISSQN;
    }

    public void setTpRetISSQN(String value) {
        this.tpRetISSQN = value;
    }

    public String getPAliq() {
        return pAliq;
    }

    public void setPAliq(String value) {
        this.pAliq = value;
    }

}
