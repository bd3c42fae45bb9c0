/*
 * Runs end-to-end import scenarios against the whole application on a random port. Each test
 * copies an XML fixture into the inbox directory, optionally rewriting keys and codes so the
 * documents stay unique per run, then polls the database until the expected rows appear. Most
 * tests call checkLoteQueue to start a pass rather than wait for the scheduler. Flags on the
 * service beans are set by reflection on the unproxied target and restored in finally blocks, so
 * later tests see the defaults. Only the first test carries @Order, which puts it ahead of the
 * rest.
 */
package br.com.zalleto.nfse_nacional;

import br.com.zalleto.nfse_nacional.schema.NFSeVO;
import br.com.zalleto.nfse_nacional.services.DfeRecepcaoService;
import br.com.zalleto.nfse_nacional.services.NotaFiscalRecebimentoService_v1_01;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

/**
 * Reception: documents from src/test/resources/adn dropped into the ADN stand-in's inbox
 * reach the database through the program's DfeRecepcaoService.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DfeRecepcaoTests {

    /**
     * Taken from the ADN_INBOX environment variable, with target/stubs/adn/inbox as the default;
     * the tests only write files here, and every later assertion depends on those files being
     * picked up.
     */
    static final Path INBOX = Path.of(System.getenv().getOrDefault("ADN_INBOX", "target/stubs/adn/inbox"));
    // keys of the files in src/test/resources/adn
    static final String CHAVE_V100 = "35503082112345678000195000000000010125120000000011";
    static final String CHAVE_V101 = "41069022122333444000181000000000020226010000000021";
    /**
     * Replaced in evento-v100-substituicao.xml; like the two keys above, it is matched literally
     * by String.replace, so if it stops matching the fixture text the replacement silently does
     * nothing.
     */
    static final String CHAVE_SUBSTITUTA = "35503082112345678000195000000000010325120000000031";
    /**
     * nextInt's upper bound is exclusive, so the value is always 100000000 to 999999998 and always
     * has 9 digits. It is drawn once when the class loads and goes into every generated key and
     * file name, so a rerun against the same database and inbox does not collide with earlier
     * documents.
     */
    static final int SEMENTE = ThreadLocalRandom.current().nextInt(100_000_000, 999_999_999);

    /**
     * Bound to the random port of the running server, so relative URLs such as /reimportar/{nsu}
     * reach the application under test.
     */
    @Autowired
    TestRestTemplate rest;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    DfeRecepcaoService dfeRecepcaoService;
    /**
     * The injected bean may be a proxy; tests unwrap it with AopTestUtils before setting its
     * fields.
     */
    @Autowired
    NotaFiscalRecebimentoService_v1_01 notaFiscalRecebimentoService_v1_01;
    /**
     * The v1.00 marshaller, used only to parse nfse-v100.xml into NFSeVO objects in the filtering
     * test.
     */
    @Autowired
    @Qualifier("NFSeMarshaller_v1_00")
    Jaxb2Marshaller nfseMarshaller;

    @Test
    @Order(1)
    void notasDeAmbosLayoutsChegamPeloAgendamento() throws IOException {
        colocarNaInbox("nfse-v100.xml", "agendamento-1", Map.of());
        colocarNaInbox("nfse-v101.xml", "agendamento-2", Map.of());

        // The limit is 75 seconds, longer than the 40 used elsewhere, because nothing here starts
        // a pass directly.
        aguardar(Duration.ofSeconds(75), "select count(*) from LI_NOTAFISCAL where CODSEGURANCA_NFS in (?, ?)", 2, CHAVE_V100, CHAVE_V101);

        Map<String, Object> a = nota(CHAVE_V100);
        // containsEntry compares with equals, so 101L matches only when NRNOTA_NFS comes back as a
        // Long; the CNPJs are expected as bare digits.
        assertThat(a).containsEntry("NRNOTA_NFS", 101L).containsEntry("STATUS_NFS", "N").containsEntry("TIPONOTA_NFS", "P")
                .containsEntry("IMPOSTORETIDO_NFS", "S").containsEntry("RESPONSAVELRETENCAO_NFS", "T")
                .containsEntry("CPF_CNPJ_PRE_NFS", "12345678000195").containsEntry("CPF_CNPJ_TOM_NFS", "11222333000181");
        // Rates and amounts go through Number.doubleValue, so the check holds whichever Number
        // type the driver returns.
        assertThat(((Number) a.get("VALORISS_NFS")).doubleValue()).isEqualTo(45.0);
        assertThat(((Number) a.get("ALIQUOTA_NFS")).doubleValue()).isEqualTo(5.0);
        // Series and species come from LI_CONFIG, not from the XML; queryForMap fails unless that
        // table has exactly one row.
        Map<String, Object> cnf = jdbc.queryForMap("select CODSERIENFENAC_CNF, CODESPECIENFE_CNF from LI_CONFIG");
        assertThat(a.get("COD_SNF_NFS")).isEqualTo(cnf.get("CODSERIENFENAC_CNF"));
        assertThat(a.get("COD_ENF_NFS")).isEqualTo(cnf.get("CODESPECIENFE_CNF"));
        Object codA = a.get("COD_NFS");
        // Each imported note also gets an LI_NOTAFISCAL_NACIONAL row keyed by the same COD_NFS.
        assertThat(jdbc.queryForObject("select STATUS_ENVIO_NAC from LI_NOTAFISCAL_NACIONAL where COD_NFS_NFN = ?", String.class, codA)).isEqualTo("0");
        // This and the next two queries each require exactly one row: one item, one intermediary
        // and one deduction document for the v1.00 fixture.
        assertThat(jdbc.queryForObject("select VALOR_NFI from LI_NOTAFISCAL_ITENS where COD_NFS_NFI = ?", Double.class, codA)).isEqualTo(1000.0);
        assertThat(jdbc.queryForObject("select CPF_CNPJ_NIT from LI_NOTAINTERMEDIARIO where COD_NFS_NIT = ?", String.class, codA)).isEqualTo("98765432000198");
        assertThat(jdbc.queryForObject("select VDEDUCAO_NFD from LI_NOTAFISCAL_DOCDEDRED where COD_NFS_NFD = ?", Double.class, codA)).isEqualTo(100.0);
        // The activity found is the one with CODLEI_ATI 010101, the fixture's cTribNac; the
        // failure tests below rewrite that code to one with no activity.
        assertThat(jdbc.queryForObject("select CODLEI_ATI from LI_ATIVIDADES where COD_ATI = ?", String.class, a.get("COD_ATI_NFS"))).isEqualTo("010101");
        // unknown provider from another city: registered through SIA, with the month's movimento
        assertThat(jdbc.queryForObject("""
                select count(*) from LI_MOVIMENTOECO m join GR_CONTRIBUINTES c on c.COD_CNT = m.COD_CNT_MEC
                where m.COD_MEC = ? and c.CNPJ_CNT = ? and m.MES_MEC = ? and m.ANO_MEC = ?""",
                Integer.class, a.get("COD_MEC_NFS"), "12345678000195", 12, 2025)).isEqualTo(1);

        Map<String, Object> b = nota(CHAVE_V101);
        assertThat(b).containsEntry("NRNOTA_NFS", 202L).containsEntry("TIPONOTA_NFS", "C").containsEntry("IMPOSTORETIDO_NFS", "N");
        assertThat(((Number) b.get("VALORISS_NFS")).doubleValue()).isEqualTo(40.0);
        // Only the v1.01 note is checked for a CBS/IBS row.
        assertThat(jdbc.queryForObject("select VLR_CBS_IBS from LI_NOTAFISCAL_CBSIBS where COD_NFS_IBS = ?", Double.class, b.get("COD_NFS"))).isEqualTo(18.0);
        // containsExactlyInAnyOrder ignores the order by, so the check only needs one row of each
        // layout version.
        assertThat(jdbc.queryForList("select VERSAO_LAYOUT_NFN from LI_NOTAFISCAL_NACIONAL where COD_NFS_NFN in (?, ?) order by COD_NFS_NFN",
                String.class, codA, b.get("COD_NFS"))).containsExactlyInAnyOrder("1.00", "1.01");

        // the import rows and the run's log are written after the notes
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where NSU_NIM in (?, ?) and STATS_NIM = ?", 2,
                a.get("ADN_NSU_NFS"), b.get("ADN_NSU_NFS"), 1);
        // RDB$DATABASE has exactly one row, so the count becomes 1 once the highest NSU in
        // LI_NFE_LOG reaches the larger of the two notes' NSUs. For example, NSUs 7 and 9 need a
        // logged maximum of at least 9. The casts expect ADN_NSU_NFS to come back as Long.
        aguardar(Duration.ofSeconds(40), "select count(*) from RDB$DATABASE where (select max(ULTIMO_NSU_NLO) from LI_NFE_LOG) >= ?", 1,
                Math.max((Long) a.get("ADN_NSU_NFS"), (Long) b.get("ADN_NSU_NFS")));
    }

    /**
     * Turns on inserirMobil for one file whose provider CNPJ is rewritten, then checks that the
     * provider was registered with a mobil record.
     */
    @Test
    void prestadorLocalDesconhecidoCadastradoPeloSiaComMobiliario() throws IOException {
        // Setting the field on a proxy would not reach the instance that runs the import, so the
        // target is unwrapped first.
        NotaFiscalRecebimentoService_v1_01 alvo = AopTestUtils.getTargetObject(notaFiscalRecebimentoService_v1_01);
        ReflectionTestUtils.setField(alvo, "inserirMobil", true);
        try {
            // Only the CNPJ is replaced, so this file keeps CHAVE_V101, the key the first test
            // imports.
            colocarNaInbox("nfse-v101.xml", "mobil", Map.of("22333444000181", "33444555000181"));
            dfeRecepcaoService.checkLoteQueue();
            // The row is awaited by polling rather than asserted at once, because it appears after
            // checkLoteQueue returns.
            aguardar(Duration.ofSeconds(40), "select count(*) from LI_NOTAFISCAL where CPF_CNPJ_PRE_NFS = ?", 1, "33444555000181");
        } finally {
            // Reset in finally, so a failed wait cannot leave the flag on for later tests.
            ReflectionTestUtils.setField(alvo, "inserirMobil", false);
        }
        Map<String, Object> mov = jdbc.queryForMap("""
                select m.COD_MOD_MEC, m.COD_MBL_MEC, n.TIPONOTA_NFS from LI_NOTAFISCAL n
                join LI_MOVIMENTOECO m on m.COD_MEC = n.COD_MEC_NFS where n.CPF_CNPJ_PRE_NFS = ?""", "33444555000181");
        // COD_MOD_MEC is compared with the Integer 2, so the column must come back as Integer for
        // equals to pass.
        assertThat(mov).containsEntry("COD_MOD_MEC", 2).containsEntry("TIPONOTA_NFS", "C");
        // Exactly one mobil row exists for the new contribuinte, and it is the one the movimento
        // references.
        assertThat(jdbc.queryForObject("""
                select count(*) from LI_MOBIL b join GR_CONTRIBUINTES c on c.COD_CNT = b.COD_CNT_MBL
                where c.CNPJ_CNT = ? and b.COD_MBL = ?""", Integer.class, "33444555000181", mov.get("COD_MBL_MEC"))).isEqualTo(1);
    }

    @Test
    void cancelamentoMarcaNotaCancelada() throws IOException {
        // A key unique to this run, so the cancellation touches only this test's note.
        String chave = chave(301);
        colocarNaInbox("nfse-v100.xml", "cancelamento-1", Map.of(CHAVE_V100, chave));
        // The event file names CHAVE_V101; rewriting that key makes the event cancel the note
        // dropped just before it.
        colocarNaInbox("evento-v101-cancelamento.xml", "cancelamento-2", Map.of(CHAVE_V101, chave));
        dfeRecepcaoService.checkLoteQueue();

        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NOTAFISCAL where CODSEGURANCA_NFS = ? and STATUS_NFS = ?", 1, chave, "C");
        // The detail text comes from the event; queryForObject requires exactly one cancellation
        // row for the note.
        assertThat(jdbc.queryForObject("""
                select s.DETALHEMOTIVO_NCA from LI_NOTASUBCANCELADA s join LI_NOTAFISCAL n on n.COD_NFS = s.COD_NFS_NCA
                where n.CODSEGURANCA_NFS = ?""", String.class, chave)).isEqualTo("(1) Erro na emissao");

        // the same cancellation distributed again updates the existing record
        colocarNaInbox("evento-v101-cancelamento.xml", "cancelamento-3", Map.of(CHAVE_V101, chave));
        dfeRecepcaoService.checkLoteQueue();
        // The key's only documents with TIPO_DOCUMENTO_NIM "1" are the two cancellation files, so
        // the count reaches 2 only after the repeated event has been imported successfully.
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where CHAVE_NIM = ? and TIPO_DOCUMENTO_NIM = ? and STATS_NIM = ?", 2, chave, "1", 1);
        // A count above 1 here would mean the repeated event inserted a second cancellation row.
        assertThat(jdbc.queryForObject("""
                select count(*) from LI_NOTASUBCANCELADA s join LI_NOTAFISCAL n on n.COD_NFS = s.COD_NFS_NCA
                where n.CODSEGURANCA_NFS = ?""", Integer.class, chave)).isEqualTo(1);
    }

    @Test
    void notaAtualizadaMantemSeusDocumentosDeDeducao() throws IOException {
        String chave = chave(701);
        colocarNaInbox("nfse-v100.xml", "deducao-1", Map.of(CHAVE_V100, chave));
        dfeRecepcaoService.checkLoteQueue();
        // Waits for the first import to succeed before turning updates on, so the second file
        // arrives as a repeat of a note already stored.
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where CHAVE_NIM = ? and STATS_NIM = ?", 1, chave, 1);

        // with atualizar-notas on, the same note under a new NSU updates the stored one
        Object alvo = AopTestUtils.getTargetObject(dfeRecepcaoService);
        // Set on the unproxied target and reset in finally, as in the mobil test.
        ReflectionTestUtils.setField(alvo, "atualizarNotasAntigas", true);
        try {
            colocarNaInbox("nfse-v100.xml", "deducao-2", Map.of(CHAVE_V100, chave));
            dfeRecepcaoService.checkLoteQueue();
            // Two successful imports for the key: the original and the update.
            aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where CHAVE_NIM = ? and STATS_NIM = ?", 2, chave, 1);
        } finally {
            ReflectionTestUtils.setField(alvo, "atualizarNotasAntigas", false);
        }
        // The update must leave exactly one deduction document, neither dropping it nor adding a
        // copy.
        assertThat(jdbc.queryForObject("""
                select count(*) from LI_NOTAFISCAL_DOCDEDRED d join LI_NOTAFISCAL n on n.COD_NFS = d.COD_NFS_NFD
                where n.CODSEGURANCA_NFS = ?""", Integer.class, chave)).isEqualTo(1);
    }

    @Test
    void substituicaoAntesDaSubstitutaAguardaEVincula() throws IOException {
        String original = chave(401);
        String substituta = chave(402);
        colocarNaInbox("nfse-v100.xml", "substituicao-1", Map.of(CHAVE_V100, original));
        // Both keys in the event are rewritten, so it names this run's original and a replacing
        // note that does not exist yet.
        colocarNaInbox("evento-v100-substituicao.xml", "substituicao-2", Map.of(CHAVE_V100, original, CHAVE_SUBSTITUTA, substituta));
        dfeRecepcaoService.checkLoteQueue();
        // The event import succeeds even though the replacing note is still missing.
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where CHAVE_NIM = ? and TIPO_DOCUMENTO_NIM = ? and STATS_NIM = ?", 1, original, "1", 1);
        // Without the replacing note, the original keeps status N.
        assertThat(nota(original)).containsEntry("STATUS_NFS", "N");

        // Drops the replacing note itself, reusing the v1.00 fixture under the substitute key.
        colocarNaInbox("nfse-v100.xml", "substituicao-3", Map.of(CHAVE_V100, substituta));
        dfeRecepcaoService.checkLoteQueue();
        // Only once the replacing note is stored does the original turn to S.
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NOTAFISCAL where CODSEGURANCA_NFS = ? and STATUS_NFS = ?", 1, original, "S");
        // The link is read as Long, so it equals the map's COD_NFS only if that column also comes
        // back as Long.
        assertThat(jdbc.queryForObject("""
                select s.CODSUB_NFS_NCA from LI_NOTASUBCANCELADA s join LI_NOTAFISCAL n on n.COD_NFS = s.COD_NFS_NCA
                where n.CODSEGURANCA_NFS = ?""", Long.class, original)).isEqualTo(nota(substituta).get("COD_NFS"));
    }

    @Test
    void documentoComFalhaReimportadoPorNsu() throws IOException {
        String chave = chave(501);
        // a service with no registered activity makes the import fail
        colocarNaInbox("nfse-v100.xml", "falha", Map.of(CHAVE_V100, chave, "<cTribNac>010101<", "<cTribNac>990101<"));
        dfeRecepcaoService.checkLoteQueue();
        // STATS_NIM 0 is the failed state these tests wait for.
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where CHAVE_NIM = ? and STATS_NIM = ?", 1, chave, 0);
        // The NSU is kept so the same document can be reimported later; queryForObject requires
        // that the key has a single import row.
        Long nsu = jdbc.queryForObject("select NSU_NIM from LI_NFSE_IMPORT where CHAVE_NIM = ?", Long.class, chave);
        // the run's errors are logged after the import row
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFE_LOG_ERROS where NSU_NLE = ?", 1, nsu);
        // No note is stored when the import fails.
        assertThat(jdbc.queryForObject("select count(*) from LI_NOTAFISCAL where CODSEGURANCA_NFS = ?", Integer.class, chave)).isZero();

        // Registering the missing activity removes the cause of the failure before the retry.
        // COD_ATI 990 is a fixed number, unlike the keys.
        jdbc.update("insert into LI_ATIVIDADES (COD_ATI, CODIGO_ATI, CODLEI_ATI, DESCRICAO_ATI) values (?, ?, ?, ?)",
                990, "990101", "990101", "Serviço de teste.");
        // A non-numeric NSU is rejected with 400.
        assertThat(rest.getForEntity("/reimportar/abc", String.class).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        // A numeric NSU is accepted with 202 and processed afterwards, which is why the result is
        // awaited below.
        assertThat(rest.getForEntity("/reimportar/" + nsu, Void.class).getStatusCode()).isEqualTo(HttpStatus.ACCEPTED);

        // The same import row, found by NSU, moves to STATS_NIM 1.
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where NSU_NIM = ? and STATS_NIM = ?", 1, nsu, 1);
        // The stored note carries the original NSU rather than a new one.
        assertThat(nota(chave)).containsEntry("ADN_NSU_NFS", nsu);
    }

    @Test
    void importacaoMarcadaParaReprocessarVoltaPorReprocessarErros() throws IOException {
        String chave = chave(601);
        // Rewrites cTribNac to a code with no activity, so the first import fails.
        colocarNaInbox("nfse-v100.xml", "reprocessar", Map.of(CHAVE_V100, chave, "<cTribNac>010101<", "<cTribNac>980101<"));
        dfeRecepcaoService.checkLoteQueue();
        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NFSE_IMPORT where CHAVE_NIM = ? and STATS_NIM = ?", 1, chave, 0);

        jdbc.update("insert into LI_ATIVIDADES (COD_ATI, CODIGO_ATI, CODLEI_ATI, DESCRICAO_ATI) values (?, ?, ?, ?)",
                980, "980101", "980101", "Serviço de teste.");
        // STATS_NIM 2 marks the failed row for reprocessing once its activity exists.
        jdbc.update("update LI_NFSE_IMPORT set STATS_NIM = ? where CHAVE_NIM = ?", 2, chave);
        // marked imports are fetched every 62 idle scheduler cycles; here, on the next one
        Object alvo = AopTestUtils.getTargetObject(dfeRecepcaoService);
        ReflectionTestUtils.setField(alvo, "counterForFetchReprocess", 61);
        // The endpoint answers 202 at once; the note is then awaited by polling.
        assertThat(rest.getForEntity("/reprocessar-erros", Void.class).getStatusCode()).isEqualTo(HttpStatus.ACCEPTED);

        aguardar(Duration.ofSeconds(40), "select count(*) from LI_NOTAFISCAL where CODSEGURANCA_NFS = ?", 1, chave);
    }

    @Test
    void restringirImportacaoDescartaNotaSemVinculoComOMunicipio() throws IOException {
        // Reads the fixture directly; this test never writes to the inbox.
        String xml = new ClassPathResource("adn/nfse-v100.xml").getContentAsString(StandardCharsets.UTF_8);
        // issued, taxed and provided in São Paulo, with no withholding: nothing to do with Curitiba
        String fora = xml.replace("<cLocIncid>4106902<", "<cLocIncid>3550308<")
                .replace("<cLocPrestacao>4106902<", "<cLocPrestacao>3550308<")
                .replace("<tpRetISSQN>2<", "<tpRetISSQN>1<");
        // The two holders share the key and differ only in NSU and in the three rewritten
        // elements, so any difference in the result comes from those contents.
        List<NsuObjectHolder<NFSeVO>> holders = List.of(
                new NsuObjectHolder<>(1L, CHAVE_V100, new NFSeVO("1.00", XmlUtils.stringToXml(xml, nfseMarshaller)), xml),
                new NsuObjectHolder<>(2L, CHAVE_V100, new NFSeVO("1.00", XmlUtils.stringToXml(fora, nfseMarshaller)), fora));

        Object alvo = AopTestUtils.getTargetObject(dfeRecepcaoService);
        ReflectionTestUtils.setField(alvo, "restringirImportacao", true);
        List<NsuObjectHolder<NFSeVO>> restritas;
        try {
            // Calls the private filter by reflection with the restriction on.
            restritas = ReflectionTestUtils.invokeMethod(alvo, "filtrarNotasIrrelevantes", holders);
        } finally {
            // Reset in finally, before the second call, which needs the restriction off.
            ReflectionTestUtils.setField(alvo, "restringirImportacao", false);
        }
        // Same input with the restriction off.
        List<NsuObjectHolder<NFSeVO>> todas = ReflectionTestUtils.invokeMethod(alvo, "filtrarNotasIrrelevantes", holders);
        // Only NSU 1, the unmodified fixture, survives the restriction.
        assertThat(restritas).extracting(NsuObjectHolder::getNsu).containsExactly(1L);
        // Without the restriction, both holders are kept.
        assertThat(todas).hasSize(2);
    }

    /** 50-digit key for the provider of nfse-v100.xml, unique per run. */
    static String chave(int numero) {
        // Keeps the first 23 characters of CHAVE_V100, its "2512" and its trailing "1", with
        // numero padded to 13 digits and SEMENTE to 9. For example, numero 301 and SEMENTE
        // 123456789 give 23 + 13 + 4 + 9 + 1 = 50 characters ending in 0000000000301, 2512,
        // 123456789, 1. Because SEMENTE is never below 100000000, the result never equals the
        // fixture keys.
        return String.format("35503082112345678000195%013d2512%09d1", numero, SEMENTE);
    }

    Map<String, Object> nota(String chave) {
        // queryForMap throws when no row or more than one row matches, so callers use it only
        // after the note is known to exist.
        return jdbc.queryForMap("select * from LI_NOTAFISCAL where CODSEGURANCA_NFS = ?", chave);
    }

    void aguardar(Duration limite, String sqlContagem, int esperado, Object... args) {
        // Polls once a second until the count equals esperado and fails with Awaitility's timeout
        // after limite. count(*) always returns a row, so the unboxing for == never meets null.
        await().atMost(limite).pollInterval(Duration.ofSeconds(1))
                .until(() -> jdbc.queryForObject(sqlContagem, Integer.class, args) == esperado);
    }

    /** Writes resource adn/{recurso} to the ADN stand-in's inbox, with the given text replacements. */
    static void colocarNaInbox(String recurso, String nome, Map<String, String> trocas) throws IOException {
        String xml = new ClassPathResource("adn/" + recurso).getContentAsString(StandardCharsets.UTF_8);
        // Each key is replaced everywhere with String.replace. Map.of has no set iteration order,
        // so keys must not overlap or appear inside each other's replacements.
        for (Map.Entry<String, String> t : trocas.entrySet()) {
            xml = xml.replace(t.getKey(), t.getValue());
        }
        // Creates the inbox when absent, as on a clean target directory.
        Files.createDirectories(INBOX);
        // SEMENTE in the name keeps the files of different runs apart; writing under .tmp first
        // means the file appears under its .xml name only once complete.
        Path tmp = INBOX.resolve(SEMENTE + "-" + nome + ".tmp");
        Files.writeString(tmp, xml);
        // The move stays within one directory, so the .xml file appears whole. ATOMIC_MOVE throws
        // AtomicMoveNotSupportedException on a file system that cannot do it.
        Files.move(tmp, INBOX.resolve(SEMENTE + "-" + nome + ".xml"), StandardCopyOption.ATOMIC_MOVE);
    }
}
