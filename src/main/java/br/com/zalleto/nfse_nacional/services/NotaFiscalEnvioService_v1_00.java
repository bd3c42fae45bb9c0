/*
 * Turns a LiNotafiscal into NFSe XML using the v100 schema classes. fetchInfosDaNota gathers the
 * note, company or contributor data from the SIA client, and the registration municipality. The
 * DPS and NFSe builders turn that into JAXB objects, and the two marshallers write them as
 * strings. prepararEnvio signs the DPS, copies its signature back into the DPS object, builds and
 * signs the NFSe, and records the NFSe key and number on the note before returning the signed XML.
 * apenasMontarXml runs the same build with no certificate and no signing.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.ApiSiaClient;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.sia.LiMobilDTO;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.concurrent.CompletableFuture;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

@Service
public class NotaFiscalEnvioService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(NotaFiscalEnvioService_v1_00.class);

    /**
     * Used both to serialise the DPS for signing and to read the signed string back into a TCDPS.
     */
    private final Jaxb2Marshaller DPSMarshaller_v1_00;

    private final Jaxb2Marshaller NFSeMarshaller_v1_00;

    private final EntidadeVO entidadeVO;

    private final NFSeBuildService_v1_00 nFSeBuildService_v1_00;

    private final DPSBuildService_v1_00 dPSBuildService_v1_00;

    private final UtilService utilService;

    private final ApiSiaClient apiSiaClient;

    private final LiNotafiscalService liNotafiscalService;

    public NotaFiscalEnvioService_v1_00(@Qualifier("decorated") ApiSiaClient apiSiaClient,
            Jaxb2Marshaller DPSMarshaller_v1_00,
            Jaxb2Marshaller NFSeMarshaller_v1_00, EntidadeVO entidadeVO, NFSeBuildService_v1_00 nFSeBuildService_v1_00,
            DPSBuildService_v1_00 dPSBuildService_v1_00, UtilService utilService, LiNotafiscalService liNotafiscalService) {
        this.DPSMarshaller_v1_00 = DPSMarshaller_v1_00;
        this.NFSeMarshaller_v1_00 = NFSeMarshaller_v1_00;
        this.entidadeVO = entidadeVO;
        this.nFSeBuildService_v1_00 = nFSeBuildService_v1_00;
        this.dPSBuildService_v1_00 = dPSBuildService_v1_00;
        this.utilService = utilService;
        this.apiSiaClient = apiSiaClient;
        this.liNotafiscalService = liNotafiscalService;
    }

    /**
     * Needs a note whose getNotaNacional() is already set, since it writes the key and number
     * there without creating it.
     */
    @Transactional
    public String apenasMontarXml(LiNotafiscal liNotafiscal) {

        NotaEnvioVO nota = fetchInfosDaNota(liNotafiscal);

        TCDPS dps = dPSBuildService_v1_00.buildDps(nota);

        TCNFSe nfse = nFSeBuildService_v1_00.buildNfse(nota, dps);

        // Namespaces are stripped only from the string; the key and number below are read from the
        // unchanged NFSe object.
        String stringNfse = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(nfse, NFSeMarshaller_v1_00));

        // atualiza chave e numero da nota fiscal
        liNotafiscal.getNotaNacional().setChaveNfseNfn(nfse.getInfNFSe().getId().substring(3));
        // The key set above is the NFSe Id minus its first three characters, so an Id "ABC0123"
        // stores "0123". The number is parsed from NDFSe, and parseLong throws
        // NumberFormatException if NDFSe is not numeric.
        liNotafiscal.getNotaNacional().setNdfeNfn(Long.parseLong(nfse.getInfNFSe().getNDFSe()));

        // Runs on the common fork-join pool and is not awaited, so the XML is returned before the
        // merge finishes and a merge exception stays inside the future.
        CompletableFuture.runAsync(() -> liNotafiscalService.merge(liNotafiscal));

        return stringNfse;
    }

    /**
     * Creates and saves the national data first when the note has none. The new key and number are
     * saved with a synchronous merge before the signed XML is returned.
     */
    @Transactional
    public String prepararEnvio(LiNotafiscal liNotafiscal) throws Exception {

        if (liNotafiscal.getNotaNacional() == null) {
            liNotafiscal.setNotaNacional(this.montarDadosNacional(liNotafiscal));
        }

        // Characters are treated in place on both entities before any field is copied into the XML
        // objects.
        BuildXmlUtils.tratarCaracteres(liNotafiscal);
        BuildXmlUtils.tratarCaracteres(liNotafiscal.getNotaNacional());

        // The same PKCS#12 bytes and password are used for both the DPS and the NFSe signatures.
        byte[] pkcs12 = entidadeVO.certificado();
        char[] password = entidadeVO.decryptSenhaCertificado().toCharArray();

        // Preparando infos para a construção do xml
        NotaEnvioVO nota = this.fetchInfosDaNota(liNotafiscal);

        TCDPS dps = dPSBuildService_v1_00.buildDps(nota);
        String stringDps = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(dps, DPSMarshaller_v1_00));
        // Only the exact version="1.0" encoding="UTF-8" declaration is removed before signing, so
        // one with other attributes stays. getBytes() here uses the platform default charset.
        String rawSignedDps = BuildXmlUtils.removeNamespace(XmlUtils.sign(
                stringDps.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(),
                pkcs12,
                password));

        // The signed string is read back only to get its Signature element. Attaching it to the
        // original DPS lets the NFSe built next receive the signed DPS.
        TCDPS signedDps = (TCDPS) XmlUtils.stringToXml(rawSignedDps, DPSMarshaller_v1_00);

        dps.setSignature(signedDps.getSignature());

        TCNFSe nfse = nFSeBuildService_v1_00.buildNfse(nota, dps);

        String stringNfse = XmlUtils.xmlToString(nfse, NFSeMarshaller_v1_00);
        // The NFSe is signed as marshalled, with its declaration and namespaces, and that result
        // is returned unchanged.
        String rawXml = XmlUtils.sign(stringNfse.getBytes(), pkcs12, password);

        // atualiza chave e numero da nota fiscal
        liNotafiscal.getNotaNacional().setChaveNfseNfn(nfse.getInfNFSe().getId().substring(3));
        liNotafiscal.getNotaNacional().setNdfeNfn(Long.parseLong(nfse.getInfNFSe().getNDFSe()));
        liNotafiscalService.merge(liNotafiscal);

        // At debug level the signed XML is pretty-printed to standard output with a two-space
        // indent and no declaration.
        if (log.isDebugEnabled()) {
            System.out.println(prettyPrintByTransformer(rawXml, 2, true));
        }

        return rawXml;
    }

    /**
     * The new record starts as NAO_ENVIADA and points back to the note. The instance returned by
     * save is what the note keeps.
     */
    private LiNotafiscalNacional montarDadosNacional(LiNotafiscal liNotafiscal) {

        LiNotafiscalNacional liNotafiscalNacional = new LiNotafiscalNacional();
        liNotafiscalNacional.setStatusEnvioNac(StatusEnvioNotaNacional.NAO_ENVIADA);
        liNotafiscalNacional.setLiNotafiscal(liNotafiscal);

        return liNotafiscalService.save(liNotafiscalNacional);
    }

    /**
     * Modality code 2 fetches both the company and the contributor, code 5 only the contributor,
     * and any other code neither. Each response body is cast to its DTO. When company data exists,
     * the municipality comes from the configured entity; otherwise it is looked up from
     * getCodCidCadastro().
     */
    private NotaEnvioVO fetchInfosDaNota(LiNotafiscal liNotafiscal) {

        NotaEnvioVO nota = new NotaEnvioVO();
        nota.setLiNotafiscal(liNotafiscal);

        if (nota.getLiNotafiscal().getLiMovimentoeco().getCodModMec().intValue() == 2) {
            nota.setMobilDTO((LiMobilDTO) apiSiaClient
                    .recuperarEmpresa(liNotafiscal.getLiMovimentoeco().getLiMobil().getCodMbl()).getBody());
            nota.setContribuinteDTO((GrContribuinteDTO) apiSiaClient
                    .recuperarContribuinte(liNotafiscal.getLiMovimentoeco().getGrContribuintes().getCodCnt())
                    .getBody());

        } else if (nota.getLiNotafiscal().getLiMovimentoeco().getCodModMec().intValue() == 5) {
            nota.setContribuinteDTO((GrContribuinteDTO) apiSiaClient
                    .recuperarContribuinte(liNotafiscal.getLiMovimentoeco().getGrContribuintes().getCodCnt())
                    .getBody());
        }

        if (nota.getMobilDTO() != null) {
            nota.setMunicipioCadstro(utilService.findMunicipio(entidadeVO.municipio().getCdMunicipio()));
        } else {
            nota.setMunicipioCadstro(
                    utilService.findMunicipioByGrCidade(nota.getCodCidCadastro()));
        }

        return nota;
    }

    /**
     * Parses with DOCTYPE declarations disallowed, then writes the document back as UTF-8 with the
     * given indent width, optionally without the declaration. Any failure is rethrown as a
     * RuntimeException whose message includes the input XML.
     */
    public static String prettyPrintByTransformer(String xmlString, int indent, boolean ignoreDeclaration) {
        try {
            final InputSource src = new InputSource(new StringReader(xmlString));
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // bloqueia DOCTYPE para evitar entidades externas
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final Document document = documentBuilderFactory.newDocumentBuilder().parse(src);
            final TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setAttribute("indent-number", indent);
            final Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, ignoreDeclaration ? "yes" : "no");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            final Writer out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new RuntimeException("Error occurs when pretty-printing xml:\n" + xmlString, e);
        }
    }

}
