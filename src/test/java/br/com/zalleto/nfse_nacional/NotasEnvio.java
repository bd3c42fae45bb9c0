/*
 * Shared helpers for the sending, download and validation tests. carregar loads the SQL fixture
 * only when it is missing, and enfileirar queues a document with status '0'. aguardar polls a
 * condition until it holds or 40 seconds pass. carregar is synchronized so that two callers in one
 * JVM cannot run the script twice.
 */
package br.com.zalleto.nfse_nacional;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;

import static org.assertj.core.api.Assertions.fail;

/**
 * Test data of src/test/resources/notas-envio.sql (loaded once per database) and the sending queue.
 */
final class NotasEnvio {

    private NotasEnvio() {
    }

    static synchronized void carregar(JdbcTemplate jdbc) throws Exception {
        // Note 900001 marks that the script already ran against this database.
        if (jdbc.queryForObject("select count(*) from LI_NOTAFISCAL where COD_NFS = ?", Integer.class, 900001) > 0) {
            return;
        }
        // the file's COMMIT is for isql-fb; here JdbcTemplate commits each statement
        String sql = new ClassPathResource("notas-envio.sql").getContentAsString(StandardCharsets.UTF_8).replace("COMMIT;", "");
        // ScriptUtils needs a raw Connection, and try-with-resources closes it back to the pool
        // even if the script fails.
        try (var con = jdbc.getDataSource().getConnection()) {
            ScriptUtils.executeSqlScript(con, new ByteArrayResource(sql.getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** tipo '0' NFS-e, '1' cancellation. */
    static int enfileirar(JdbcTemplate jdbc, String tipo, String versao, long codNfs) {
        // Reads the next value of the GEN_LI_NFSE_ENVIO sequence, queried from the one-row
        // rdb$database table, so COD_NEQ stays unique across tests.
        int cod = jdbc.queryForObject("select next value for GEN_LI_NFSE_ENVIO from rdb$database", Integer.class);
        jdbc.update("insert into LI_NFSE_ENVIO_QUEUE (COD_NEQ, TIPO_DOC_NEQ, DTA_INC_NEQ, STATUS_NEQ, VERSAO_XML_NEQ, COD_NFS_NEQ)"
                + " values (?, ?, current_timestamp, ?, ?, ?)", cod, tipo, "0", versao, codNfs);
        return cod;
    }

    static void aguardar(String descricao, BooleanSupplier condicao) throws InterruptedException {
        long fim = System.nanoTime() + Duration.ofSeconds(40).toNanos();
        while (!condicao.getAsBoolean()) {
            // The condition is checked before the deadline, so one met just at the limit still
            // passes; fail throws and ends the loop.
            if (System.nanoTime() > fim) {
                fail("Tempo esgotado aguardando: " + descricao);
            }
            // Sleeping 300 ms between checks allows about 133 polls in the 40-second window.
            Thread.sleep(300);
        }
    }
}
