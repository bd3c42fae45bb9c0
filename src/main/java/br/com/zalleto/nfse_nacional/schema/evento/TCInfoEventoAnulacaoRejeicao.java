package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Tipo Informações sobre a Anulação da
 * Rejeição
 *
 * <p>Classe Java de TCInfoEventoAnulacaoRejeicao complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoEventoAnulacaoRejeicao", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {"cpfAgTrib", "idEvManifRej", "xMotivo"})
public class TCInfoEventoAnulacaoRejeicao {

    // All three elements are required. The field cpfAgTrib is written as CPFAgTrib, so the
    // explicit name must stay if the field is renamed.
    @XmlElement(name = "CPFAgTrib", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String cpfAgTrib;
    // idEvManifRej refers to the rejection event as plain text. No format or existence check
    // happens in this class.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String idEvManifRej;
    // xMotivo is required here, unlike on TCInfoEventoRejeicao, where the same element is
    // optional.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String xMotivo;

    /**
     * Obtém o valor da propriedade cpfAgTrib.
     */
    public String getCPFAgTrib() {
        return cpfAgTrib;
    }

    /**
     * Define o valor da propriedade cpfAgTrib.
     */
    public void setCPFAgTrib(String value) {
        this.cpfAgTrib = value;
    }

    /**
     * Obtém o valor da propriedade idEvManifRej.
     */
    public String getIdEvManifRej() {
        return idEvManifRej;
    }

    /**
     * Define o valor da propriedade idEvManifRej.
     */
    public void setIdEvManifRej(String value) {
        this.idEvManifRej = value;
    }

    /**
     * Obtém o valor da propriedade xMotivo.
     */
    public String getXMotivo() {
        return xMotivo;
    }

    /**
     * Define o valor da propriedade xMotivo.
     */
    public void setXMotivo(String value) {
        this.xMotivo = value;
    }

}
