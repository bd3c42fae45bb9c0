/*
 * Builds the XML for a service invoice from a stored LiNotafiscal, either unsigned
 * (apenasMontarXml) or signed (prepararEnvio). Both paths first gather the invoice's related
 * records through fetchInfosDaNota, build a DPS and then build an NFSe from it. They then write
 * the NFSe key and number back onto the invoice's national record and merge it. In prepararEnvio
 * the DPS is signed first with the certificate from entidadeVO, and its signature is copied onto
 * the DPS object, so the NFSe built afterwards carries it; the NFSe is then signed as a whole.
 * prettyPrintByTransformer is a standalone helper used here for debug output.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalPK;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.schema.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.services.data.GrContribuintesService;
import br.com.zalleto.nfse_nacional.services.data.LiMobilService;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.AllArgsConstructor;
import org.slf4j.LoggerFactory;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

@Service
@AllArgsConstructor
public class NotaFiscalEnvioService {

    private static final org.slf4j.Logger log = LoggerFactory.getLogger(NotaFiscalEnvioService.class);

    /**
     * Each marshaller is used only with its own type: DPSMarshaller for the TCDPS objects,
     * NFSeMarshaller for the NFSe built from them.
     */
    private final Jaxb2Marshaller DPSMarshaller;
    private final Jaxb2Marshaller NFSeMarshaller;
    /**
     * Supplies the signing certificate, its password and the IBGE code used for the municipality
     * lookup.
     */
    private final EntidadeVO entidadeVO;
    private final LiNotafiscalService liNotafiscalService;
    private final GrContribuintesService grContribuintesService;
    private final NFSeBuildService nFSeBuildService;
    private final DPSBuildService dPSBuildService;
    private final LiMobilService liMobilService;
    private final UtilService utilService;

    /**
     * Função que realiza o build do xml de envio, sem assinatura
     */
    @Transactional
    public String apenasMontarXml(LiNotafiscal liNotafiscal) {
        NotaEnvioVO nota = fetchInfosDaNota(liNotafiscal);
        var dps = dPSBuildService.buildDps(nota);
        var nfse = nFSeBuildService.buildNfse(nota, dps);
        // The unsigned output has its namespaces stripped, while prepararEnvio returns the signed
        // NFSe without this removal.
        var stringNfse = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(nfse, NFSeMarshaller));
         // Registrar chave e número do DFSe na nota fiscal
        liNotafiscal.getNotaNacional().setChaveNfseNfn(nfse.getInfNFSe().getId().substring(3));
        liNotafiscal.getNotaNacional().setNdfeNfn(Long.valueOf(nfse.getInfNFSe().getNDFSe()));
        // Persists the key and number in the same transaction as the build.
        liNotafiscalService.merge(liNotafiscal);
        return stringNfse;
    }
    /**
     * Função que realiza a montagem e assinatura do xml da nfse
     */
    @Transactional
    public String prepararEnvio(LiNotafiscal liNotafiscal) throws Exception {
        // The national record is required because the key and number are written onto it after the
        // build.
        if (liNotafiscal.getNotaNacional() == null) {
            throw new ZalletoException("Não é permitido enviar notas sem as infos do layout nacional! COD_NFS: " + liNotafiscal.getPk().getCodNfs());
        }

        var pkcs12 = entidadeVO.getCertificado();
        var password = entidadeVO.getSenhaCertificado().toCharArray();

        NotaEnvioVO nota = fetchInfosDaNota(liNotafiscal);
        var dps = dPSBuildService.buildDps(nota);

        var stringDps = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(dps, DPSMarshaller));
        // The XML declaration is stripped before the DPS bytes are signed. Namespaces are removed
        // again from the signed result before it is parsed back into a TCDPS.
        var rawSignedDps = BuildXmlUtils.removeNamespace(XmlUtils.sign(stringDps.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(StandardCharsets.UTF_8), pkcs12, password));
        var signedDps = (TCDPS) XmlUtils.stringToXml(rawSignedDps, DPSMarshaller);

        // Only the signature is taken from the parsed copy. It is attached to the original DPS
        // object so that buildNfse embeds the signed DPS, which is why the NFSe has to be built
        // after this step.
        dps.setSignature(signedDps.getSignature());

        var nfse = nFSeBuildService.buildNfse(nota, dps);
        var stringNfse = XmlUtils.xmlToString(nfse, NFSeMarshaller);
        // The whole NFSe is signed with the same certificate, and this signed string is what the
        // method returns.
        var rawXml = XmlUtils.sign(stringNfse.getBytes(StandardCharsets.UTF_8), pkcs12, password);

        liNotafiscal.getNotaNacional().setChaveNfseNfn(nfse.getInfNFSe().getId().substring(3));
        liNotafiscal.getNotaNacional().setNdfeNfn(Long.valueOf(nfse.getInfNFSe().getNDFSe()));
        liNotafiscalService.merge(liNotafiscal);

        // Output goes to standard output only when debug logging is on, indented by two spaces and
        // without the declaration. A parse failure here raises a RuntimeException after the merge
        // has run.
        if (log.isDebugEnabled()) {
            System.out.println(prettyPrintByTransformer(rawXml, 2, true));
        }
        return rawXml;
    }


    /**
     * Cria uma instancia de notafiscal_nacional de acordo com dados passados
     */
    private LiNotafiscalNacional montarDadosNacional(LiNotafiscalPK pk) {
        // Creates a national record with status NAO_ENVIADA under the given key and returns the
        // instance handed back by save.
        LiNotafiscalNacional liNotafiscalNacional = new LiNotafiscalNacional();
        liNotafiscalNacional.setStatusEnvioNac(StatusEnvioNotaNacional.NAO_ENVIADA);
        liNotafiscalNacional.setPk(pk);
        return liNotafiscalService.save(liNotafiscalNacional);
    }

    /**
     * Monta a struct que contem dados relativos a nota + informações de interesse.
     */
    private NotaEnvioVO fetchInfosDaNota(LiNotafiscal liNotafiscal) {
        NotaEnvioVO nota = new NotaEnvioVO();
        nota.setLiNotafiscal(liNotafiscal);
        // With codModNfs 2 the contribuinte comes through the LiMobil found by cadastroNfs, and
        // with 5 it is looked up directly; any other value leaves both unset. A missing record
        // makes orElseThrow throw NoSuchElementException.
        if (nota.getLiNotafiscal().getCodModNfs() == 2) {
            nota.setLiMobil(liMobilService.findByCodigo(nota.getLiNotafiscal().getCadastroNfs()).orElseThrow());
            nota.setGrContribuintes(nota.getLiMobil().getGrContribuintes());
        } else if (nota.getLiNotafiscal().getCodModNfs() == 5) {
            nota.setGrContribuintes(grContribuintesService.findByCodigo(nota.getLiNotafiscal().getCadastroNfs()).orElseThrow());
        }
        // A note with a LiMobil takes the municipality of the entity's IBGE code. All others use
        // the note's cadastro city code, including those whose codModNfs is neither 2 nor 5.
        if (nota.getLiMobil() != null) {
            nota.setMunicipioCadstro(utilService.findMunicipio(entidadeVO.getCodigoIbge()));
        } else {
            nota.setMunicipioCadstro(utilService.findMunicipioByGrCidade(nota.getCodCidCadastro()));
        }
        return nota;
    }

    /**
     * Parses the string into a DOM and writes it back out in UTF-8 with the given indent; passing
     * true for ignoreDeclaration omits the XML declaration.
     */
    public static String prettyPrintByTransformer(String xmlString, int indent, boolean ignoreDeclaration) {
        try {
            var src = new InputSource(new StringReader(xmlString));
            var documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Não resolve entidades nem DTDs externas
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            documentBuilderFactory.setXIncludeAware(false);
            documentBuilderFactory.setExpandEntityReferences(false);
            Document document = documentBuilderFactory.newDocumentBuilder().parse(src);
            var transformerFactory = TransformerFactory.newInstance();
            // The indent width is set as a factory attribute, while OutputKeys.INDENT below
            // switches indenting on.
            transformerFactory.setAttribute("indent-number", indent);
            var transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, ignoreDeclaration ? "yes" : "no");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            Writer out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            // Any failure, including a parse error, is wrapped with the full input string in the
            // message.
            throw new RuntimeException("Error occurs when pretty-printing xml:\n" + xmlString, e);
        }
    }
}
