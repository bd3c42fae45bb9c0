/*
 * JAXB binding for a repeated codEvento element holding values of type TSCodigoEventoNFSe.
 */
package br.com.zalleto.nfse_nacional.schema.v100.evento;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TCListaEventos", namespace = "http://www.sped.fazenda.gov.br/nfse", propOrder = {
    "codEvento"
})
public class TCListaEventos {

  // XmlSchemaType maps each entry to xsd:string in a generated schema.
  @XmlElement(namespace = "http://www.sped.fazenda.gov.br/nfse", required = true)
  @XmlSchemaType(name = "string")
  protected List<TSCodigoEventoNFSe> codEvento;

  // There is no setter: the list is created on first get, and callers add to or clear the returned
  // list itself.
  public List<TSCodigoEventoNFSe> getCodEvento() {
    if (codEvento == null) {
      codEvento = new ArrayList<TSCodigoEventoNFSe>();
    }
    return this.codEvento;
  }

}
