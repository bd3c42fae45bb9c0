/*
 * Carries seven text elements in the nfsevia namespace and is reached from TCServ through its
 * explVia field. With FIELD access, JAXB reads and writes the protected fields directly, so the
 * getters and setters serve only application code, and logic added to them would not affect
 * marshalling. The propOrder list fixes the element sequence on output; it names the Java fields,
 * so renaming a field means updating that list too.
 */
package br.com.zalleto.nfse_nacional.schema.via.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCExplVia", namespace = "http://www.sped.fazenda.gov.br/nfsevia", propOrder = {
    "categVeic",
    "sentido",
    "placa",
    "codAcessoPed",
    "modPassagem",
    "codContrato",
    "xInfComp"
})
public class TCExplVia {

    // The first six elements are required and xInfComp is optional; each element name is the field
    // name unchanged, e.g. codAcessoPed is written as a codAcessoPed element.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String categVeic;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String sentido;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String placa;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String codAcessoPed;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String modPassagem;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia", required = true)
    protected String codContrato;
    // Optional, so a null value leaves no element in the output.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfsevia")
    protected String xInfComp;

    public String getCategVeic() {
        return categVeic;
    }

    public void setCategVeic(String value) {
        this.categVeic = value;
    }

    public String getSentido() {
        return sentido;
    }

    public void setSentido(String value) {
        this.sentido = value;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String value) {
        this.placa = value;
    }

    public String getCodAcessoPed() {
        return codAcessoPed;
    }

    public void setCodAcessoPed(String value) {
        this.codAcessoPed = value;
    }

    public String getModPassagem() {
        return modPassagem;
    }

    public void setModPassagem(String value) {
        this.modPassagem = value;
    }

    public String getCodContrato() {
        return codContrato;
    }

    public void setCodContrato(String value) {
        this.codContrato = value;
    }

    public String getXInfComp() {
        return xInfComp;
    }

    public void setXInfComp(String value) {
        this.xInfComp = value;
    }

}
