/*
 * Integration test of XmlUtils.sign using the entity's certificate and password, which come from
 * the Spring context. The signed XML is parsed back and checked by the JDK's XML Signature
 * validator, not by the program's own code. valida finds infDPS and its Signature and registers Id
 * as an ID attribute so the signature's reference can resolve. It then validates with the public
 * key taken from the certificate the signature embeds. A copy altered after signing must fail.
 * This shows the digest covers infDPS content, not just that a well-formed signature is present.
 */
package br.com.zalleto.nfse_nacional.utils;

import br.com.zalleto.nfse_nacional.dto.EntidadeVO;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class XmlUtilsTest {

    @Autowired
    EntidadeVO entidadeVO;

    /**
     * Signs with the PKCS#12 the setup stored in GR_CERTIFICADOS and checks it with the JDK's validator.
     */
    @Test
    void assinaturaDoCertificadoDaEntidadeConfereNoValidadorDoJdk() throws Exception {
        // The Id on infDPS is the element the signature must point to. The tpAmb value is what the
        // second check alters after signing.
        String xml = "<DPS xmlns=\"http://www.sped.fazenda.gov.br/nfse\" versao=\"1.00\"><infDPS Id=\"DPS123\"><tpAmb>2</tpAmb></infDPS></DPS>";
        String assinado = XmlUtils.sign(xml.getBytes(StandardCharsets.UTF_8), entidadeVO.certificado(),
                entidadeVO.decryptSenhaCertificado().toCharArray());

        assertThat(valida(assinado)).isTrue();
        // An edited signed value leaves the signature structurally intact, but the digest no
        // longer matches. validate therefore returns false instead of throwing.
        assertThat(valida(assinado.replace("<tpAmb>2</tpAmb>", "<tpAmb>1</tpAmb>"))).isFalse();
    }

    private static boolean valida(String xml) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element infDps = (Element) doc.getElementsByTagNameNS("*", "infDPS").item(0);
        Element signature = (Element) doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
        // The Signature element must be a sibling of infDPS under DPS, not nested inside it.
        assertThat(signature.getParentNode()).isSameAs(infDps.getParentNode());
        DOMValidateContext ctx = new DOMValidateContext(chaveDoX509Data(), signature);
        // A DOM parser without a DTD or schema does not treat Id as an ID type. Without this call,
        // a same-document reference to "DPS123" could not be resolved.
        ctx.setIdAttributeNS(infDps, null, "Id");
        // Secure validation mode is switched off so the JDK's algorithm restrictions do not reject
        // the signature produced by XmlUtils.sign.
        ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
        return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(ctx).validate(ctx);
    }

    /** The public key of the certificate the signature itself carries in KeyInfo/X509Data. */
    private static KeySelector chaveDoX509Data() {
        return new KeySelector() {
            @Override
            public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context) {
                // Assumes the first KeyInfo entry is X509Data and its first entry is the
                // certificate; any other layout fails with a ClassCastException. Only the match
                // between signature and embedded key is checked, not the certificate's issuer.
                X509Data data = (X509Data) keyInfo.getContent().get(0);
                PublicKey key = ((X509Certificate) data.getContent().get(0)).getPublicKey();
                // KeySelectorResult has the single method getKey, so a lambda returning the
                // captured key serves as the result.
                return () -> key;
            }
        };
    }
}
