/*
 * Turns a LiNotafiscal into NFSe XML using the v101 schema classes. fetchInfosDaNota gathers the
 * note, company or contributor data from the SIA client, and the registration municipality. The
 * DPS and NFSe builders produce JAXB objects, and the NFSe marshaller writes them as a string.
 * prepararEnvio signs only the NFSe document, after rewriting its declaration and namespace
 * prefixes, and records the NFSe key and number on the note. apenasMontarXml builds the same NFSe
 * without signing.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.ApiSiaClient;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.sia.LiMobilDTO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.nfse.NFSeBuildService_v1_01;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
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
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

@Service
public class NotaFiscalEnvioService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(NotaFiscalEnvioService_v1_01.class);

    private final Jaxb2Marshaller DPSMarshaller_v1_01;

    private final Jaxb2Marshaller NFSeMarshaller_v1_01;

    private final EntidadeVO entidadeVO;

    private final NFSeBuildService_v1_01 nFSeBuildService_v1_01;

    private final DPSBuildService_v1_01 dPSBuildService_v1_01;

    private final UtilService utilService;

    private final ApiSiaClient apiSiaClient;

    private final LiNotafiscalService liNotafiscalService;

    public NotaFiscalEnvioService_v1_01(@Qualifier("decorated") ApiSiaClient apiSiaClient,
                                        Jaxb2Marshaller DPSMarshaller_v1_01,
                                        Jaxb2Marshaller NFSeMarshaller_v1_01, EntidadeVO entidadeVO,
                                        NFSeBuildService_v1_01 nFSeBuildService_v1_01,
                                        DPSBuildService_v1_01 dPSBuildService_v1_01, UtilService utilService,
                                        LiNotafiscalService liNotafiscalService) {
        this.DPSMarshaller_v1_01 = DPSMarshaller_v1_01;
        this.NFSeMarshaller_v1_01 = NFSeMarshaller_v1_01;
        this.entidadeVO = entidadeVO;
        this.nFSeBuildService_v1_01 = nFSeBuildService_v1_01;
        this.dPSBuildService_v1_01 = dPSBuildService_v1_01;
        this.utilService = utilService;
        this.apiSiaClient = apiSiaClient;
        this.liNotafiscalService = liNotafiscalService;
    }

    /**
     * Returns unsigned, namespace-free XML. getNotaNacional() must be non-null because its key and
     * number are set without a check.
     */
    public String apenasMontarXml(LiNotafiscal liNotafiscal) {

        NotaEnvioVO nota = fetchInfosDaNota(liNotafiscal);

        TCDPS dps = dPSBuildService_v1_01.buildDps(nota);

        TCNFSe nfse = nFSeBuildService_v1_01.buildNfse(nota, dps);

        String stringNfse = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(nfse, NFSeMarshaller_v1_01));

        // atualiza chave e numero da nota fiscal
        liNotafiscal.getNotaNacional().setChaveNfseNfn(nfse.getInfNFSe().getId().substring(3));
        // The key set above is the Id with its first three characters dropped, so "ABC0123"
        // becomes "0123". The NDFSe text must parse as a long or NumberFormatException is thrown.
        liNotafiscal.getNotaNacional().setNdfeNfn(Long.parseLong(nfse.getInfNFSe().getNDFSe()));

        // Not awaited: the XML may be returned before the merge on the common pool completes, and
        // any merge exception is held by the future.
        CompletableFuture.runAsync(() -> liNotafiscalService.merge(liNotafiscal));

        return stringNfse;
    }

    /**
     * Throws ZalletoException when the note has no national data. The DPS is not signed on its
     * own; only the NFSe that embeds it is.
     */
    public String prepararEnvio(LiNotafiscal liNotafiscal) throws Exception {

        if (liNotafiscal.getNotaNacional() == null) {
            throw new ZalletoException("Não é permitido enviar notas sem as infos do layout nacional!");
        }

        // Treats characters in place on the note and its national data before building, so the
        // built XML and the merged entity both see the treated text.
        BuildXmlUtils.tratarCaracteres(liNotafiscal);
        BuildXmlUtils.tratarCaracteres(liNotafiscal.getNotaNacional());

        byte[] pkcs12 = entidadeVO.certificado();
        // The password is decrypted on every call and passed as a char array to the signer.
        char[] password = entidadeVO.decryptSenhaCertificado().toCharArray();

        // Preparando infos para a construção do xml
        NotaEnvioVO nota = this.fetchInfosDaNota(liNotafiscal);

        TCDPS dps = dPSBuildService_v1_01.buildDps(nota);
        TCNFSe nfse = nFSeBuildService_v1_01.buildNfse(nota, dps);

        // These are plain text replacements on the marshaller output. They take effect only when
        // the output uses exactly the ns2 and ns3 prefixes with these URIs.
        String stringNfse = XmlUtils.xmlToString(nfse, NFSeMarshaller_v1_01)
                // declaração xml sem o atributo standalone
                .replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"(yes|no)\"\\?>", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                // ns2 passa a ser o namespace padrão e ns3 é removido do root
                .replace("xmlns:ns2=\"http://www.sped.fazenda.gov.br/nfse\"", "xmlns=\"http://www.sped.fazenda.gov.br/nfse\"")
                .replace("xmlns:ns3=\"http://www.w3.org/2000/09/xmldsig#\"", "");
        // Signs explicit UTF-8 bytes, so the signed content does not depend on the platform
        // charset.
        String s1 = XmlUtils.sign(
                stringNfse.getBytes(StandardCharsets.UTF_8),
                pkcs12,
                password);
        // Namespace removal happens after signing and acts on the signed output that is returned.
        String rawXml = BuildXmlUtils.removeNamespace(s1);

        // atualiza chave e numero da nota fiscal
        liNotafiscal.getNotaNacional().setChaveNfseNfn(nfse.getInfNFSe().getId().substring(3));
        liNotafiscal.getNotaNacional().setNdfeNfn(Long.parseLong(nfse.getInfNFSe().getNDFSe()));
        // Synchronous merge, so a persistence failure reaches the caller instead of being dropped.
        liNotafiscalService.merge(liNotafiscal);

        if (log.isDebugEnabled()) {
            // Debug output goes to standard output, not to the logger, with the declaration
            // omitted.
            System.out.println(prettyPrintByTransformer(rawXml, 2, true));
        }

        return rawXml;
    }

    /**
     * Code 2 fetches both the company and the contributor, code 5 only the contributor, and other
     * codes neither. With company data present, the municipality comes from the configured entity,
     * otherwise from the note's registration city code.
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
     * Parses with DOCTYPE declarations disallowed and writes the document back as indented UTF-8,
     * omitting the declaration when ignoreDeclaration is true. Errors are rethrown as a
     * RuntimeException carrying the original XML in its message.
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
