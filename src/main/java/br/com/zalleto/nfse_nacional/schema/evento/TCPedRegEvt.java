package br.com.zalleto.nfse_nacional.schema.evento;

import br.com.zalleto.nfse_nacional.schema.common.SignatureType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Tipo Pedido de Registro de Evento
 *
 * <p>Classe Java de TCPedRegEvt complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCPedRegEvt", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {"infPedReg", "signature"})
public class TCPedRegEvt {

    // propOrder places infPedReg before Signature, and infPedReg is required.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected TCInfPedReg infPedReg;
    // Signature is optional here, unlike on Evento, so a request with a null signature still
    // marshals and simply omits the element. It is bound in the XML Digital Signature namespace.
    @XmlElement(name = "Signature", namespace = "http://www.w3.org/2000/09/xmldsig#")
    protected SignatureType signature;
    // versao is a required attribute on the request element and stays out of propOrder.
    @XmlAttribute(name = "versao", required = true)
    protected String versao;

    /**
     * Obtém o valor da propriedade infPedReg.
     */
    public TCInfPedReg getInfPedReg() {
        return infPedReg;
    }

    /**
     * Define o valor da propriedade infPedReg.
     */
    public void setInfPedReg(TCInfPedReg value) {
        this.infPedReg = value;
    }

    public SignatureType getSignature() {
        return signature;
    }

    public void setSignature(SignatureType value) {
        this.signature = value;
    }

    /**
     * Obtém o valor da propriedade versao.
     */
    public String getVersao() {
        return versao;
    }

    /**
     * Define o valor da propriedade versao.
     */
    public void setVersao(String value) {
        this.versao = value;
    }

}
