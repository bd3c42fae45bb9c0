package br.com.zalleto.nfse_nacional.schema.v100.common;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlMixed;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * ds:Signature kept as read: children as DOM elements and text, attributes as they came. It is
 * only copied from a signed fragment into the next document, so nothing is bound member by member
 * and the re-marshalled signature stays the one that was signed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType", namespace = "http://www.w3.org/2000/09/xmldsig#", propOrder = {
    "content"
})
public class SignatureType {

  @XmlMixed
  @XmlAnyElement
  protected List<Object> content = new ArrayList<>();
  @XmlAnyAttribute
  protected Map<QName, String> otherAttributes = new HashMap<>();

}
