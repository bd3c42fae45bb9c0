/*
 * Registers taxpayers' mobiliário records in an external API from invoice data, and looks those
 * records up again by document. init loads three settings from the API once, after construction:
 * whether the API assigns the register code itself, the code mask, and the default due-date
 * sector. Each saveMobiliarioFromNota overload builds a LiMobilDTO on the caller's thread, then
 * starts the API call asynchronously and keeps its future by CNPJ, so recuperarEmpresa can wait
 * for it before querying. The public methods that touch the two in-memory collections are
 * synchronized on the instance, and cleanupCache is the only place that empties them.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.ApiSiaClient;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuintesJuridicaDTO;
import br.com.zalleto.nfse_nacional.dto.sia.GrEnderecosDTO;
import br.com.zalleto.nfse_nacional.dto.sia.LiMobilDTO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.GrCidade;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.enums.SituacaoMobiliario;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderNac;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderecoEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.services.data.LiMobilService;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.PostConstruct;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MaskFormatter;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class MobiliarioService {

    private static final Logger log = LoggerFactory.getLogger(MobiliarioService.class);

    private static final String CHAVE_CONFIG_SETOR_VENCIMENTO = "SETOR_VENCIMENTO_INTEGRADOR";
    private static final String CHAVE_CONFIG_CADASTRO_AUTOMATICO = "GERAR_CADASTRO_AUTOMATICO";
    public static final String CHAVE_MASK_CAD_MBL = "COD_CAD_MBL";

    /**
     * Passed to buscarMascara when init loads the list of masks.
     */
    public static final int SYSTEM = 1;
    private final LiMobilService liMobilService;
    private final ApiSiaClient apiSiaClient;
    private final UtilService utilService;
    private final FirebirdService firebirdService;
    private final ObjectMapper jacksonObjectMapper;

    /**
     * Documents marked through markDontSave; recuperarEmpresa returns empty for them until
     * cleanupCache clears the set.
     */
    private final Set<String> mobilDontSaveCache = new HashSet<>();
    /**
     * Maps a CNPJ to the future of its asynchronous registration. A new save for the same CNPJ
     * replaces the entry, and finished futures stay until cleanupCache removes them, so later
     * lookups for that CNPJ join a future that has already completed.
     */
    private final Map<String, CompletableFuture<Void>> mobilsSendoSalvos = new HashMap<>();

    /**
     * Filled by init and read by every makeLiMobil overload; false means gerarCadastroMobil builds
     * the register code locally.
     */
    private boolean isGerarCadastroAutomatico;
    private String maskMobil;
    private Integer setorVencimentoPadrao;

    /**
     * The ApiSiaClient injected here is the bean qualified "decorated".
     */
    public MobiliarioService(LiMobilService liMobilService, @Qualifier("decorated") ApiSiaClient apiSiaClient,
            UtilService utilService, FirebirdService firebirdService, ObjectMapper jacksonObjectMapper) {
        this.liMobilService = liMobilService;
        this.apiSiaClient = apiSiaClient;
        this.utilService = utilService;
        this.firebirdService = firebirdService;
        this.jacksonObjectMapper = jacksonObjectMapper;
    }

    /**
     * Runs once after injection, so an exception here makes bean creation fail. List.getFirst
     * throws NoSuchElementException when a configuration key returns no rows, and a missing
     * COD_CAD_MBL mask throws IllegalStateException.
     */
    @PostConstruct
    public void init() {
        log.trace("Initializing service mobiliario");
        Character cadastroAutomatico = apiSiaClient
                .buscarConfiguracao(String.format("chave_cnf,eq,%s", CHAVE_CONFIG_CADASTRO_AUTOMATICO))
                .getFirst()
                .getValorChar();
        // Only the character 'S' enables automatic code assignment; null or any other value leaves
        // it disabled.
        this.isGerarCadastroAutomatico = Objects.equals(cadastroAutomatico, 'S');

        this.maskMobil = apiSiaClient
                .buscarMascara(SYSTEM)
                .stream()
                .filter(m -> Objects.equals(m.getNome(), CHAVE_MASK_CAD_MBL))
                .findFirst().orElseThrow(() ->
                                                  new IllegalStateException("Não foi possível encontrar máscara do mobiliário")).getMascara();

        this.setorVencimentoPadrao = apiSiaClient
                .buscarConfiguracao(String.format("chave_cnf,eq,%s", CHAVE_CONFIG_SETOR_VENCIMENTO))
                .getFirst()
                .getValorInt();
    }

    /**
     * Marks a document so that recuperarEmpresa treats it as having no record until the next
     * cleanupCache.
     */
    public synchronized void markDontSave(String documento) {
        this.mobilDontSaveCache.add(documento);
    }

    /**
     * Returns the record whose municipal registration equals inscricao, or else the first record
     * listed for the document. Returns empty when the document is marked or has no records.
     */
    public synchronized Optional<LiMobil> recuperarEmpresa(String documento, String inscricao) {
        log.trace("Recovering mobil {}", documento);
        if (mobilDontSaveCache.contains(documento)) {
            // Documentos marcados para não salvar não são recuperados.
            return Optional.empty();
        }

        // join runs while this instance's monitor is held, so other synchronized calls wait as
        // well. If the registration failed, join throws a CompletionException that wraps the
        // cause, and the caller receives it.
        if (mobilsSendoSalvos.containsKey(documento)) {
            // Aguarda o cadastro em andamento na api sia antes de recuperar o registro.
            mobilsSendoSalvos.get(documento).join();
        }

        List<LiMobil> list = liMobilService.recuperarMobils(documento);
        if (list.isEmpty()) {
            return Optional.empty();
        }

        // Possibilita considerar a inscrição do mobiliário no registro retornado
        if (inscricao != null) {
            // Example: with records whose inscriptions are "123" and "456", inscricao "456"
            // returns the second record, while "789" falls back to the first.
            for (LiMobil mobil : list) {
                if (inscricao.equals(mobil.getInscrmunMbl())) {
                    return Optional.of(mobil);
                }
            }
        }
        return Optional.of(list.getFirst());
    }

    /**
     * The DTO is built before the async call, so code generation and the city lookup run on the
     * caller's thread while it holds the monitor. Only doCadastrar runs in the background, on the
     * common ForkJoinPool because no executor is given.
     */
    public synchronized void saveMobiliarioFromNota(TCEmitente emit, GrContribuintes grContribuintes) {
        log.trace("Saving mobil from nota: {} {}", emit.getCNPJ(), grContribuintes.getCodCnt());

        LiMobilDTO mobilDto = makeLiMobil(emit, grContribuintes);
        this.mobilsSendoSalvos.put(emit.getCNPJ(), CompletableFuture.runAsync(() -> doCadastrar(mobilDto)));
    }

    /**
     * Same flow for the v1.01 schema emitter.
     */
    public synchronized void saveMobiliarioFromNota(br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEmitente emit, GrContribuintes grContribuintes) {
        log.trace("Saving mobil from nota: {} {}", emit.getCNPJ(), grContribuintes.getCodCnt());

        LiMobilDTO mobilDto = makeLiMobil(emit, grContribuintes);
        this.mobilsSendoSalvos.put(emit.getCNPJ(), CompletableFuture.runAsync(() -> doCadastrar(mobilDto)));
    }

    /**
     * Same flow, keyed by the v1.00 service provider's CNPJ.
     */
    public synchronized void saveMobiliarioFromNota(TCInfoPrestador prest, GrContribuintes grContribuintes) {
        log.trace("Saving mobil from nota: {} {}", prest.getCNPJ(), grContribuintes.getCodCnt());

        LiMobilDTO mobilDto = makeLiMobil(prest, grContribuintes);
        this.mobilsSendoSalvos.put(prest.getCNPJ(), CompletableFuture.runAsync(() -> doCadastrar(mobilDto)));
    }

    /**
     * Same flow for the v1.01 service provider.
     */
    public synchronized void saveMobiliarioFromNota(br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador prest, GrContribuintes grContribuintes) {
        log.trace("Saving mobil from nota: {} {}", prest.getCNPJ(), grContribuintes.getCodCnt());

        LiMobilDTO mobilDto = makeLiMobil(prest, grContribuintes);
        this.mobilsSendoSalvos.put(prest.getCNPJ(), CompletableFuture.runAsync(() -> doCadastrar(mobilDto)));
    }

    /**
     * Runs inside the async task, so every exception thrown here completes the future
     * exceptionally and reaches callers only through join in recuperarEmpresa. Serialization or
     * API failures are wrapped in RuntimeException; a null body, or no record found afterwards,
     * raises ZalletoException.
     */
    private void doCadastrar(LiMobilDTO mobilDto) {
        LiMobilDTO responseDto;
        try {
            log.trace("Sending request to api sia:\n{}", jacksonObjectMapper.writeValueAsString(mobilDto));
            responseDto = apiSiaClient.cadastrarEmpresa(mobilDto).getBody();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        log.trace("Completed request to api sia save mobil");

        if (responseDto == null) {
            throw new ZalletoException("Falha ao cadastrar mobiliário: resposta nula");
        }
        // Recuperar o mobil cadastrado para verificar se salvou
        liMobilService.recuperarMobils(mobilDto.getCnpjCnt()).stream().findFirst()
                      .orElseThrow(() -> new ZalletoException("Cadastro de mobiliário não realizado"));
    }

    /**
     * Maps a v1.00 emitter to a provisional active record. The municipal registration falls back
     * to the CNPJ when IM is blank, the single legal-entity entry repeats the contributor code and
     * trade name, and the measure starts at 0.
     */
    private LiMobilDTO makeLiMobil(TCEmitente emit, GrContribuintes grContribuintes) {
        LiMobilDTO mobil = LiMobilDTO
                .builder()
                .cnpjCnt(emit.getCNPJ())
                .nomeFantasia(emit.getXNome())
                .codCntMbl(grContribuintes.getCodCnt())
                .situacaoMbl(SituacaoMobiliario.ATIVO_PROVISORIO)
                .inscrmunMbl(StringUtils.isBlank(emit.getIM()) ? emit.getCNPJ() : emit.getIM())
                .juridica(Collections.singletonList(GrContribuintesJuridicaDTO
                        .builder()
                        .codCntPju(grContribuintes.getCodCnt())
                        .nomeFantasiaPju(emit.getXNome())
                        .build()))
                .loginIncMbl("nfse.nacional")
                .codSveMbl(setorVencimentoPadrao)
                .medidMbl(0d)
                .build();

        // When automatic assignment is disabled, each built DTO consumes one generator value
        // through gerarCadastroMobil, even if the later API call fails.
        if (!this.isGerarCadastroAutomatico) {
            mobil.setCodCadMbl(gerarCadastroMobil());
        }

        TCEnderecoEmitente end = emit.getEnderNac();
        if (end != null) {
            GrEnderecosDTO endereco = GrEnderecosDTO.builder()
                                                    .lograEnd(end.getXLgr())
                                                    .numeroEnd(end.getNro())
                                                    .bairroEnd(end.getXBairro())
                                                    .compleEnd(end.getXCpl())
                                                    .build();
            // Integer.valueOf throws NumberFormatException for a null or non-numeric municipality
            // code. An unknown code leaves the city unset, but the CEP is still copied.
            GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(end.getCMun()));
            if (grCidade != null) {
                endereco.setCodCidEnd(grCidade.getCodCid());
            }
            endereco.setCepEnd(end.getCEP());

            mobil.setEnderecos(Arrays.asList(endereco));
        }
        return mobil;
    }

    /**
     * Same mapping as the v1.00 emitter overload, for the v1.01 schema types.
     */
    private LiMobilDTO makeLiMobil(br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEmitente emit, GrContribuintes grContribuintes) {
        LiMobilDTO mobil = LiMobilDTO
                .builder()
                .cnpjCnt(emit.getCNPJ())
                .nomeFantasia(emit.getXNome())
                .codCntMbl(grContribuintes.getCodCnt())
                .situacaoMbl(SituacaoMobiliario.ATIVO_PROVISORIO)
                .inscrmunMbl(StringUtils.isBlank(emit.getIM()) ? emit.getCNPJ() : emit.getIM())
                .juridica(Collections.singletonList(GrContribuintesJuridicaDTO
                        .builder()
                        .codCntPju(grContribuintes.getCodCnt())
                        .nomeFantasiaPju(emit.getXNome())
                        .build()))
                .loginIncMbl("nfse.nacional")
                .codSveMbl(setorVencimentoPadrao)
                .medidMbl(0d)
                .build();

        if (!this.isGerarCadastroAutomatico) {
            mobil.setCodCadMbl(gerarCadastroMobil());
        }

        br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderecoEmitente end = emit.getEnderNac();
        if (end != null) {
            GrEnderecosDTO endereco = GrEnderecosDTO.builder()
                                                    .lograEnd(end.getXLgr())
                                                    .numeroEnd(end.getNro())
                                                    .bairroEnd(end.getXBairro())
                                                    .compleEnd(end.getXCpl())
                                                    .build();
            GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(end.getCMun()));
            if (grCidade != null) {
                endereco.setCodCidEnd(grCidade.getCodCid());
            }
            endereco.setCepEnd(end.getCEP());

            mobil.setEnderecos(Arrays.asList(endereco));
        }
        return mobil;
    }

    /**
     * Same mapping for a v1.00 service provider, whose address nests the national part one level
     * deeper.
     */
    private LiMobilDTO makeLiMobil(TCInfoPrestador prestador, GrContribuintes grContribuintes) {
        LiMobilDTO mobil = LiMobilDTO.builder()
                                     .cnpjCnt(prestador.getCNPJ())
                                     .nomeFantasia(prestador.getXNome())
                                     .codCntMbl(grContribuintes.getCodCnt())
                                     .situacaoMbl(SituacaoMobiliario.ATIVO_PROVISORIO)
                                     .inscrmunMbl(StringUtils.isBlank(prestador.getIM()) ? prestador.getCNPJ() : prestador.getIM())
                                     .juridica(Collections.singletonList(GrContribuintesJuridicaDTO.builder()
                                                                                                   .codCntPju(grContribuintes.getCodCnt())
                                                                                                   .nomeFantasiaPju(prestador.getXNome())
                                                                                                   .build()))
                                     .loginIncMbl("nfse.nacional")
                                     .codSveMbl(setorVencimentoPadrao)
                                     .medidMbl(0d)
                                     .build();
        if (!this.isGerarCadastroAutomatico) {
            mobil.setCodCadMbl(gerarCadastroMobil());
        }

        TCEndereco end = prestador.getEnd();
        if (end != null) {
            GrEnderecosDTO endereco = GrEnderecosDTO.builder()
                                                    .lograEnd(end.getXLgr())
                                                    .numeroEnd(end.getNro())
                                                    .bairroEnd(end.getXBairro())
                                                    .compleEnd(end.getXCpl())
                                                    .build();
            // Without a national part, only street, number, district and complement are kept; no
            // city or CEP is set.
            TCEnderNac endnac = end.getEndNac();
            if (endnac != null) {
                GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(endnac.getCMun()));
                if (grCidade != null) {
                    endereco.setCodCidEnd(grCidade.getCodCid());
                }

                endereco.setCepEnd(endnac.getCEP());
            }

            mobil.setEnderecos(Arrays.asList(endereco));
        }
        return mobil;
    }

    /**
     * Same mapping as the v1.00 provider overload, for the v1.01 types.
     */
    private LiMobilDTO makeLiMobil(br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador prestador, GrContribuintes grContribuintes) {
        LiMobilDTO mobil = LiMobilDTO.builder()
                                     .cnpjCnt(prestador.getCNPJ())
                                     .nomeFantasia(prestador.getXNome())
                                     .codCntMbl(grContribuintes.getCodCnt())
                                     .situacaoMbl(SituacaoMobiliario.ATIVO_PROVISORIO)
                                     .inscrmunMbl(StringUtils.isBlank(prestador.getIM()) ? prestador.getCNPJ() : prestador.getIM())
                                     .juridica(Collections.singletonList(GrContribuintesJuridicaDTO.builder()
                                                                                                   .codCntPju(grContribuintes.getCodCnt())
                                                                                                   .nomeFantasiaPju(prestador.getXNome())
                                                                                                   .build()))
                                     .loginIncMbl("nfse.nacional")
                                     .codSveMbl(setorVencimentoPadrao)
                                     .medidMbl(0d)
                                     .build();
        if (!this.isGerarCadastroAutomatico) {
            mobil.setCodCadMbl(gerarCadastroMobil());
        }

        br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEndereco end = prestador.getEnd();
        if (end != null) {
            GrEnderecosDTO endereco = GrEnderecosDTO.builder()
                                                    .lograEnd(end.getXLgr())
                                                    .numeroEnd(end.getNro())
                                                    .bairroEnd(end.getXBairro())
                                                    .compleEnd(end.getXCpl())
                                                    .build();
            // Same rule as the v1.00 provider: city and CEP come only from the nested national
            // part.
            br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderNac endnac = end.getEndNac();
            if (endnac != null) {
                GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(endnac.getCMun()));
                if (grCidade != null) {
                    endereco.setCodCidEnd(grCidade.getCodCid());
                }

                endereco.setCepEnd(endnac.getCEP());
            }

            mobil.setEnderecos(Arrays.asList(endereco));
        }
        return mobil;
    }

    /**
     * Builds a register code when the API does not assign one. Example with mask "99.999999-9":
     * the digits are "999999999", a generator value of 42 gives input "990000042" and pattern
     * "##.######-#", and the result is "99.000004-2".
     */
    public String gerarCadastroMobil() {
        // extrai os dígitos da máscara; apenas o dígito 9 é aceito
        String numbers = maskMobil.replaceAll("\\D", "");
        // Any digit from 0 to 8 in the mask aborts, since each mask digit is later turned into a
        // '#' placeholder.
        if (contains(numbers, "[0-8]")) {
            throw new IllegalArgumentException("Não foi possível parsear mask do Mobil");
        }

        Number genId = firebirdService.genId(FirebirdService.Generators.GEN_LI_MOBIL_NONAUTO);
        // The first two positions are fixed at 99, and the remaining positions hold the generator
        // value zero-padded to their count. String.format pads but does not truncate a longer
        // value.
        String input = String.format("99%0" + (numbers.length() - 2) + "d", genId.longValue());
        return formatMask(input, maskMobil.replaceAll("9", "#"));
    }

    /**
     * input holds only the characters for the '#' slots, and the formatter inserts the pattern's
     * literal characters between them. A ParseException is rethrown unchecked.
     */
    private static String formatMask(String input, String pattern) {
        try {
            MaskFormatter formatter = new MaskFormatter(pattern);
            formatter.setValueContainsLiteralCharacters(false);
            return formatter.valueToString(input);
        } catch (ParseException e) {
            throw new RuntimeException("Falha ao formatar codigo do mobiliario", e);
        }
    }

    /**
     * find reports a match anywhere in the text, not only a full match.
     */
    private static boolean contains(String text, String regex){
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }

    /**
     * Clears every marked document but drops only finished registrations, so recuperarEmpresa can
     * still wait on the ones that are running.
     */
    public synchronized void cleanupCache() {
        this.mobilDontSaveCache.clear();
        // Iterates over a copy so that removing from the map during the loop cannot throw
        // ConcurrentModificationException.
        Set<Map.Entry<String, CompletableFuture<Void>>> entries = new HashSet<>(this.mobilsSendoSalvos.entrySet());
        entries.forEach(entry -> {
            if (entry.getValue().isDone()) {
                this.mobilsSendoSalvos.remove(entry.getKey());
            }
        });
    }
}
