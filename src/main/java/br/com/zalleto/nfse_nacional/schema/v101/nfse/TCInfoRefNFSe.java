/*
 * Binds a sequence of refNFSe string elements in the NFS-e namespace to one list, which JAXB reads
 * and fills directly through the field, in document order.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys of referenced NFS-e, one refNFSe each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoRefNFSe", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "refNFSe"
})
public class TCInfoRefNFSe {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected List<String> refNFSe;

  // There is no setter, so the list is created empty on the first call and is never returned as
  // null; callers add keys to this returned list itself.
  public List<String> getRefNFSe() {
    if (refNFSe == null) {
      refNFSe = new ArrayList<String>();
    }
    return this.refNFSe;
  }

}
