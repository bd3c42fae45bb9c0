/*
 * Holds the inner information block of a cancellation event, with its elements written in the
 * fixed propOrder sequence and its identifier as an Id attribute. Every value is a plain string
 * except pedRegEvento, which nests the separately signed cancellation request.
 * EventoEnvioService.buildEvento fills every field: the application version, generator
 * environment, sequence number, processing time, a DFe number and the Id. This block and its
 * request then reach the XML signature as part of the event.
 */
package br.com.zalleto.nfse_nacional.schema.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Field access means element order comes only from propOrder, so reordering the fields does not
 * reorder the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfEvento", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "verAplic",
    "ambGer",
    "nSeqEvento",
    "dhProc",
    "nDFSe",
    "pedRegEvento"
})
public class TCInfEvento {

    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse")
    protected String verAplic;
    // The service always writes AMBIENTE_GERADOR_MUNICIPIO, "1".
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String ambGer;
    // Kept as a string so the zero padding of "001" survives into the XML.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String nSeqEvento;
    // Filled with the current time formatted as an ISO date-time with offset.
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String dhProc;
    // The explicit name fixes the element as "nDFSe" whatever the property name derivation would
    // give.
    @XmlElement(name = "nDFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected String nDFSe;
    @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
    protected TCPedRegEvt pedRegEvento;
    // Built as "EVT" + NFS-e key + six-digit event code + "001"; the trailing "001" matches
    // nSeqEvento.
    @XmlAttribute(name = "Id", required = true)
    protected String id;

    public String getVerAplic() {
        return verAplic;
    }

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public String getAmbGer() {
        return ambGer;
    }

    public void setAmbGer(String value) {
        this.ambGer = value;
    }

    public String getNSeqEvento() {
        return nSeqEvento;
    }

    public void setNSeqEvento(String value) {
        this.nSeqEvento = value;
    }

    public String getDhProc() {
        return dhProc;
    }

    public void setDhProc(String value) {
        this.dhProc = value;
    }

    public String getNDFSe() {
        return nDFSe;
    }

    public void setNDFSe(String value) {
        this.nDFSe = value;
    }

    public TCPedRegEvt getPedRegEvento() {
        return pedRegEvento;
    }

    public void setPedRegEvento(TCPedRegEvt value) {
        this.pedRegEvento = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
