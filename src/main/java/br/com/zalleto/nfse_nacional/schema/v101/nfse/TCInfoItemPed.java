/*
 * Binds a repeated xItemPed string element. With no setter, the list is filled through the live
 * list that getXItemPed returns, while unmarshalling writes the field directly.
 */
package br.com.zalleto.nfse_nacional.schema.v101.nfse;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Order items, one xItemPed each.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCInfoItemPed", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "xItemPed"
})
public class TCInfoItemPed {

  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  protected List<String> xItemPed;

  // Creates the list on demand, so callers always get a non-null list to add to. An instance whose
  // list is never filled marshals no xItemPed element.
  public List<String> getXItemPed() {
    if (xItemPed == null) {
      xItemPed = new ArrayList<String>();
    }
    return this.xItemPed;
  }

}
