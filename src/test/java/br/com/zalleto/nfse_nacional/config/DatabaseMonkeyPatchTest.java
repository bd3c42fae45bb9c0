/*
 * Spring Boot integration test of DatabaseMonkeyPatch. It checks that the patches applied at
 * context start are logged in LI_NFSE_UPDATE_LOG with a hash, that a later executeDailyPatches
 * call runs only versions above the highest logged one, and that parseSqlScript splits a script
 * into statements. The first test relies on the run made at startup, then rewrites the log and
 * calls the bean directly.
 */
package br.com.zalleto.nfse_nacional.config;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Patches in src/test/resources/db/patch: V10 and V11 (V11 with comments and a multi-line statement).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DatabaseMonkeyPatchTest {

    @Autowired
    DatabaseMonkeyPatch databaseMonkeyPatch;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @Test
    void rodaSoOsPatchesAcimaDaUltimaVersaoRegistrada() throws Exception {
        // the log was empty when the context started, so both ran and were logged
        assertThat(jdbcTemplate.queryForList("select VERSAO_NUL from LI_NFSE_UPDATE_LOG where HASH_NUL is not null", Integer.class))
                .contains(10, 11);

        // Clearing codes 9910 and 9911 and leaving only version 10 in the log means any of these
        // rows that comes back was written by the next call. Only 9911 returning shows that
        // version 11 ran and version 10 was skipped.
        jdbcTemplate.update("delete from GR_BACEN where COD_BCE in (?, ?)", 9910, 9911);
        jdbcTemplate.update("delete from LI_NFSE_UPDATE_LOG");
        jdbcTemplate.update("insert into LI_NFSE_UPDATE_LOG (VERSAO_NUL, HASH_NUL, DTA_EXEC_NUL) values (?, ?, current_timestamp)", 10, "x");

        databaseMonkeyPatch.executeDailyPatches();

        assertThat(jdbcTemplate.queryForList("select COD_BCE from GR_BACEN where COD_BCE in (?, ?)", Integer.class, 9910, 9911))
                .containsExactly(9911);
        // The new log entry must both raise the highest version to 11 and carry a 64-character
        // hash. The placeholder hash "x" written for version 10 is never compared.
        assertThat(jdbcTemplate.queryForObject("select max(VERSAO_NUL) from LI_NFSE_UPDATE_LOG", Integer.class)).isEqualTo(11);
        assertThat(jdbcTemplate.queryForObject("select HASH_NUL from LI_NFSE_UPDATE_LOG where VERSAO_NUL = ?", String.class, 11)).hasSize(64);
    }

    @Test
    void parseSqlScriptSeparaInstrucoesIgnorandoComentarios() {
        assertThat(DatabaseMonkeyPatch.parseSqlScript("""
                /* block
                   ; inside the comment */
                CREATE TABLE T (
                  A INT -- column; with a semicolon
                );
                -- comment-only line
                UPDATE T SET A = 1;
                no semicolon
                """))
                .containsExactly("CREATE TABLE T ( A INT )", "UPDATE T SET A = 1");
    }
}
