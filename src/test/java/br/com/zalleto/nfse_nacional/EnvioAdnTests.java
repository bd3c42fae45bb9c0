/*
 * Drives the sending job end to end. Each test puts rows on LI_NFSE_ENVIO_QUEUE through
 * NotasEnvio.enfileirar, POSTs /notificar-envio, and then polls with NotasEnvio.aguardar until the
 * queue and LI_NFSE_ENVIO_LOG reach the expected state. A document that goes through leaves the
 * queue and gets a log row with status 1. A document that fails stays queued with a status and
 * error text. Two tests then call DfeRecepcaoService.checkLoteQueue so the sent documents come
 * back through reception into the import tables.
 */
package br.com.zalleto.nfse_nacional;

import br.com.zalleto.nfse_nacional.services.DfeRecepcaoService;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Sending job (DfeEnvioService): LI_NFSE_ENVIO_QUEUE rows go to the ADN stand-in and come back logged.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class EnvioAdnTests {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;
    /**
     * Called directly by the tests to run the reception step that fetches what ADN distributes
     * after sending.
     */
    @Autowired
    DfeRecepcaoService dfeRecepcaoService;

    @BeforeEach
    void notas() throws Exception {
        // Loads notas-envio.sql only when note 900001 is absent, so calling it before every test
        // costs a single count query once the data exists.
        NotasEnvio.carregar(jdbc);
    }

    @Test
    void notasDaFila100E101SaoEnviadasComChave() throws Exception {
        // Arguments are the document type ('0' NFS-e), the layout version and the LI_NOTAFISCAL
        // code; the returned COD_NEQ is what naFila and status look up.
        int nfse100 = NotasEnvio.enfileirar(jdbc, "0", "1.00", 900001);
        int nfse101 = NotasEnvio.enfileirar(jdbc, "0", "1.01", 900002);
        // The endpoint only acknowledges with 202 Accepted, and the results show up later, which
        // is why the next step polls.
        assertThat(rest.postForEntity("/notificar-envio", null, Void.class).getStatusCode()).isEqualTo(HttpStatus.ACCEPTED);

        // Done when both queue rows are gone and each note has exactly one type '0' log with
        // status 1, so the two counts sum to 2.
        NotasEnvio.aguardar("notas enviadas e registradas no log",
                () -> naFila(nfse100) + naFila(nfse101) == 0 && logs(900001, "0", 1) + logs(900002, "0", 1) == 2);
        for (long nota : new long[] {900001, 900002}) {
            // The note row must hold STATUS_ENVIO_NAC '2' (trimmed, since the column value can
            // carry padding), a 50-digit key of 4106902 plus 43 digits, and a non-null NDFE_NFN.
            assertThat(jdbc.queryForMap("select STATUS_ENVIO_NAC, CHAVE_NFSE_NFN, NDFE_NFN from LI_NOTAFISCAL_NACIONAL where COD_NFS_NFN = ?", nota))
                    .satisfies(n -> assertThat(n.get("STATUS_ENVIO_NAC").toString().trim()).isEqualTo("2"))
                    .satisfies(n -> assertThat((String) n.get("CHAVE_NFSE_NFN")).matches("4106902\\d{43}"))
                    .satisfies(n -> assertThat(n.get("NDFE_NFN")).isNotNull());
            // A count of exactly 1 shows each note was logged once and not once per polling round.
            assertThat(logs(nota, "0", 1)).isEqualTo(1);
        }

        // ADN distributes the 1.01 note back, and it imports with the CBS/IBS group it was sent with
        String chave = jdbc.queryForObject("select CHAVE_NFSE_NFN from LI_NOTAFISCAL_NACIONAL where COD_NFS_NFN = ?", String.class, 900002);
        // The import completes after this call returns, so the check below polls for STATS_NIM 1
        // on the key.
        dfeRecepcaoService.checkLoteQueue();
        NotasEnvio.aguardar("nota 1.01 importada de volta", () -> jdbc.queryForObject(
                "select count(*) from LI_NFSE_IMPORT where CHAVE_NIM = ? and STATS_NIM = ?", Integer.class, chave, 1) == 1);
        // The CBS/IBS group is reached from the imported note through CODSEGURANCA_NFS, which
        // holds the access key read above.
        Map<String, Object> ibs = jdbc.queryForMap("""
                select i.INDFINAL_IBS, i.COD_IDP_IBS, i.INDDEST_IBS, i.CST_IBS, i.COD_CTB_IBS, i.CMUNINCID_IBS, i.VLR_BC_IBS,
                       i.ALIQ_CBS_IBS, i.VLR_IBS_IBS, i.VLR_CBS_IBS
                from LI_NOTAFISCAL_CBSIBS i join LI_NOTAFISCAL n on n.COD_NFS = i.COD_NFS_IBS where n.CODSEGURANCA_NFS = ?""", chave);
        // These values come back unchanged from the sent note. With base 1000.0 and CBS rate 0.9,
        // 1000 × 0.9 / 100 gives the CBS value 9.0.
        assertThat(ibs).containsEntry("INDFINAL_IBS", 1).containsEntry("COD_IDP_IBS", "100301").containsEntry("INDDEST_IBS", 0)
                .containsEntry("CST_IBS", "000").containsEntry("COD_CTB_IBS", "000001").containsEntry("CMUNINCID_IBS", 4106902)
                .containsEntry("VLR_BC_IBS", 1000.0).containsEntry("ALIQ_CBS_IBS", 0.9)
                .containsEntry("VLR_IBS_IBS", 1.0).containsEntry("VLR_CBS_IBS", 9.0);
    }

    @Test
    void cancelamentos100E101SaoEnviadosEReenvioE1268EhConferidoNoAdn() throws Exception {
        // Captures the cancellation row's inclusion timestamp first, so the end of the test can
        // show that the resend left the row in place.
        Object inclusao = inclusao(900003);
        // The names follow the event each layout carries: e101101 for the 1.00 cancellation and
        // e105102 for the 1.01 one.
        int e101101 = NotasEnvio.enfileirar(jdbc, "1", "1.00", 900003);
        int e105102 = NotasEnvio.enfileirar(jdbc, "1", "1.01", 900004);
        rest.postForEntity("/notificar-envio", null, Void.class);
        NotasEnvio.aguardar("cancelamentos enviados e registrados no log",
                () -> naFila(e101101) + naFila(e105102) == 0 && logs(900003, "1", 1) == 1 && logs(900004, "1", 1) == 1);

        // ADN distributes the event back and the import merges it over the cancellation row
        dfeRecepcaoService.checkLoteQueue();
        // The merged row is recognized by DETALHEMOTIVO_NCA beginning with '('.
        NotasEnvio.aguardar("cancelamento importado de volta", () -> jdbc.queryForObject(
                "select count(*) from LI_NOTASUBCANCELADA where COD_NCA = ? and DETALHEMOTIVO_NCA starting with ?", Integer.class, 900003, "(") == 1);

        // the same event again: ADN answers E1268, and querying the key's events marks it as sent
        int repetido = NotasEnvio.enfileirar(jdbc, "1", "1.00", 900003);
        rest.postForEntity("/notificar-envio", null, Void.class);
        // A second status-1 log for 900003 shows the resend counted as sent although ADN answered
        // with an error.
        NotasEnvio.aguardar("reenvio conferido e registrado no log", () -> naFila(repetido) == 0 && logs(900003, "1", 1) == 2);
        // An unchanged DTA_INC_NCA means the resend did not delete and reinsert the cancellation
        // row.
        assertThat(inclusao(900003)).isEqualTo(inclusao);
    }

    @Test
    void erroDoAdnEFalhaNoXsdFicamNaFila() throws Exception {
        // 900007's cancellation is refused by ADN, while 900006's note fails XSD validation before
        // anything is sent.
        int recusado = NotasEnvio.enfileirar(jdbc, "1", "1.00", 900007);
        int invalido = NotasEnvio.enfileirar(jdbc, "0", "1.00", 900006);
        rest.postForEntity("/notificar-envio", null, Void.class);
        // Waits until both rows leave '0', the status enfileirar inserts, and the refusal of
        // 900007 is logged with status 0.
        NotasEnvio.aguardar("fila com os erros e o log da recusa",
                () -> !status(recusado).equals("0") && !status(invalido).equals("0") && logs(900007, "1", 0) == 1);

        // A refusal by ADN leaves status '2' with ADN's error code in RETORNO_ERRO_NEQ.
        assertThat(status(recusado)).isEqualTo("2");
        assertThat(erro(recusado)).contains("E9007");
        // A validation failure leaves status '1', names the offending element and writes no log
        // row, because nothing reached ADN.
        assertThat(status(invalido)).isEqualTo("1");
        assertThat(erro(invalido)).contains("xNome");
        assertThat(logs(900006, "0", 0)).isZero();
    }

    private int naFila(int cod) {
        return jdbc.queryForObject("select count(*) from LI_NFSE_ENVIO_QUEUE where COD_NEQ = ?", Integer.class, cod);
    }

    private String status(int cod) {
        // Trimmed so that padding in STATUS_NEQ does not break comparisons with one-character
        // strings.
        return jdbc.queryForObject("select STATUS_NEQ from LI_NFSE_ENVIO_QUEUE where COD_NEQ = ?", String.class, cod).trim();
    }

    private String erro(int cod) {
        return jdbc.queryForObject("select RETORNO_ERRO_NEQ from LI_NFSE_ENVIO_QUEUE where COD_NEQ = ?", String.class, cod);
    }

    /**
     * Read as Object so that equality works whatever Java type the driver maps the timestamp to.
     */
    private Object inclusao(long codNca) {
        return jdbc.queryForObject("select DTA_INC_NCA from LI_NOTASUBCANCELADA where COD_NCA = ?", Object.class, codNca);
    }

    /**
     * Counts log rows by note, document type ('0' NFS-e, '1' cancellation) and status, which is 1
     * for sent and 0 for refused in these tests.
     */
    private int logs(long codNfs, String tipo, int status) {
        return jdbc.queryForObject("select count(*) from LI_NFSE_ENVIO_LOG where COD_NFS_NEN = ? and TIPO_DOC_NEN = ? and STATUS_NEN = ?",
                Integer.class, codNfs, tipo, status);
    }
}
