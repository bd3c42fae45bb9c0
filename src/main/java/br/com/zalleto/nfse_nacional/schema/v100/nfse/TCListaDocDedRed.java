/*
 * Binds a list of docDedRed entries to XML. JAXB fills the field directly when unmarshalling,
 * because access is by field, while code that builds a document adds entries through the list that
 * getDocDedRed returns.
 */
package br.com.zalleto.nfse_nacional.schema.v100.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a repeated docDedRed element, and it has no setter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCListaDocDedRed", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "docDedRed"
})
public class TCListaDocDedRed {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected List<TCDocDedRed> docDedRed;

  // Creates the list on the first call, so callers never get null. Later calls return the same
  // instance, so adding to it is the only way entries get in. An empty list marshals to no
  // docDedRed element.
  public List<TCDocDedRed> getDocDedRed() {
    if (docDedRed == null) {
      docDedRed = new ArrayList<TCDocDedRed>();
    }
    return this.docDedRed;
  }

}
