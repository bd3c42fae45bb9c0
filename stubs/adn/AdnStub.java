/*
 * Stand-in for ADN, the national NFS-e environment (Ambiente de Dados Nacional), as the program uses it through
 * client/AdnClient and client/AdnClientConfig. Plain HTTP (AdnClientConfig only sets an SSL socket factory, which
 * plain HTTP ignores). Endpoints:
 *   POST /dfe                                   receives signed NFS-e and events (checks each XML signature)
 *   GET  /municipios/dfe/{ultimoNSU}?lote=      distributes the stored documents past an NSU (404 when none)
 *   GET  /municipios/NFSe/{chave}/eventos       the events stored for a key (404 when none)
 *   GET  /parametrizacao/{codigo}/convenio      the municipality's parametrization from convenio.json (404 unknown)
 * An e105102 whose chSubstituta is its own chNFSe is refused (E9007).
 * Documents are kept as NSU-numbered files in the data folder. XML files dropped into the inbox folder (documents
 * issued elsewhere for the municipality) get the next NSUs on the next request, unsigned is fine; then they move to
 * inbox/done (or inbox/erro when unreadable). Error codes other than E1268 (key already received) are this
 * stand-in's own.
 * Run: java -cp "$(cat /tmp/cp.txt)" stubs/adn/AdnStub.java [--port=8091] [--data=DIR] [--inbox=DIR]
 *      [--convenio=stubs/adn/convenio.json] [--municipio=IBGE]   (env: ADN_PORT, ADN_DATA_DIR, ADN_INBOX,
 *      ADN_CONVENIO, ADN_MUNICIPIO; --municipio adds that code with the parameters of the "padrao" entry)
 */
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.xml.crypto.*;
import javax.xml.crypto.dsig.*;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class AdnStub {
    static final ObjectMapper JSON = new ObjectMapper();
    static final ZoneId ZONA = ZoneId.of("America/Sao_Paulo");
    static final int LOTE_MAX = 50;

    record Doc(long nsu, String chave, String tipo, String evento, String dataHora, Path arquivo) {}

    static class DocInvalido extends Exception {
        final String codigo;
        String chave;
        DocInvalido(String codigo, String msg) { super(msg); this.codigo = codigo; }
        DocInvalido chave(String c) { chave = c; return this; }
    }

    static Path dataDir, inbox;
    static final TreeMap<Long, Doc> docs = new TreeMap<>();
    static final Set<String> chavesNfse = new HashSet<>();
    static final Set<String> eventosRecebidos = new HashSet<>();
    static final Map<String, JsonNode> convenios = new HashMap<>();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(opt(args, "port", "ADN_PORT", "8091"));
        dataDir = Path.of(opt(args, "data", "ADN_DATA_DIR", "target/stubs/adn/data"));
        inbox = Path.of(opt(args, "inbox", "ADN_INBOX", "target/stubs/adn/inbox"));
        Files.createDirectories(dataDir);
        Files.createDirectories(inbox.resolve("done"));
        Files.createDirectories(inbox.resolve("erro"));
        JsonNode conv = JSON.readTree(Path.of(opt(args, "convenio", "ADN_CONVENIO", "stubs/adn/convenio.json")).toFile());
        conv.properties().forEach(e -> convenios.put(e.getKey(), e.getValue()));
        String municipio = opt(args, "municipio", "ADN_MUNICIPIO", "");
        if (!municipio.isBlank() && convenios.containsKey("padrao")) {
            convenios.putIfAbsent(municipio.trim(), convenios.get("padrao"));
        }
        carregarArmazenados();

        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", AdnStub::tratar);
        server.start();
        log("ADN stand-in ouvindo na porta %d; %d documentos armazenados em %s; inbox %s", port, docs.size(), dataDir, inbox);
    }

    static String opt(String[] args, String nome, String env, String padrao) {
        for (String a : args) if (a.startsWith("--" + nome + "=")) return a.substring(nome.length() + 3);
        String v = System.getenv(env);
        return v == null || v.isBlank() ? padrao : v;
    }

    static void log(String fmt, Object... a) {
        System.out.println(LocalDateTime.now() + " [adn] " + String.format(fmt, a));
    }

    static void tratar(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String metodo = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            log("%s %s %s", metodo, path, q);
            String[] p = path.replaceAll("^/+|/+$", "").split("/");
            if (metodo.equals("POST") && path.equals("/dfe")) {
                responder(ex, 200, receberLote(JSON.readTree(ex.getRequestBody())));
            } else if (metodo.equals("GET") && p.length == 3 && p[0].equals("municipios") && p[1].equals("dfe")) {
                if (!q.getOrDefault("tipoNSU", "DISTRIBUICAO").equals("DISTRIBUICAO")) {
                    responder(ex, 400, erroSimples("E9004", "tipoNSU não suportado: " + q.get("tipoNSU")));
                    return;
                }
                long ultimo = Long.parseLong(p[2]);
                int max = Boolean.parseBoolean(q.getOrDefault("lote", "true")) ? LOTE_MAX : 1;
                List<Doc> lista;
                synchronized (AdnStub.class) {
                    lerInbox();
                    lista = docs.tailMap(ultimo, false).values().stream().limit(max).toList();
                }
                responderLista(ex, lista);
            } else if (metodo.equals("GET") && p.length == 4 && p[0].equals("municipios") && p[1].equals("NFSe") && p[3].equals("eventos")) {
                List<Doc> lista;
                synchronized (AdnStub.class) {
                    lerInbox();
                    lista = docs.values().stream().filter(d -> d.tipo().equals("EVENTO") && d.chave().equals(p[2])).toList();
                }
                responderLista(ex, lista);
            } else if (metodo.equals("GET") && p.length == 3 && p[0].equals("parametrizacao") && p[2].equals("convenio")) {
                JsonNode c = convenios.get(p[1]);
                if (c == null) responder(ex, 404, erroSimples("E9005", "Município não conveniado: " + p[1]));
                else responder(ex, 200, c);
            } else {
                responder(ex, 404, erroSimples("E9000", "Recurso não encontrado: " + metodo + " " + path));
            }
        } catch (NumberFormatException e) {
            responderSemFalha(ex, 400, erroSimples("E9006", "Parâmetro numérico inválido: " + e.getMessage()));
        } catch (Exception e) {
            log("Erro inesperado: %s", e);
            responderSemFalha(ex, 500, erroSimples("E9999", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /* ---------------- POST /dfe ---------------- */

    static ObjectNode receberLote(JsonNode body) {
        ObjectNode resp = cabecalho();
        ArrayNode lote = resp.putArray("Lote");
        JsonNode itens = body.get("LoteXmlGZipB64");
        if (itens == null || !itens.isArray()) {
            resp.put("StatusProcessamento", "PROCESSADO_COM_ERROS");
            resp.set("Erros", JSON.createArrayNode().add(erro("E9001", "Lote sem LoteXmlGZipB64", null)));
            return resp;
        }
        for (JsonNode item : itens) {
            ObjectNode r = lote.addObject();
            try {
                byte[] xml = gunzip(Base64.getDecoder().decode(item.asText()));
                Document doc = parse(xml);
                verificarAssinaturas(doc);
                synchronized (AdnStub.class) {
                    Doc d = armazenar(xml, doc, true);
                    r.put("ChaveAcesso", d.chave());
                    r.put("NsuRecepcao", String.valueOf(d.nsu()));
                    r.put("StatusProcessamento", "PROCESSADO_COM_SUCESSO");
                    r.putArray("Alertas");
                    r.putArray("Erros");
                    log("Recebido %s chave %s -> NSU %d", d.tipo(), d.chave(), d.nsu());
                }
            } catch (DocInvalido e) {
                log("Documento recusado (%s): %s", e.codigo, e.getMessage());
                if (e.chave != null) r.put("ChaveAcesso", e.chave);
                r.put("StatusProcessamento", "PROCESSADO_COM_ERROS");
                r.putArray("Alertas");
                r.putArray("Erros").add(erro(e.codigo, e.getMessage(), null));
            } catch (Exception e) {
                log("Documento ilegível: %s", e);
                r.put("StatusProcessamento", "PROCESSADO_COM_ERROS");
                r.putArray("Alertas");
                r.putArray("Erros").add(erro("E9001", "Documento ilegível (base64, gzip ou XML)", String.valueOf(e.getMessage())));
            }
        }
        return resp;
    }

    static void verificarAssinaturas(Document doc) throws Exception {
        NodeList assinaturas = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (assinaturas.getLength() == 0) throw new DocInvalido("E9002", "Documento sem assinatura");
        XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
        for (int i = 0; i < assinaturas.getLength(); i++) {
            Element sig = (Element) assinaturas.item(i);
            DOMValidateContext ctx = new DOMValidateContext(new ChaveDoCertificado(), sig);
            // the national layout signs with RSA-SHA1, which the JDK's secure validation refuses
            ctx.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
            XMLSignature s = fac.unmarshalXMLSignature(ctx);
            boolean valida;
            try {
                valida = s.validate(ctx);
            } catch (XMLSignatureException e) {
                throw new DocInvalido("E9002", "Assinatura inválida: " + e.getMessage());
            }
            if (!valida) throw new DocInvalido("E9002", "Assinatura inválida: o conteúdo assinado não confere");
            // the signature must cover its sibling element (infNFSe, infDPS, infEvento, infPedReg) or the whole document
            String uri = s.getSignedInfo().getReferences().getFirst().getURI();
            boolean irmao = false;
            for (Node n = sig.getParentNode().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element el && !el.equals(sig) && uri.equals("#" + el.getAttribute("Id"))) irmao = true;
            }
            // an empty URI covers the whole document, and so the sibling too
            if (!irmao && !uri.isEmpty()) throw new DocInvalido("E9002", "Assinatura não referencia o elemento irmão: " + uri);
        }
    }

    /**
     * The key comes from the first X509Certificate found in KeyInfo. Its issuer, validity period
     * and owner are never checked, so a self-signed certificate passes here. The national
     * environment, by contrast, accepts only ICP-Brasil certificates for signing NFS-e documents.
     */
    static class ChaveDoCertificado extends KeySelector {
        @Override
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
                throws KeySelectorException {
            if (keyInfo != null) {
                for (Object o : keyInfo.getContent()) {
                    if (o instanceof X509Data x) {
                        for (Object c : x.getContent()) {
                            if (c instanceof X509Certificate cert) {
                                Key k = cert.getPublicKey();
                                return () -> k;
                            }
                        }
                    }
                }
            }
            throw new KeySelectorException("KeyInfo sem X509Certificate");
        }
    }

    /* ---------------- storage ---------------- */

    /** Caller holds the class lock. */
    static Doc armazenar(byte[] xml, Document doc, boolean recusarRepetido) throws Exception {
        String[] meta = metadados(doc);
        String chave = meta[0], tipo = meta[1], evento = meta[2];
        if (recusarRepetido && tipo.equals("NFSE") && chavesNfse.contains(chave)) {
            throw new DocInvalido("E1268", "NFS-e com a chave de acesso " + chave + " já recebida").chave(chave);
        }
        if (recusarRepetido && tipo.equals("EVENTO") && eventosRecebidos.contains(chave + "|" + evento)) {
            throw new DocInvalido("E1268", "Evento " + evento + " já recebido para a NFS-e " + chave).chave(chave);
        }
        Element sub = primeiro(doc.getDocumentElement(), "chSubstituta");
        if (recusarRepetido && sub != null && sub.getTextContent().trim().equals(chave)) {
            throw new DocInvalido("E9007", "NFS-e substituta igual à substituída: " + chave).chave(chave);
        }
        long nsu = docs.isEmpty() ? 1 : docs.lastKey() + 1;
        Path arq = dataDir.resolve(String.format("%015d.xml", nsu));
        Files.write(arq, xml);
        return indexar(nsu, chave, tipo, evento, arq);
    }

    static Doc indexar(long nsu, String chave, String tipo, String evento, Path arq) throws Exception {
        String dataHora = OffsetDateTime.ofInstant(Files.getLastModifiedTime(arq).toInstant(), ZONA)
                .withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        Doc d = new Doc(nsu, chave, tipo, evento, dataHora, arq);
        docs.put(nsu, d);
        if (tipo.equals("NFSE")) chavesNfse.add(chave);
        else eventosRecebidos.add(chave + "|" + evento);
        return d;
    }

    /** {chave, NFSE|EVENTO, event code or null}. */
    static String[] metadados(Document doc) throws DocInvalido {
        Element raiz = doc.getDocumentElement();
        if ("NFSe".equals(raiz.getLocalName())) {
            Element inf = primeiro(raiz, "infNFSe");
            if (inf == null || !inf.getAttribute("Id").startsWith("NFS")) throw new DocInvalido("E9003", "NFS-e sem infNFSe/@Id");
            return new String[] {inf.getAttribute("Id").substring(3), "NFSE", null};
        }
        if ("evento".equals(raiz.getLocalName())) {
            Element ch = primeiro(raiz, "chNFSe");
            Element ped = primeiro(raiz, "infPedReg");
            String tipoEvento = null;
            for (Node n = ped == null ? null : ped.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element el && el.getLocalName().matches("e\\d{6}")) tipoEvento = el.getLocalName();
            }
            if (ch == null || tipoEvento == null) throw new DocInvalido("E9003", "Evento sem chNFSe ou tipo de evento");
            return new String[] {ch.getTextContent().trim(), "EVENTO", tipoEvento};
        }
        throw new DocInvalido("E9003", "Documento não reconhecido: <" + raiz.getLocalName() + ">");
    }

    static Element primeiro(Element raiz, String nome) {
        NodeList l = raiz.getElementsByTagNameNS("*", nome);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    static void carregarArmazenados() throws Exception {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dataDir, "*.xml")) {
            for (Path arq : ds) {
                String[] meta = metadados(parse(Files.readAllBytes(arq)));
                long nsu = Long.parseLong(arq.getFileName().toString().replace(".xml", ""));
                indexar(nsu, meta[0], meta[1], meta[2], arq);
            }
        }
    }

    /** Caller holds the class lock. Inbox documents are not signature-checked nor refused as repeated. */
    static void lerInbox() throws Exception {
        List<Path> novos = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(inbox, "*.xml")) {
            ds.forEach(novos::add);
        }
        Collections.sort(novos);
        for (Path arq : novos) {
            try {
                byte[] xml = Files.readAllBytes(arq);
                Doc d = armazenar(xml, parse(xml), false);
                Files.move(arq, inbox.resolve("done").resolve(arq.getFileName()), StandardCopyOption.REPLACE_EXISTING);
                log("Inbox: %s -> NSU %d (%s %s)", arq.getFileName(), d.nsu(), d.tipo(), d.chave());
            } catch (Exception e) {
                log("Inbox: %s ilegível (%s), movido para erro/", arq.getFileName(), e.getMessage());
                Files.move(arq, inbox.resolve("erro").resolve(arq.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /* ---------------- helpers ---------------- */

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        javax.xml.parsers.DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
            @Override
            public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException { throw e; }
        });
        Document doc = db.parse(new ByteArrayInputStream(xml));
        NodeList todos = doc.getElementsByTagName("*");
        for (int i = 0; i < todos.getLength(); i++) {
            Element el = (Element) todos.item(i);
            if (el.hasAttribute("Id")) el.setIdAttribute("Id", true);
        }
        return doc;
    }

    static byte[] gunzip(byte[] b) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
            return in.readAllBytes();
        }
    }

    static String gzipBase64(byte[] b) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(b);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    static void responderLista(HttpExchange ex, List<Doc> lista) throws Exception {
        ObjectNode resp = cabecalho();
        ArrayNode lote = resp.putArray("LoteDFe");
        for (Doc d : lista) {
            ObjectNode o = lote.addObject();
            o.put("NSU", d.nsu());
            o.put("ChaveAcesso", d.chave());
            o.put("TipoDocumento", d.tipo());
            o.put("ArquivoXml", gzipBase64(Files.readAllBytes(d.arquivo())));
            o.put("DataHoraGeracao", d.dataHora());
        }
        resp.put("StatusProcessamento", lista.isEmpty() ? "NENHUM_DOCUMENTO_LOCALIZADO" : "DOCUMENTOS_LOCALIZADOS");
        responder(ex, lista.isEmpty() ? 404 : 200, resp);
    }

    static ObjectNode cabecalho() {
        ObjectNode o = JSON.createObjectNode();
        o.put("VersaoAplicativo", "adn-stub");
        o.put("DataHoraProcessamento", OffsetDateTime.now(ZONA).withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        return o;
    }

    static ObjectNode erro(String codigo, String descricao, String complemento) {
        ObjectNode e = JSON.createObjectNode();
        e.put("Codigo", codigo);
        e.put("Descricao", descricao);
        e.put("Complemento", complemento);
        return e;
    }

    static ObjectNode erroSimples(String codigo, String descricao) {
        ObjectNode o = cabecalho();
        o.putArray("Erros").add(erro(codigo, descricao, null));
        return o;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String par : raw.split("&")) {
                String[] kv = par.split("=", 2);
                m.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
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
