/*
 * JAXB registry for the NFSeVia document and its XML signature: each create method returns a new
 * instance of one bound type, and the two element-declaration methods wrap a value in a
 * JAXBElement that carries its element name. The factory holds no state, so one instance can serve
 * any number of calls. JAXB reads this registry when a context is built from the class or its
 * package, which is how it learns the NFSeVia and Signature element names; the nfse types it
 * builds come from the v100 nfse package.
 */
package br.com.zalleto.nfse_nacional.schema.via.signature;

import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCCBS;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCExigSusp;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCExplVia;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCFornec;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCGIBS;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCIBSCBS;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCIBSMun;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCIBSUF;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCISSQN;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCInfNFSeVia;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCInfProtNFSeVia;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCNFSeVia;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCNFSeViaProc;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCPiscofins;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCProtNFSeVia;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCSubst;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCTrib;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCTribFed;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCValores;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified element names reused by the wrapper methods below; each namespace and local part
     * must match the XmlElementDecl annotation on createNFSeVia or createSignature.
     */
    private final static QName _NFSeVia_QNAME = new QName("http://www.sped.fazenda.gov.br/nfsevia", "NFSeVia");
    private final static QName _Signature_QNAME = new QName("http://www.w3.org/2000/09/xmldsig#", "Signature");

    /**
     * Has nothing to set up, so any instance behaves the same.
     */
    public ObjectFactory() {
    }

    /**
     * Each create method calls new on its type, so nothing is shared between calls and the
     * returned object belongs to the caller.
     */
    public ReferenceType createReferenceType() {
        return new ReferenceType();
    }

    public SignedInfoType createSignedInfoType() {
        return new SignedInfoType();
    }

    /**
     * From here to createTCCBS the factory builds the NFSeVia content types from the nfse package
     * rather than signature types.
     */
    public TCNFSeVia createTCNFSeVia() {
        return new TCNFSeVia();
    }

    public TCNFSeViaProc createTCNFSeViaProc() {
        return new TCNFSeViaProc();
    }

    public TCInfProtNFSeVia createTCInfProtNFSeVia() {
        return new TCInfProtNFSeVia();
    }

    public TCProtNFSeVia createTCProtNFSeVia() {
        return new TCProtNFSeVia();
    }

    public TCInfNFSeVia createTCInfNFSeVia() {
        return new TCInfNFSeVia();
    }

    public TCSubst createTCSubst() {
        return new TCSubst();
    }

    public TCFornec createTCFornec() {
        return new TCFornec();
    }

    public TCServ createTCServ() {
        return new TCServ();
    }

    public TCExplVia createTCExplVia() {
        return new TCExplVia();
    }

    public TCValores createTCValores() {
        return new TCValores();
    }

    public TCDescCondIncond createTCDescCondIncond() {
        return new TCDescCondIncond();
    }

    public TCTrib createTCTrib() {
        return new TCTrib();
    }

    public TCISSQN createTCISSQN() {
        return new TCISSQN();
    }

    public TCExigSusp createTCExigSusp() {
        return new TCExigSusp();
    }

    public TCTribFed createTCTribFed() {
        return new TCTribFed();
    }

    public TCPiscofins createTCPiscofins() {
        return new TCPiscofins();
    }

    public TCIBSCBS createTCIBSCBS() {
        return new TCIBSCBS();
    }

    public TCGIBS createTCGIBS() {
        return new TCGIBS();
    }

    public TCIBSUF createTCIBSUF() {
        return new TCIBSUF();
    }

    public TCIBSMun createTCIBSMun() {
        return new TCIBSMun();
    }

    public TCCBS createTCCBS() {
        return new TCCBS();
    }

    public SignatureType createSignatureType() {
        return new SignatureType();
    }

    public SignatureValueType createSignatureValueType() {
        return new SignatureValueType();
    }

    public TransformsType createTransformsType() {
        return new TransformsType();
    }

    public TransformType createTransformType() {
        return new TransformType();
    }

    public KeyInfoType createKeyInfoType() {
        return new KeyInfoType();
    }

    public X509DataType createX509DataType() {
        return new X509DataType();
    }

    /**
     * Nested classes are created through the outer type, as ReferenceType.DigestMethod here and
     * the two SignedInfoType members below.
     */
    public ReferenceType.DigestMethod createReferenceTypeDigestMethod() {
        return new ReferenceType.DigestMethod();
    }

    public SignedInfoType.CanonicalizationMethod createSignedInfoTypeCanonicalizationMethod() {
        return new SignedInfoType.CanonicalizationMethod();
    }

    public SignedInfoType.SignatureMethod createSignedInfoTypeSignatureMethod() {
        return new SignedInfoType.SignatureMethod();
    }

    /**
     * Wraps a TCNFSeVia under the NFSeVia element name so it can be marshalled as a document root;
     * the null scope makes the declaration global.
     */
    @XmlElementDecl(namespace = "http://www.sped.fazenda.gov.br/nfsevia", name = "NFSeVia")
    public JAXBElement<TCNFSeVia> createNFSeVia(TCNFSeVia value) {
        return new JAXBElement<TCNFSeVia>(_NFSeVia_QNAME, TCNFSeVia.class, null, value);
    }

    /**
     * Does the same for a SignatureType under the Signature name of the XML digital signature
     * namespace, the namespace TCEventoVia also uses for its signature field.
     */
    @XmlElementDecl(namespace = "http://www.w3.org/2000/09/xmldsig#", name = "Signature")
    public JAXBElement<SignatureType> createSignature(SignatureType value) {
        return new JAXBElement<SignatureType>(_Signature_QNAME, SignatureType.class, null, value);
    }
}
