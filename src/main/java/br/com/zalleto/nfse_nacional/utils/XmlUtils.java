package br.com.zalleto.nfse_nacional.utils;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Conversion between JAXB objects and XML text, and XML-DSig signing of the documents sent to ADN.
 */
public final class XmlUtils {

    private static final String DECLARACAO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String CDATA_INICIO = "<![CDATA[";
    private static final String CDATA_FIM = "]]>";
    private static final Pattern VERSAO = Pattern.compile("\\sversao\\s*=\\s*[\"']([^\"']*)[\"']");
    private static final Pattern PRIMEIRA_TAG = Pattern.compile("<[A-Za-z_][^>]*>");

    static {
        // Base64 of signature and certificate without line breaks (no "&#13;" in the XML). Read
        // once, when the JDK's XML-DSig implementation loads, which is why it is set here.
        if (System.getProperty("com.sun.org.apache.xml.internal.security.ignoreLineBreaks") == null) {
            System.setProperty("com.sun.org.apache.xml.internal.security.ignoreLineBreaks", "true");
        }
    }

    private XmlUtils() {
    }

    /**
     * Serializes the object without prefixes: each namespace is declared as the default one on
     * the element where it starts ({@code <Signature xmlns="http://www.w3.org/2000/09/xmldsig#">}).
     * Texts of the form {@code <![CDATA[...]]>} (xDescServ, obs) are written as a CDATA section,
     * not escaped. The declaration is always {@code <?xml version="1.0" encoding="UTF-8"?>}, with
     * no standalone, and there is no indentation.
     */
    public static String xmlToString(final Object jaxb, final Jaxb2Marshaller marshaller) {
        try {
            final Document doc = novoDocumentBuilder().newDocument();
            marshaller.marshal(jaxb, new DOMResult(doc));
            normalizar(doc, doc.getDocumentElement());
            return DECLARACAO + serializar(doc);
        } catch (ZalletoException e) {
            throw e;
        } catch (Exception e) {
            throw new ZalletoException("Erro ao converter objeto em XML: " + e.getMessage(), e);
        }
    }

    /**
     * Reads the XML with the given marshaller; the returned type is the class mapped in it.
     */
    public static Object stringToXml(final String xml, final Jaxb2Marshaller marshaller) {
        return marshaller.unmarshal(new StreamSource(new StringReader(xml)));
    }

    /**
     * Returns the versao attribute of the root element ("1.00" or "1.01"); without it, the first
     * versao attribute in the document; null when there is none.
     */
    public static String descobrirVersaoXml(final String xml) {
        if (xml == null) {
            return null;
        }
        final Matcher tag = PRIMEIRA_TAG.matcher(xml);
        if (tag.find()) {
            final Matcher versaoRaiz = VERSAO.matcher(tag.group());
            if (versaoRaiz.find()) {
                return versaoRaiz.group(1).trim();
            }
        }
        final Matcher versao = VERSAO.matcher(xml);
        return versao.find() ? versao.group(1).trim() : null;
    }

    /**
     * Signs the first element, in document order, that has an Id attribute.
     */
    public static String sign(final byte[] xml, final byte[] pkcs12, final char[] password) {
        return sign(xml, pkcs12, password, null);
    }

    /**
     * Enveloped XML-DSig signature (RSA-SHA1, SHA1 digest, C14N) of the element with the given
     * local name, or of the first element with an Id attribute when the name is null. Reference
     * points to "#" + Id (empty without an Id), the certificate goes in KeyInfo/X509Data, and
     * Signature is placed right after the signed element. Key and certificate come from PKCS#12.
     */
    public static String sign(final byte[] xml, final byte[] pkcs12, final char[] password, final String elementToSign) {
        try {
            final Document doc = novoDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml)));
            final Element elemento = elementToSign == null
                    ? primeiroComId(doc.getDocumentElement())
                    : primeiroComNome(doc.getDocumentElement(), elementToSign);
            if (elemento == null) {
                throw new ZalletoException(elementToSign == null
                        ? "Nenhum elemento com atributo Id para assinar"
                        : "Elemento '" + elementToSign + "' não encontrado para assinar");
            }

            final KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(pkcs12), password);
            PrivateKey chave = null;
            X509Certificate certificado = null;
            final Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements() && chave == null) {
                final String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    chave = (PrivateKey) keyStore.getKey(alias, password);
                    certificado = (X509Certificate) keyStore.getCertificate(alias);
                }
            }
            if (chave == null || certificado == null) {
                throw new ZalletoException("Certificado sem chave privada para assinatura");
            }

            final String uri;
            if (elemento.hasAttribute("Id")) {
                uri = "#" + elemento.getAttribute("Id");
            } else {
                uri = "";
            }

            final XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
            final List<Transform> transforms = new ArrayList<>();
            transforms.add(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
            transforms.add(fac.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
            final Reference reference = fac.newReference(uri,
                    fac.newDigestMethod(DigestMethod.SHA1, null), transforms, null, null);
            final SignedInfo signedInfo = fac.newSignedInfo(
                    fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                    fac.newSignatureMethod(SignatureMethod.RSA_SHA1, null),
                    Collections.singletonList(reference));
            final KeyInfoFactory kif = fac.getKeyInfoFactory();
            final X509Data x509Data = kif.newX509Data(Collections.singletonList(certificado));
            final KeyInfo keyInfo = kif.newKeyInfo(Collections.singletonList(x509Data));

            // Without a nextSibling the Signature becomes the parent's last child, which is right
            // after the element when that element is the last one.
            final Node pai = elemento.getParentNode();
            final Node proximo = elemento.getNextSibling();
            final DOMSignContext signContext = proximo == null
                    ? new DOMSignContext(chave, pai)
                    : new DOMSignContext(chave, pai, proximo);
            if (!uri.isEmpty()) {
                signContext.setIdAttributeNS(elemento, null, "Id");
            }
            final XMLSignature signature = fac.newXMLSignature(signedInfo, keyInfo);
            signature.sign(signContext);

            final String assinado = serializar(doc);
            return temDeclaracao(xml) ? DECLARACAO + assinado : assinado;
        } catch (ZalletoException e) {
            throw e;
        } catch (Exception e) {
            throw new ZalletoException("Erro ao assinar XML: " + e.getMessage(), e);
        }
    }

    private static DocumentBuilder novoDocumentBuilder() throws Exception {
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        return dbf.newDocumentBuilder();
    }

    private static String serializar(final Document doc) throws Exception {
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        final StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(doc), new StreamResult(writer));
        return writer.toString();
    }

    private static boolean temDeclaracao(final byte[] xml) {
        int i = 0;
        // UTF-8 BOM
        if (xml.length >= 3 && (xml[0] & 0xFF) == 0xEF && (xml[1] & 0xFF) == 0xBB && (xml[2] & 0xFF) == 0xBF) {
            i = 3;
        }
        while (i < xml.length && Character.isWhitespace(xml[i])) {
            i++;
        }
        return i + 5 <= xml.length && new String(xml, i, 5, StandardCharsets.US_ASCII).equals("<?xml");
    }

    /**
     * Removes the prefixes and xmlns:* declarations JAXB generates (the serializer declares each
     * namespace as the default where needed) and turns literal CDATA texts into CDATA sections.
     */
    private static void normalizar(final Document doc, final Element elemento) {
        elemento.setPrefix(null);
        final NamedNodeMap atributos = elemento.getAttributes();
        final List<Attr> declaracoes = new ArrayList<>();
        for (int i = 0; i < atributos.getLength(); i++) {
            final Attr atributo = (Attr) atributos.item(i);
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(atributo.getNamespaceURI())) {
                declaracoes.add(atributo);
            }
        }
        declaracoes.forEach(elemento::removeAttributeNode);

        final NodeList filhos = elemento.getChildNodes();
        for (int i = 0; i < filhos.getLength(); i++) {
            final Node filho = filhos.item(i);
            if (filho.getNodeType() == Node.ELEMENT_NODE) {
                normalizar(doc, (Element) filho);
            } else if (filho.getNodeType() == Node.TEXT_NODE) {
                final String texto = filho.getNodeValue();
                if (texto.startsWith(CDATA_INICIO) && texto.endsWith(CDATA_FIM)
                        && texto.length() >= CDATA_INICIO.length() + CDATA_FIM.length()) {
                    elemento.replaceChild(doc.createCDATASection(
                            texto.substring(CDATA_INICIO.length(), texto.length() - CDATA_FIM.length())), filho);
                }
            }
        }
    }

    private static Element primeiroComId(final Element elemento) {
        if (elemento.hasAttribute("Id")) {
            return elemento;
        }
        final NodeList filhos = elemento.getChildNodes();
        for (int i = 0; i < filhos.getLength(); i++) {
            if (filhos.item(i) instanceof Element filho) {
                final Element encontrado = primeiroComId(filho);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    private static Element primeiroComNome(final Element elemento, final String nome) {
        final String local = elemento.getLocalName() != null ? elemento.getLocalName() : elemento.getNodeName();
        if (nome.equals(local)) {
            return elemento;
        }
        final NodeList filhos = elemento.getChildNodes();
        for (int i = 0; i < filhos.getLength(); i++) {
            if (filhos.item(i) instanceof Element filho) {
                final Element encontrado = primeiroComNome(filho, nome);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }
}
