/*
 * Binds a sequence of documentos elements in the NFS-e namespace to a list of TCRTCListaDoc, which
 * JAXB reads and fills directly through the field, in document order.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Documents of reimbursements, transfers and refunds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCRTCInfoReeRepRes", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "documentos"
})
public class TCRTCInfoReeRepRes {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected List<TCRTCListaDoc> documentos;

  // There is no setter, so the list is created empty on the first call and is never returned as
  // null; callers add entries to this returned list itself.
  public List<TCRTCListaDoc> getDocumentos() {
    if (documentos == null) {
      documentos = new ArrayList<TCRTCListaDoc>();
    }
    return this.documentos;
  }

}
