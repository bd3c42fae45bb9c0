/*
 * Builds each outgoing document straight from the service beans, with no queue involved. It calls
 * prepararEnvio for notes and prepararCancelamento for cancellations in layouts 1.00 and 1.01,
 * using LI_NOTAFISCAL rows from the shared fixture. conferir parses the XML namespace-aware and
 * expects the matching validator to accept it. It then removes one required element from a copy
 * and expects a SAXException naming that element. The four Validator beans are injected by
 * qualifier because several beans share that type.
 */
package br.com.zalleto.nfse_nacional;

import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.services.EventoEnvioService_v1_00;
import br.com.zalleto.nfse_nacional.services.EventoEnvioService_v1_01;
import br.com.zalleto.nfse_nacional.services.NotaFiscalEnvioService_v1_00;
import br.com.zalleto.nfse_nacional.services.NotaFiscalEnvioService_v1_01;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Validator;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The documents sent (NFS-e and cancellation, 1.00 and 1.01), built from the test data rows, pass the
 * program's XSD validators; without a required element they are refused.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ValidacaoXsdTests {

    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    LiNotafiscalService liNotafiscalService;
    @Autowired
    NotaFiscalEnvioService_v1_00 notaFiscalEnvioService_v1_00;
    @Autowired
    NotaFiscalEnvioService_v1_01 notaFiscalEnvioService_v1_01;
    @Autowired
    EventoEnvioService_v1_00 eventoEnvioService_v1_00;
    @Autowired
    EventoEnvioService_v1_01 eventoEnvioService_v1_01;
    @Autowired
    @Qualifier("nfseXsdValidator_v1_00")
    Validator nfseXsdValidator_v1_00;
    @Autowired
    @Qualifier("eventoXsdValidator_v1_00")
    Validator eventoXsdValidator_v1_00;
    @Autowired
    @Qualifier("nfseXsdValidator_v1_01")
    Validator nfseXsdValidator_v1_01;
    @Autowired
    @Qualifier("eventoXsdValidator_v1_01")
    Validator eventoXsdValidator_v1_01;

    @BeforeEach
    void notas() throws Exception {
        NotasEnvio.carregar(jdbc);
    }

    @Test
    void documentos100() throws Exception {
        // Note 900008 and the cancellation for 900003 in layout 1.00; cTribNac and chNFSe are the
        // elements removed for the refusal check.
        conferir(notaFiscalEnvioService_v1_00.prepararEnvio(nota(900008)), nfseXsdValidator_v1_00, "cTribNac");
        conferir(eventoEnvioService_v1_00.prepararCancelamento(nota(900003)), eventoXsdValidator_v1_00, "chNFSe");
    }

    @Test
    void documentos101ComGrupoIbsCbs() throws Exception {
        Document nfse = conferir(notaFiscalEnvioService_v1_01.prepararEnvio(nota(900009)), nfseXsdValidator_v1_01, "cTribNac");
        // The 1.01 note must carry the IBSCBS group, matched in any namespace.
        assertThat(nfse.getElementsByTagNameNS("*", "IBSCBS").getLength()).isPositive();
        // For the 1.01 cancellation the element dropped is chSubstituta, which the 1.00 check does
        // not cover.
        conferir(eventoEnvioService_v1_01.prepararCancelamento(nota(900004)), eventoXsdValidator_v1_01, "chSubstituta");
    }

    private LiNotafiscal nota(long codigo) {
        // orElseThrow stops the test at once if the fixture row is missing, before any XML is
        // built.
        return liNotafiscalService.findNota(codigo).orElseThrow();
    }

    /** Valid as built; refused without the required element. */
    private Document conferir(String xml, Validator validator, String obrigatorio) throws Exception {
        var fabrica = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed both by the XSD validator and by getElementsByTagNameNS
        // with the '*' wildcard.
        fabrica.setNamespaceAware(true);
        Document doc = fabrica.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        assertThatCode(() -> validator.validate(new DOMSource(doc))).doesNotThrowAnyException();
        // A deep clone keeps the returned document intact for the caller's further assertions.
        Document semElemento = (Document) doc.cloneNode(true);
        // Only the first occurrence in document order is removed.
        var elemento = semElemento.getElementsByTagNameNS("*", obrigatorio).item(0);
        elemento.getParentNode().removeChild(elemento);
        // Requiring the element's name in the message ties the refusal to the removed element and
        // not to some other defect.
        assertThatThrownBy(() -> validator.validate(new DOMSource(semElemento))).isInstanceOf(SAXException.class)
                .hasMessageContaining(obrigatorio);
        return doc;
    }
}
