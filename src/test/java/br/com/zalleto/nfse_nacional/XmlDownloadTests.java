/*
 * Exercises the XML download endpoints over HTTP. baixar GETs a URL, requires 200, Base64-decodes
 * the xmlBase64 field, gunzips it and returns the parsed root element. The tests check a note in
 * both layouts and a note whose provider CEP comes from the taxpayer's registered address. They
 * also check cancellation events in both layouts and 404s for unknown codes. Rows come from the
 * shared fixture, and one test rewrites note 900009's e-mail in the database, a change that stays
 * for later tests.
 */
package br.com.zalleto.nfse_nacional;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Element;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * GET /xml-nota/{codigo} and GET /xml-evento/{codigo}: {"xmlBase64": base64(gzip(xml))} in the requested layout.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class XmlDownloadTests {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;

    @BeforeEach
    void notas() throws Exception {
        NotasEnvio.carregar(jdbc);
    }

    @Test
    void xmlDaNotaNasDuasVersoes() throws Exception {
        // endsWith is used because the root tag name may carry a namespace prefix.
        assertThat(baixar("/xml-nota/900008?versao=1.00")).satisfies(r -> assertThat(r.getTagName()).endsWith("NFSe"))
                .satisfies(r -> assertThat(r.getAttribute("versao")).isEqualTo("1.00"));
        // marshalling escapes the taker's e-mail once
        jdbc.update("update LI_NOTAFISCAL set EMAIL_TOM_NFS = ? where COD_NFS = ?", "compras&vendas@exemplo.com.br", 900009);
        Element nfse101 = baixar("/xml-nota/900009?versao=1.01");
        assertThat(nfse101.getAttribute("versao")).isEqualTo("1.01");
        assertThat(nfse101.getElementsByTagNameNS("*", "IBSCBS").getLength()).isPositive();
        // The lookup is scoped to toma so an email element elsewhere in the note cannot match.
        Element toma = (Element) nfse101.getElementsByTagNameNS("*", "toma").item(0);
        assertThat(toma.getElementsByTagNameNS("*", "email").item(0).getTextContent()).isEqualTo("compras&vendas@exemplo.com.br");
    }

    @Test
    void xmlDaNotaDePrestadorSemEmpresa() throws Exception {
        // movement 901 is mode 5: the provider's CEP comes from the taxpayer's registered address
        Element emit = (Element) baixar("/xml-nota/900010?versao=1.00").getElementsByTagNameNS("*", "emit").item(0);
        assertThat(emit.getElementsByTagNameNS("*", "CEP").item(0).getTextContent()).isEqualTo("80020310");
    }

    @Test
    void xmlDoCancelamentoNasDuasVersoes() throws Exception {
        // Each layout carries its own event group: 1.00 has exactly one e101101 and 1.01 exactly
        // one e105102.
        assertThat(baixar("/xml-evento/900003?versao=1.00")).satisfies(r -> assertThat(r.getTagName()).endsWith("evento"))
                .satisfies(r -> assertThat(r.getAttribute("versao")).isEqualTo("1.00"))
                .satisfies(r -> assertThat(r.getElementsByTagNameNS("*", "e101101").getLength()).isOne());
        assertThat(baixar("/xml-evento/900004?versao=1.01")).satisfies(r -> assertThat(r.getAttribute("versao")).isEqualTo("1.01"))
                .satisfies(r -> assertThat(r.getElementsByTagNameNS("*", "e105102").getLength()).isOne());
    }

    @Test
    void notaOuCancelamentoInexistenteDa404() {
        // 999999 is absent from the fixture for both notes and cancellations, so both endpoints
        // must answer 404 rather than an error or empty body.
        assertThat(rest.getForEntity("/xml-nota/999999?versao=1.00", String.class).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(rest.getForEntity("/xml-evento/999999?versao=1.01", String.class).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }

    private Element baixar(String url) throws Exception {
        // A raw Map is enough, since only the xmlBase64 entry is read.
        ResponseEntity<Map> resposta = rest.getForEntity(url, Map.class);
        assertThat(resposta.getStatusCode()).isEqualTo(HttpStatus.OK);
        byte[] gzip = Base64.getDecoder().decode((String) resposta.getBody().get("xmlBase64"));
        var fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        // Closing the gzip stream after parsing is fine, because the returned Element lives in the
        // in-memory DOM.
        try (var xml = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            return fabrica.newDocumentBuilder().parse(xml).getDocumentElement();
        }
    }
}
