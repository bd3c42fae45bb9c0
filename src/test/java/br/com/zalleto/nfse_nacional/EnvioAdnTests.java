package br.com.zalleto.nfse_nacional;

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

    @BeforeEach
    void notas() throws Exception {
        NotasEnvio.carregar(jdbc);
    }

    @Test
    void notasDaFila100E101SaoEnviadasComChave() throws Exception {
        int nfse100 = NotasEnvio.enfileirar(jdbc, "0", "1.00", 900001);
        int nfse101 = NotasEnvio.enfileirar(jdbc, "0", "1.01", 900002);
        assertThat(rest.postForEntity("/notificar-envio", null, Void.class).getStatusCode()).isEqualTo(HttpStatus.ACCEPTED);

        NotasEnvio.aguardar("fila das notas vazia", () -> naFila(nfse100) + naFila(nfse101) == 0);
        for (long nota : new long[] {900001, 900002}) {
            assertThat(jdbc.queryForMap("select STATUS_ENVIO_NAC, CHAVE_NFSE_NFN, NDFE_NFN from LI_NOTAFISCAL_NACIONAL where COD_NFS_NFN = ?", nota))
                    .satisfies(n -> assertThat(n.get("STATUS_ENVIO_NAC").toString().trim()).isEqualTo("2"))
                    .satisfies(n -> assertThat((String) n.get("CHAVE_NFSE_NFN")).matches("4106902\\d{43}"))
                    .satisfies(n -> assertThat(n.get("NDFE_NFN")).isNotNull());
            assertThat(logs(nota, "0", 1)).isEqualTo(1);
        }
    }

    @Test
    void cancelamentos100E101SaoEnviadosEReenvioE1268EhConferidoNoAdn() throws Exception {
        int e101101 = NotasEnvio.enfileirar(jdbc, "1", "1.00", 900003);
        int e105102 = NotasEnvio.enfileirar(jdbc, "1", "1.01", 900004);
        rest.postForEntity("/notificar-envio", null, Void.class);
        NotasEnvio.aguardar("fila dos cancelamentos vazia", () -> naFila(e101101) + naFila(e105102) == 0);
        assertThat(logs(900003, "1", 1)).isEqualTo(1);
        assertThat(logs(900004, "1", 1)).isEqualTo(1);

        // the same event again: ADN answers E1268, and querying the key's events marks it as sent
        int repetido = NotasEnvio.enfileirar(jdbc, "1", "1.00", 900003);
        rest.postForEntity("/notificar-envio", null, Void.class);
        NotasEnvio.aguardar("reenvio conferido", () -> naFila(repetido) == 0);
        assertThat(logs(900003, "1", 1)).isEqualTo(2);
    }

    @Test
    void erroDoAdnEFalhaNoXsdFicamNaFila() throws Exception {
        int recusado = NotasEnvio.enfileirar(jdbc, "1", "1.00", 900007);
        int invalido = NotasEnvio.enfileirar(jdbc, "0", "1.00", 900006);
        rest.postForEntity("/notificar-envio", null, Void.class);
        NotasEnvio.aguardar("fila com os erros", () -> !status(recusado).equals("0") && !status(invalido).equals("0"));

        assertThat(status(recusado)).isEqualTo("2");
        assertThat(erro(recusado)).contains("E9007");
        assertThat(logs(900007, "1", 0)).isEqualTo(1);
        assertThat(status(invalido)).isEqualTo("1");
        assertThat(erro(invalido)).contains("xNome");
        assertThat(logs(900006, "0", 0)).isZero();
    }

    private int naFila(int cod) {
        return jdbc.queryForObject("select count(*) from LI_NFSE_ENVIO_QUEUE where COD_NEQ = ?", Integer.class, cod);
    }

    private String status(int cod) {
        return jdbc.queryForObject("select STATUS_NEQ from LI_NFSE_ENVIO_QUEUE where COD_NEQ = ?", String.class, cod).trim();
    }

    private String erro(int cod) {
        return jdbc.queryForObject("select RETORNO_ERRO_NEQ from LI_NFSE_ENVIO_QUEUE where COD_NEQ = ?", String.class, cod);
    }

    private int logs(long codNfs, String tipo, int status) {
        return jdbc.queryForObject("select count(*) from LI_NFSE_ENVIO_LOG where COD_NFS_NEN = ? and TIPO_DOC_NEN = ? and STATUS_NEN = ?",
                Integer.class, codNfs, tipo, status);
    }
}
