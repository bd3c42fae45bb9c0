/*
 * Stand-in for SIA, the municipality's back-office API, as the program uses it through client/ApiSiaClient,
 * ApiSiaClientConfig, ApiSiaClientAuthWrapper, SiaTokenHolder, utils/ApiUtil and config/WebConfig. Plain HTTP on
 * the program's Firebird database (Jaybird), so the rows it writes are the ones the program then re-reads.
 *   GET  /auth/login (Authorization: <key>, x-system: <system>)   token {access, refresh}; 401 for a wrong key
 *   GET  /auth/ping, /sia/principal/ping, /sia/mobiliario/ping      PingStatus (principal/mobiliario ask the DB)
 *   every other call needs "Authorization: Bearer <access>" (401 otherwise):
 *   GET  /sia/principal/configuracoes/itens?fields=campo,eq,valor   items of configuracoes.json
 *   GET  /fluxo/atributos/mascaras?id_system=N                      masks of mascaras.json
 *   GET  /sia/principal/contribuintes/{codCnt}, POST /sia/principal/contribuintes  (GrContribuinteDTO, snake_case)
 *   GET  /sia/mobiliario/empresas/{codMbl},     POST /sia/mobiliario/empresas      (LiMobilDTO, snake_case)
 * JSON keys are the tables' column names in lower case (the DTOs' snake_case names), so a row is written from the
 * body's keys that name a column of the table and read back with select *. Values always go as parameters.
 * Run: java -cp "$(cat /tmp/cp.txt)" stubs/sia/SiaStub.java [--port=8092] [--dados=stubs/sia]
 *   env: SIA_PORT, SIA_KEY, SIA_SYSTEM (default: br.com.zalleto.api.sia8.key/system of SIA_PROPERTIES, default
 *   src/main/resources/application.properties), FIREBIRD_URL, FIREBIRD_USER (SYSDBA), FIREBIRD_PASSWORD (default:
 *   ISC_PASSWORD of /etc/firebird/3.0/SYSDBA.password).
 */
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.sql.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SiaStub {
    static final ObjectMapper JSON = new ObjectMapper();
    static final long VALIDADE_TOKEN_S = 6 * 3600;
    static final String INICIO = LocalDateTime.now().withNano(0).toString();
    static String url, usuario, senha, chave, sistema;
    static JsonNode configuracoes, mascaras;
    static final Map<String, Set<String>> colunas = new ConcurrentHashMap<>();

    static class Falha extends RuntimeException {
        final int status;
        private static final long serialVersionUID = 1L;
        Falha(int status, String msg) { super(msg); this.status = status; }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(opt(args, "port", "SIA_PORT", "8092"));
        Path dados = Path.of(opt(args, "dados", "SIA_DATA_DIR", "stubs/sia"));
        configuracoes = JSON.readTree(dados.resolve("configuracoes.json").toFile());
        mascaras = JSON.readTree(dados.resolve("mascaras.json").toFile());
        Properties app = ler(opt(args, "properties", "SIA_PROPERTIES", "src/main/resources/application.properties"));
        chave = opt(args, "key", "SIA_KEY", app.getProperty("br.com.zalleto.api.sia8.key", "chave-local-sia"));
        sistema = opt(args, "system", "SIA_SYSTEM", app.getProperty("br.com.zalleto.api.sia8.system", "NFSE"));
        url = opt(args, "url", "FIREBIRD_URL", "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/nfse.fdb?encoding=UTF8");
        usuario = opt(args, "user", "FIREBIRD_USER", "SYSDBA");
        senha = opt(args, "password", "FIREBIRD_PASSWORD", "");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", SiaStub::tratar);
        server.start();
        log("SIA stand-in ouvindo na porta %d; sistema %s; banco %s", port, sistema, url);
    }

    static String opt(String[] args, String nome, String env, String padrao) {
        for (String a : args) if (a.startsWith("--" + nome + "=")) return a.substring(nome.length() + 3);
        String v = System.getenv(env);
        return v == null || v.isBlank() ? padrao : v;
    }

    static Properties ler(String arquivo) {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(arquivo)) {
            p.load(in);
        } catch (Exception e) {
            // optional file
        }
        return p;
    }

    static void log(String fmt, Object... a) {
        System.out.println(LocalDateTime.now() + " [sia] " + String.format(fmt, a));
    }

    static void tratar(HttpExchange ex) {
        try {
            String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath().replaceAll("/+$", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            log("%s %s %s", m, path, q);
            String[] p = path.replaceAll("^/+", "").split("/");
            if (m.equals("GET") && path.equals("/auth/login")) {
                responder(ex, 200, login(ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("x-system")));
            } else if (m.equals("GET") && path.equals("/auth/ping")) {
                responder(ex, 200, ping("auth", true));
            } else if (m.equals("GET") && (path.equals("/sia/principal/ping") || path.equals("/sia/mobiliario/ping"))) {
                responder(ex, 200, ping(p[1], bancoOnline()));
            } else if (!tokenValido(ex.getRequestHeaders().getFirst("Authorization"))) {
                responder(ex, 401, mensagem("Token ausente, inválido ou expirado"));
            } else if (m.equals("GET") && path.equals("/sia/principal/configuracoes/itens")) {
                responder(ex, 200, filtrarItens(q.getOrDefault("fields", "")));
            } else if (m.equals("GET") && path.equals("/fluxo/atributos/mascaras")) {
                JsonNode l = mascaras.get(q.getOrDefault("id_system", ""));
                responder(ex, 200, l == null ? JSON.createArrayNode() : l);
            } else if (m.equals("GET") && p.length == 4 && path.startsWith("/sia/principal/contribuintes/")) {
                try (Connection c = conexao()) {
                    responder(ex, 200, contribuinte(c, URLDecoder.decode(p[3], StandardCharsets.UTF_8)));
                }
            } else if (m.equals("POST") && path.equals("/sia/principal/contribuintes")) {
                responder(ex, 201, inserirContribuinte(JSON.readTree(ex.getRequestBody())));
            } else if (m.equals("GET") && p.length == 4 && path.startsWith("/sia/mobiliario/empresas/")) {
                try (Connection c = conexao()) {
                    responder(ex, 200, empresa(c, Integer.parseInt(p[3])));
                }
            } else if (m.equals("POST") && path.equals("/sia/mobiliario/empresas")) {
                responder(ex, 201, inserirEmpresa(JSON.readTree(ex.getRequestBody())));
            } else {
                responder(ex, 404, mensagem("Recurso não encontrado: " + m + " " + path));
            }
        } catch (Falha e) {
            log("Recusado %d: %s", e.status, e.getMessage());
            responderSemFalha(ex, e.status, mensagem(e.getMessage()));
        } catch (NumberFormatException e) {
            responderSemFalha(ex, 400, mensagem("Código numérico inválido: " + e.getMessage()));
        } catch (Exception e) {
            log("Erro inesperado: %s", e);
            responderSemFalha(ex, 500, mensagem(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /* ---------------- auth, pings, data files ---------------- */

    static ObjectNode login(String key, String system) throws Exception {
        if (!chave.equals(key) || !sistema.equals(system)) throw new Falha(401, "Chave de acesso ou sistema inválido");
        long expira = Instant.now().getEpochSecond() + VALIDADE_TOKEN_S;
        ObjectNode t = JSON.createObjectNode();
        t.put("access", assinar("access|" + system + "|" + expira));
        t.put("refresh", assinar("refresh|" + system + "|" + (expira + VALIDADE_TOKEN_S)));
        return t;
    }

    /** Stateless token: payload.HMAC(key, payload); survives a restart of the stand-in. */
    static String assinar(String conteudo) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(chave.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(conteudo.getBytes(StandardCharsets.UTF_8));
        return payload + "." + HexFormat.of().formatHex(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
    }

    static boolean tokenValido(String auth) throws Exception {
        if (auth == null || !auth.startsWith("Bearer ")) return false;
        String token = auth.substring(7).trim();
        int ponto = token.indexOf('.');
        if (ponto < 0) return false;
        String[] c = new String(Base64.getUrlDecoder().decode(token.substring(0, ponto)), StandardCharsets.UTF_8).split("\\|");
        return c.length == 3 && c[0].equals("access") && assinar(String.join("|", c)).equals(token)
                && Long.parseLong(c[2]) > Instant.now().getEpochSecond();
    }

    static ObjectNode ping(String server, boolean online) {
        ObjectNode o = JSON.createObjectNode();
        o.put("server", server);
        o.put("serverStatus", online ? "online" : "offline");
        o.put("serverVersion", "sia-stub");
        o.put("serverStarted", INICIO);
        o.put("companyName", "SIA (stand-in local)");
        return o;
    }

    static boolean bancoOnline() {
        try (Connection c = conexao(); Statement s = c.createStatement()) {
            return s.executeQuery("select 1 from rdb$database").next();
        } catch (SQLException e) {
            log("Banco indisponível: %s", e.getMessage());
            return false;
        }
    }

    /** fields = "campo,eq,valor" (only eq). */
    static ArrayNode filtrarItens(String fields) {
        String[] f = fields.split(",", 3);
        if (f.length != 3 || !f[1].equals("eq")) throw new Falha(400, "Filtro inválido (esperado campo,eq,valor): " + fields);
        ArrayNode r = JSON.createArrayNode();
        configuracoes.forEach(i -> { if (i.has(f[0]) && i.get(f[0]).asText().equals(f[2])) r.add(i); });
        return r;
    }

    /* ---------------- contribuintes ---------------- */

    static ObjectNode contribuinte(Connection c, String codCnt) throws SQLException {
        ObjectNode cnt = primeiro(consultar(c, "select * from GR_CONTRIBUINTES where COD_CNT = ?", codCnt));
        if (cnt == null) throw new Falha(404, "Contribuinte não encontrado: " + codCnt);
        cnt.set("juridica", JSON.valueToTree(consultar(c, "select * from GR_CONTRIBUINTES_JURIDICA where COD_CNT_PJU = ?", codCnt)));
        List<ObjectNode> ends = consultar(c, "select e.*, ce.TIPO_CEN as TIPO_ENDERECO from GR_CONTRIBUINTES_ENDERECOS ce "
                + "join GR_ENDERECOS e on e.COD_END = ce.COD_END_CEN where ce.COD_CNT_CEN = ? order by ce.COD_CEN", codCnt);
        for (ObjectNode e : ends) {
            // an address row without its own city takes the taxpayer's registered city
            if (!e.has("cod_cid_end") && cnt.has("cod_cid_cnt")) e.set("cod_cid_end", cnt.get("cod_cid_cnt"));
            ObjectNode cid = e.has("cod_cid_end") ? primeiro(consultar(c, "select UF_CID, COD_BCE_CID from GR_CIDADE where COD_CID = ?", e.get("cod_cid_end").asInt())) : null;
            if (cid != null) e.setAll(cid);
        }
        cnt.set("enderecos", JSON.valueToTree(ends));
        if (!colunas(c, "GR_CONTRIBUINTES_CONTATO").isEmpty()) {
            cnt.set("contatos", JSON.valueToTree(consultar(c, "select cc.*, t.TIPO_TCO from GR_CONTRIBUINTES_CONTATO cc "
                    + "left join GR_TIPO_CONTATO t on t.COD_TCO = cc.COD_TCO_CCO where cc.COD_CNT_CCO = ? order by cc.COD_CCO", codCnt)));
        }
        return cnt;
    }

    static synchronized ObjectNode inserirContribuinte(JsonNode b) throws Exception {
        try (Connection c = conexao()) {
            return desfazerSeFalhar(c, () -> inserirContribuinte(c, b));
        }
    }

    interface Trabalho { ObjectNode executar() throws Exception; }

    static ObjectNode desfazerSeFalhar(Connection c, Trabalho t) throws Exception {
        try {
            return t.executar();
        } catch (Exception e) {
            c.rollback();
            throw e;
        }
    }

    static ObjectNode inserirContribuinte(Connection c, JsonNode b) throws Exception {
        String cnpj = texto(b, "cnpj_cnt"), nome = texto(b, "nome_cnt");
        if (cnpj == null || nome == null) throw new Falha(400, "cnpj_cnt e nome_cnt são obrigatórios");
        if (!consultar(c, "select COD_CNT from GR_CONTRIBUINTES where CNPJ_CNT = ?", cnpj).isEmpty()) {
            throw new Falha(409, "Já existe contribuinte com o CPF/CNPJ " + cnpj);
        }
        String cod = String.valueOf(proximo(c, "GR_CONTRIBUINTES", "cast(COD_CNT as bigint)"));
        Map<String, Object> v = escalares(b);
        ObjectNode emp = primeiro(consultar(c, "select first 1 COD_EMP from GR_CAD_EMPRESA order by COD_EMP"));
        v.put("COD_EMP_CNT", emp == null ? 1 : emp.get("cod_emp").asInt());
        v.put("COD_CNT", cod);
        v.put("DTA_INC_CNT", LocalDateTime.now());
        JsonNode end0 = b.path("enderecos").path(0);
        if (end0.hasNonNull("cod_cid_end")) {
            ObjectNode cid = primeiro(consultar(c, "select NOME_CID, CD_MUNICIPIO_CID from GR_CIDADE where COD_CID = ?", end0.get("cod_cid_end").asInt()));
            if (cid == null) throw new Falha(422, "Cidade não encontrada: " + end0.get("cod_cid_end"));
            v.put("COD_CID_CNT", end0.get("cod_cid_end").asInt());
            v.put("NOM_CID_CNT", cid.path("nome_cid").asText(null));
            v.put("CIDADE_IBGE_CNT", cid.path("cd_municipio_cid").asText(null));
        }
        if (end0.hasNonNull("cod_bce_cid")) v.put("COD_PAIS_CNT", end0.get("cod_bce_cid").asInt());
        for (JsonNode ct : b.path("contatos")) {
            String coluna = switch (ct.path("tipo_tco").asInt(-1)) { case 1 -> "EMAIL_CNT"; case 2 -> "CELULAR_CNT"; default -> null; };
            if (coluna != null) v.putIfAbsent(coluna, texto(ct, "contato_cco"));
        }
        inserir(c, "GR_CONTRIBUINTES", v);
        for (JsonNode j : b.path("juridica")) {
            Map<String, Object> vj = escalares(j);
            vj.put("COD_CNT_PJU", cod);
            inserir(c, "GR_CONTRIBUINTES_JURIDICA", vj);
            break;
        }
        for (JsonNode e : b.path("enderecos")) {
            long codEnd = inserirEndereco(c, e);
            inserir(c, "GR_CONTRIBUINTES_ENDERECOS", Map.of("COD_CEN", proximo(c, "GR_CONTRIBUINTES_ENDERECOS", "COD_CEN"),
                    "COD_CNT_CEN", cod, "COD_END_CEN", codEnd, "TIPO_CEN", e.path("tipo_endereco").asInt(0)));
        }
        if (!colunas(c, "GR_CONTRIBUINTES_CONTATO").isEmpty()) {
            for (JsonNode ct : b.path("contatos")) {
                Map<String, Object> vc = escalares(ct);
                vc.put("COD_CCO", proximo(c, "GR_CONTRIBUINTES_CONTATO", "COD_CCO"));
                vc.put("COD_CNT_CCO", cod);
                inserir(c, "GR_CONTRIBUINTES_CONTATO", vc);
            }
        }
        c.commit();
        log("Contribuinte %s cadastrado (COD_CNT %s)", cnpj, cod);
        return contribuinte(c, cod);
    }

    static long inserirEndereco(Connection c, JsonNode e) throws SQLException {
        long cod = proximo(c, "GR_ENDERECOS", "COD_END");
        Map<String, Object> v = escalares(e);
        v.put("COD_END", cod);
        v.put("EHNACIDADE_END", e.path("cod_bce_cid").asInt(1058) == 1058 ? "S" : "N");
        inserir(c, "GR_ENDERECOS", v);
        return cod;
    }

    /* ---------------- empresas (mobiliário) ---------------- */

    static ObjectNode empresa(Connection c, int codMbl) throws SQLException {
        ObjectNode m = primeiro(consultar(c, "select * from LI_MOBIL where COD_MBL = ?", codMbl));
        if (m == null) throw new Falha(404, "Empresa não encontrada: " + codMbl);
        ObjectNode cnt = contribuinte(c, m.path("cod_cnt_mbl").asText());
        JsonNode jur = cnt.path("juridica").path(0);
        m.set("cnpj_cnt", cnt.get("cnpj_cnt"));
        m.set("nome_fantasia", m.has("nome_fantasia_mbl") ? m.get("nome_fantasia_mbl") : jur.get("nome_fantasia_pju"));
        m.set("optante_simples_pju", jur.get("optantesimples_pju"));
        m.set("juridica", cnt.get("juridica"));
        m.set("enderecos", cnt.get("enderecos"));
        if (m.has("cod_end_mbl")) {
            ArrayNode ends = JSON.valueToTree(consultar(c, "select e.*, 0 as TIPO_ENDERECO from GR_ENDERECOS e where e.COD_END = ?", m.get("cod_end_mbl").asLong()));
            if (!ends.isEmpty()) m.set("enderecos", ends);
        }
        return m;
    }

    static synchronized ObjectNode inserirEmpresa(JsonNode b) throws Exception {
        try (Connection c = conexao()) {
            return desfazerSeFalhar(c, () -> inserirEmpresa(c, b));
        }
    }

    static ObjectNode inserirEmpresa(Connection c, JsonNode b) throws Exception {
        String codCnt = texto(b, "cod_cnt_mbl");
        if (codCnt == null && texto(b, "cnpj_cnt") != null) {
            ObjectNode cnt = primeiro(consultar(c, "select COD_CNT from GR_CONTRIBUINTES where CNPJ_CNT = ?", texto(b, "cnpj_cnt")));
            codCnt = cnt == null ? null : cnt.get("cod_cnt").asText();
        }
        if (codCnt == null || consultar(c, "select COD_CNT from GR_CONTRIBUINTES where COD_CNT = ?", codCnt).isEmpty()) {
            throw new Falha(422, "Contribuinte da empresa não encontrado: " + (codCnt == null ? texto(b, "cnpj_cnt") : codCnt));
        }
        int codMbl = (int) proximo(c, "LI_MOBIL", "COD_MBL");
        String codCad = texto(b, "cod_cad_mbl");
        if (codCad == null) codCad = cadastroAutomatico(codMbl);
        if (!consultar(c, "select COD_MBL from LI_MOBIL where COD_CAD_MBL = ?", codCad).isEmpty()) {
            throw new Falha(409, "Já existe empresa com o cadastro " + codCad);
        }
        Map<String, Object> v = escalares(b);
        v.put("COD_MBL", codMbl);
        v.put("COD_CAD_MBL", codCad);
        v.put("COD_CNT_MBL", codCnt);
        v.put("DTA_INC_MBL", LocalDateTime.now());
        if (texto(b, "nome_fantasia") != null) v.putIfAbsent("NOME_FANTASIA_MBL", texto(b, "nome_fantasia"));
        if (colunas(c, "LI_MOBIL").contains("COD_END_MBL") && b.path("enderecos").size() > 0) {
            v.put("COD_END_MBL", inserirEndereco(c, b.path("enderecos").get(0)));
        }
        inserir(c, "LI_MOBIL", v);
        if (consultar(c, "select COD_CNT_PJU from GR_CONTRIBUINTES_JURIDICA where COD_CNT_PJU = ?", codCnt).isEmpty()) {
            Map<String, Object> vj = escalares(b.path("juridica").path(0));
            vj.put("COD_CNT_PJU", codCnt);
            inserir(c, "GR_CONTRIBUINTES_JURIDICA", vj);
        }
        c.commit();
        log("Empresa COD_MBL %d (cadastro %s) do contribuinte %s cadastrada", codMbl, codCad, codCnt);
        return empresa(c, codMbl);
    }

    /** COD_MBL zero-padded into the digit positions of the COD_CAD_MBL mask, e.g. 7 -> "00.000.007". */
    static String cadastroAutomatico(int codMbl) {
        String mascara = null;
        for (JsonNode l : mascaras) for (JsonNode mk : l) if (mk.path("nome_atr").asText().equals("COD_CAD_MBL")) mascara = mk.path("mascara_atr").asText();
        if (mascara == null) return String.valueOf(codMbl);
        int n = mascara.replaceAll("\\D", "").length();
        String digitos = String.format("%0" + n + "d", codMbl);
        StringBuilder r = new StringBuilder();
        int i = 0;
        for (char ch : mascara.toCharArray()) r.append(Character.isDigit(ch) && i < digitos.length() ? digitos.charAt(i++) : ch);
        return r.toString();
    }

    /* ---------------- JDBC helpers ---------------- */

    static Connection conexao() throws SQLException {
        // without FIREBIRD_PASSWORD the package's file is read on each connection (a reinstall changes it)
        String s = senha.isEmpty() ? ler("/etc/firebird/3.0/SYSDBA.password").getProperty("ISC_PASSWORD", "").replace("\"", "") : senha;
        Connection c = DriverManager.getConnection(url, usuario, s);
        c.setAutoCommit(false);
        return c;
    }

    static Set<String> colunas(Connection c, String tabela) throws SQLException {
        Set<String> s = colunas.get(tabela);
        if (s != null) return s;
        s = new HashSet<>();
        for (ObjectNode r : consultar(c, "select trim(RDB$FIELD_NAME) as N from RDB$RELATION_FIELDS where RDB$RELATION_NAME = ?", tabela)) {
            s.add(r.get("n").asText());
        }
        colunas.put(tabela, s);
        return s;
    }

    /** Rows as JSON objects keyed by the lower-case column label; nulls and blobs left out, CHAR padding trimmed. */
    static List<ObjectNode> consultar(Connection c, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            List<ObjectNode> linhas = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    ObjectNode o = JSON.createObjectNode();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        Object val = rs.getObject(i);
                        String k = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
                        if (val instanceof String s) o.put(k, s.stripTrailing());
                        else if (val instanceof Timestamp t) o.put(k, t.toLocalDateTime().toString());
                        else if (val instanceof java.sql.Date d) o.put(k, d.toLocalDate().toString());
                        else if (val instanceof Number || val instanceof Boolean) o.set(k, JSON.valueToTree(val));
                    }
                    linhas.add(o);
                }
            }
            return linhas;
        }
    }

    static ObjectNode primeiro(List<ObjectNode> l) {
        return l.isEmpty() ? null : l.getFirst();
    }

    /** Only the columns the table has; column names come from the catalog, values are parameters. */
    static void inserir(Connection c, String tabela, Map<String, Object> valores) throws SQLException {
        Set<String> cols = colunas(c, tabela);
        List<String> nomes = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        valores.forEach((k, v) -> { if (v != null && cols.contains(k)) { nomes.add(k); vals.add(v); } });
        String sql = "insert into " + tabela + " (" + String.join(", ", nomes) + ") values ("
                + String.join(", ", Collections.nCopies(nomes.size(), "?")) + ")";
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < vals.size(); i++) ps.setObject(i + 1, vals.get(i));
            ps.executeUpdate();
        }
    }

    static long proximo(Connection c, String tabela, String expressao) throws SQLException {
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("select coalesce(max(" + expressao + "), 0) + 1 from " + tabela)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /** Scalar members of a JSON object as UPPER_CASE column -> value (S/N for booleans). */
    static Map<String, Object> escalares(JsonNode o) {
        Map<String, Object> m = new LinkedHashMap<>();
        o.properties().forEach(e -> {
            JsonNode v = e.getValue();
            Object val = v.isTextual() ? v.asText() : v.isIntegralNumber() ? (Object) v.asLong()
                    : v.isNumber() ? (Object) v.asDouble() : v.isBoolean() ? (v.asBoolean() ? "S" : "N") : null;
            if (val != null) m.put(e.getKey().toUpperCase(Locale.ROOT), val);
        });
        return m;
    }

    static String texto(JsonNode o, String campo) {
        JsonNode v = o.get(campo);
        return v == null || v.isNull() || v.asText().isBlank() ? null : v.asText();
    }

    static ObjectNode mensagem(String msg) {
        ObjectNode o = JSON.createObjectNode();
        o.put("message", msg);
        return o;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String par : raw.split("&")) {
                String[] kv = par.split("=", 2);
                m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return m;
    }

    static void responder(HttpExchange ex, int status, JsonNode body) throws Exception {
        byte[] b = JSON.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    static void responderSemFalha(HttpExchange ex, int status, JsonNode body) {
        try {
            responder(ex, status, body);
        } catch (Exception ignored) {
            // headers already sent
        }
    }
}
