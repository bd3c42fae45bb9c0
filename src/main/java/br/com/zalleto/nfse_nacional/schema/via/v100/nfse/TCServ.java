/*
 * Binds the service block: eleven required text elements followed by a required explVia element of
 * type TCExplVia, all in the nfsevia namespace. JAXB reaches every value through the protected
 * fields, and the accessor pairs only copy references in and out. Element order on output follows
 * propOrder exactly, so a new field must be both declared and added to that list in its place, or
 * building the JAXBContext fails with an illegal-annotation error.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder names the Java fields, so nnfSeVia and cnbs appear here even though their elements are
 * written as nNFSeVia and cNBS.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCServ", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "cLocOper",
    "xLocOper",
    "cPracaEmi",
    "xPracaEmi",
    "kmPracaEmi",
    "cLocEmi",
    "xLocEmi",
    "nnfSeVia",
    "serie",
    "cTribNac",
    "cnbs",
    "explVia"
})
public class TCServ {

    // Each element name below is the field name unchanged unless an explicit name is given, e.g.
    // cLocOper is written as a cLocOper element.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cLocOper;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String xLocOper;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cPracaEmi;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String xPracaEmi;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String kmPracaEmi;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cLocEmi;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String xLocEmi;
    // The explicit name keeps the element as nNFSeVia while the field is nnfSeVia; renaming the
    // field must keep propOrder in step.
    @XmlElement(name = "nNFSeVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String nnfSeVia;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String serie;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cTribNac;
    // Field cnbs is written as element cNBS because of the explicit name; it matches the accessor
    // names getCNBS and setCNBS only by convention.
    @XmlElement(name = "cNBS", namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String cnbs;
    // Last in the sequence; the nested TCExplVia object is marshalled in place as a child element,
    // and a null reference leaves it out, since required = true is not enforced without a Schema.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected TCExplVia explVia;

    public String getCLocOper() {
        return cLocOper;
    }

    public void setCLocOper(String value) {
        this.cLocOper = value;
    }

    public String getXLocOper() {
        return xLocOper;
    }

    public void setXLocOper(String value) {
        this.xLocOper = value;
    }

    public String getCPracaEmi() {
        return cPracaEmi;
    }

    public void setCPracaEmi(String value) {
        this.cPracaEmi = value;
    }

    public String getXPracaEmi() {
        return xPracaEmi;
    }

    public void setXPracaEmi(String value) {
        this.xPracaEmi = value;
    }

    public String getKmPracaEmi() {
        return kmPracaEmi;
    }

    public void setKmPracaEmi(String value) {
        this.kmPracaEmi = value;
    }

    public String getCLocEmi() {
        return cLocEmi;
    }

    public void setCLocEmi(String value) {
        this.cLocEmi = value;
    }

    public String getXLocEmi() {
        return xLocEmi;
    }

    public void setXLocEmi(String value) {
        this.xLocEmi = value;
    }

    public String getNNFSeVia() {
        return nnfSeVia;
    }

    public void setNNFSeVia(String value) {
        this.nnfSeVia = value;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public String getCTribNac() {
        return cTribNac;
    }

    public void setCTribNac(String value) {
        this.cTribNac = value;
    }

    public String getCNBS() {
        return cnbs;
    }

    public void setCNBS(String value) {
        this.cnbs = value;
    }

    public TCExplVia getExplVia() {
        return explVia;
    }

    public void setExplVia(TCExplVia value) {
        this.explVia = value;
    }

}
