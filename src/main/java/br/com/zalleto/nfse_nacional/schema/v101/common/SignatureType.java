package br.com.zalleto.nfse_nacional.schema.v101.common;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Content of a ds:Signature element. The signature is never read, only copied from a signed
 * fragment into the next document, so its children (SignedInfo, SignatureValue, KeyInfo, ...) are
 * kept as DOM elements and its attributes (such as Id) as they came. Marshalling writes them back
 * unchanged, which keeps the signature valid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureType", namespace = "http://www.w3.org/2000/09/xmldsig#", propOrder = {
    "any"
})
public class SignatureType {

  @XmlAnyElement
  protected List<Element> any = new ArrayList<Element>();
  @XmlAnyAttribute
  protected Map<QName, String> otherAttributes = new HashMap<QName, String>();

}
