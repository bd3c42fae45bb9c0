/*
 * At startup, checks that the LI_NFSE_UPDATE_LOG table exists in the Firebird system catalog, then
 * brings the database up to date from classpath scripts named db/patch/V*.sql. Only scripts whose
 * number is above the highest version already logged are run, in ascending order. Each script is
 * split into single statements, executed one by one, and then logged with its version and a
 * SHA-256 hash of its normalized text. Running version 2 pauses the chain for one hour before
 * later scripts. executeDailyPatches offers the same sequence for callers outside startup.
 */
package br.com.zalleto.nfse_nacional.config;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class DatabaseMonkeyPatch implements CommandLineRunner {

    private final JdbcTemplate jdbcTemplate;
    private final org.springframework.core.io.support.ResourcePatternResolver resourceResolver;

    /**
     * Only used in the startup log message; it does not select which scripts run.
     */
    @Value("${spring.application.version:1.4.3}")
    private String currentVersion;

    @Override
    public void run(String... args) {
        log.info("Iniciando execução de monkey patches para a versão: {}", currentVersion);
        // Any failure is logged and swallowed, so application startup continues even if a patch
        // fails.
        try {
            if (logTableExists()) {
                executeMigrations();
            }
        } catch (Exception e) {
            log.error("Erro durante atualização do banco de dados", e);
        }
    }

    /**
     * Unlike run, exceptions propagate to the caller: IOException from the resource lookup and
     * RuntimeException from a failing script.
     */
    public void executeDailyPatches() throws java.io.IOException {
        if (logTableExists()) {
            executeMigrations();
        }
    }

    private boolean logTableExists() {
        try {
            Integer count = jdbcTemplate.queryForObject("""
                    SELECT COUNT(*)
                    FROM RDB$RELATIONS
                    WHERE RDB$RELATION_NAME = 'LI_NFSE_UPDATE_LOG'
                    """, Integer.class);
            // A null or zero count both mean the table is missing; a query error is treated the
            // same way below.
            if (count == null || count == 0) {
                log.info("Tabela LI_NFSE_UPDATE_LOG não encontrada. Atualize o TABDEF...");
                return false;
            }
        } catch (Exception e) {
            log.info("Tabela LI_NFSE_UPDATE_LOG não encontrada. Atualize o TABDEF...");
            return false;
        }
        return true;
    }

    private void executeMigrations() throws java.io.IOException {
        Resource[] resources = resourceResolver.getResources("classpath:db/patch/V*.sql");

        // getLastExecuted is queried once per resource inside the filter, but toList finishes
        // before the loop starts, so every comparison sees the version logged before any script in
        // this pass runs.
        List<Resource> toExecute = Arrays.stream(resources)
                .filter(res -> getVersionFromFileName(Objects.requireNonNull(res.getFilename())) > getLastExecuted())
                .sorted(Comparator.comparingInt(res -> getVersionFromFileName(res.getFilename())))
                .toList();

        for (Resource resource : toExecute) {
            int version = getVersionFromFileName(Objects.requireNonNull(resource.getFilename()));
            executeScript(resource);
            // The pause blocks the calling thread, which is the startup thread when reached
            // through run.
            if (version == 2) {
                log.info("Script V2 executado. Aguardando 1 hora para prosseguir com os demais scripts...");
                try {
                    TimeUnit.HOURS.sleep(1);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the exception stops all remaining
                    // scripts in this pass.
                    Thread.currentThread().interrupt();
                    throw new RuntimeException("Aguarde interrompido durante execução do script V2", e);
                }
            }
        }
    }

    private void executeScript(Resource resource) {
        try (InputStream is = resource.getInputStream()) {
            String patchSql = new String(is.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            String hash = generateHash(patchSql);

            List<String> commands = parseSqlScript(patchSql);

            for (String sql : commands) {
                try {
                    jdbcTemplate.execute(sql);
                } catch (Exception e) {
                    // Identifica exatamente qual instrução falhou
                    throw new RuntimeException("Erro no comando [" + sql + "] do arquivo " + resource.getFilename(), e);
                }
            }
            // The log row is written only after every statement succeeds, so a failed script is
            // not recorded and is tried again on the next pass.
            markAsExecuted(getVersionFromFileName(Objects.requireNonNull(resource.getFilename())), hash);
            log.info("Executado com sucesso: {}", resource.getFilename());
        } catch (Exception e) {
            throw new RuntimeException("Erro ao executar script " + resource.getFilename(), e);
        }
    }

    private int getVersionFromFileName(String filename) {
        // For example, "V12__add_col.sql" splits to "V12", loses its V and gives 12. A name
        // without a numeric prefix throws NumberFormatException.
        return Integer.parseInt(filename.split("__")[0].replace("V", ""));
    }

    private int getLastExecuted() {
        // coalesce makes an empty log return 0, so every script numbered 1 or higher is eligible.
        return jdbcTemplate.queryForObject(
                "SELECT coalesce(max(VERSAO_NUL), 0) FROM LI_NFSE_UPDATE_LOG",
                Integer.class);
    }

    private void markAsExecuted(int version, String hash) {
        jdbcTemplate.update(
                "INSERT INTO LI_NFSE_UPDATE_LOG (VERSAO_NUL, HASH_NUL, DTA_EXEC_NUL) VALUES (?, ?, ?)",
                version, hash, java.time.LocalDateTime.now());
    }

    public static List<String> parseSqlScript(String script) {
        List<String> commands = new ArrayList<>();

        // Remove blocos /* */ (multiline) primeiro, pois o regex pode ser afetado por
        // quebras de linha
        String noBlockComments = script.replaceAll("/\\*([\\s\\S]*?)\\*/", "");

        // Agora processa linha a linha
        String[] lines = noBlockComments.split("\\r?\\n");
        StringBuilder sb = new StringBuilder();

        for (String line : lines) {
            // Remove comentários de linha (--)
            String cleanLine = line.replaceAll("--.*", "").trim();

            // A statement may span several lines. "CREATE TABLE T (" then "A INT); -- x" becomes
            // "CREATE TABLE T ( A INT)". Text after the last line ending in ';' stays in the
            // buffer and is not returned.
            if (!cleanLine.isEmpty()) {
                // Se não é comentário vazio, adiciona ao buffer SEM trim de espaços internos
                // (só o trim do contorno já foi feito)
                sb.append(cleanLine).append(" ");

                // Se a linha termina com ponto e vírgula, assumimos fim do comando
                if (cleanLine.endsWith(";")) {
                    // Remove o ; final e adiciona na lista
                    String finalSql = sb.toString().trim();
                    // Removemos o ; do final
                    finalSql = finalSql.replaceAll(";$", "");
                    commands.add(finalSql);
                    sb.setLength(0);
                }
            }
        }
        return commands;
    }

    private String generateHash(String sql) throws NoSuchAlgorithmException {
        if (sql == null)
            return null;

        // Lowercasing, dropping comments and collapsing whitespace make scripts that differ only
        // in case, comments or spacing produce the same hash.
        String normalizedSql = sql.toLowerCase()
                .replaceAll("--.*", "") // remove comentários de linha
                .replaceAll("/\\*.*?\\*/", "") // remove comentários de bloco
                .replaceAll("\\s+", " ") // colapsa espaços em branco
                .trim();

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hashBytes = digest.digest(normalizedSql.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Produces 64 lowercase hex characters from the 32-byte digest.
        return java.util.HexFormat.of().formatHex(hashBytes);
    }
}
