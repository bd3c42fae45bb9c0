/*
 * Reads Firebird sequence generators through gen_id on rdb$database. genId advances a generator by
 * one and returns the new value, while currentId uses step 0 to read it unchanged. The public
 * methods are synchronized on this bean, so calls through it run one at a time.
 */
package br.com.zalleto.nfse_nacional.services;

import java.util.regex.Pattern;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class FirebirdService {

    // Generator names are put into the SQL text, so only plain identifiers are accepted
    private static final Pattern GENERATOR_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$]*");

    private final JdbcTemplate jdbcTemplate;

    /**
     * Constant names are passed to SQL as they are, so each must match a generator name in the
     * database.
     */
    public enum Generators {
        GEN_LI_MOBIL_NONAUTO,
        GEN_LI_NOTAFISCAL,
        GEN_NUMERO_DFE,
    }

    public Number genId(Generators generator) {
        return genId(generator.name());
    }

    public synchronized Number genId(String generator) {
        return _genId(generator, 1);
    }

    /**
     * Next DFS-e number (nDFSe) from the GEN_NUMERO_DFE generator.
     */
    public synchronized Long generateNDFSe() {
        return genId(Generators.GEN_NUMERO_DFE).longValue();
    }

    public synchronized Number currentId(String generator) {
        return _genId(generator, 0);
    }

    private Number _genId(String generator, int step) {
        // Any name failing the pattern, such as one with a space or parenthesis, is rejected
        // before the SQL is built.
        if (generator == null || !GENERATOR_NAME.matcher(generator).matches()) {
            throw new IllegalArgumentException("Invalid generator name: " + generator);
        }
        String sql = "select gen_id(" + generator + ", " + step + ") from rdb$database";
        return jdbcTemplate.queryForObject(sql, Number.class);
    }

    public FirebirdService(final JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }
}
