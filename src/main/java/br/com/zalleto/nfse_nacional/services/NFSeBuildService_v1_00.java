/*
 * Builds the version 1.00 NFS-e object from a note and an already built DPS. buildNfse is the
 * entry point: it fills the info block with locations, status, DFSe number, emitter and values,
 * attaches the DPS, and sets the identifier last. The identifier is set last because
 * generateIdInfNFSe reads the emitter document, note number, generator code and DPS emission date
 * back from that same block. buildValores derives the base, ISS, retentions and net value from the
 * DPS amounts, and takes only the rate and the recorded ISS from the note. The injected services
 * and entity data are the only shared state.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuintesJuridicaDTO;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.v100.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCBeneficioMunicipal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderecoEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoDedRed;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCValoresNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TSUF;
import br.com.zalleto.nfse_nacional.services.FirebirdService.Generators;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import static br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse.NFSE_AVULSA;
import static br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse.NFSE_GERADA;
import static br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse.NFSE_MEI;
import static br.com.zalleto.nfse_nacional.schema.enums.TributacaoIssqn.OPERACAO_TRIBUTAVEL;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.bigDecimal;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.format;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.formatToIsoOffset;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nullBlank;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.numToString;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.removeNonDigits;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.strip;
import static java.math.RoundingMode.DOWN;
import static java.util.Objects.requireNonNull;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;

@Service
public class NFSeBuildService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(NFSeBuildService_v1_00.class);

    /**
     * Written to ambGer, and read back from the info block by generateIdInfNFSe, where it becomes
     * the generator digit of the access key.
     */
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";
    public static final String TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO = "2";

    private final FirebirdService firebirdService;

    /**
     * Injected from spring.application.version and sent unchanged as verAplic.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    private final ObjectFactory factory_v1_00;
    private final EntidadeVO entidadeVO;
    private final UtilService utilService;

    public NFSeBuildService_v1_00(final FirebirdService firebirdService,
                                  final ObjectFactory factory_v1_00,
                                  final EntidadeVO entidadeVO,
                                  final UtilService utilService) {
        this.firebirdService = firebirdService;
        this.factory_v1_00 = factory_v1_00;
        this.entidadeVO = entidadeVO;
        this.utilService = utilService;
    }

    /**
     * Reads the DPS's tribMun, prestador and values groups, so the DPS must already be fully
     * populated. The order of the setters matters, because the identifier step at the end depends
     * on fields set earlier in this method.
     */
    public TCNFSe buildNfse(NotaEnvioVO nota, TCDPS dps) {
        final TCNFSe nfse = factory_v1_00.createTCNFSe();
        nfse.setVersao("1.00");

        final TCInfNFSe infNFSe = factory_v1_00.createTCInfNFSe();
        infNFSe.setXLocEmi(entidadeVO.municipio().getMunicipio());
        infNFSe.setXLocPrestacao(utilService.findMunicipio(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs()).getMunicipio());
        infNFSe.setNNFSe(numToString(nota.getLiNotafiscal().getNrnotaNfs()));

        // The incidence location is filled only when the DPS ISSQN taxation code equals the
        // taxable-operation code. Otherwise cLocIncid and xLocIncid stay unset.
        if (Objects.equals(OPERACAO_TRIBUTAVEL.codigo, dps.getInfDPS().getValores().getTrib().getTribMun().getTribISSQN())) {
            Municipio municipio = utilService.findMunicipio(nota.getLiNotafiscal().getMunicipioIncidencia().getCdMunicipio());
            infNFSe.setCLocIncid(numToString(municipio.getCdMunicipio()));
            infNFSe.setXLocIncid(strip(municipio.getMunicipio()));
        }

        // When strip yields null, the build aborts with a NullPointerException carrying this
        // message, asking for the activity description to be filled in.
        infNFSe.setXTribNac(requireNonNull(strip(nota.getDescricaoTributacao()),
                "Descrição da atividade não encontrada. Preencha a descrição/abreviatura da atividade!"));
        infNFSe.setXTribMun(null);

        infNFSe.setXNBS(nota.getDescricaoNBS());
        infNFSe.setVerAplic(versaoNfse);
        infNFSe.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        infNFSe.setTpEmis(TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO);
        infNFSe.setProcEmi(null);
        infNFSe.setCStat(parseSituacaoNota(nota).codigo);
        infNFSe.setDhProc(formatToIsoOffset(nota.getDataHoraEmissao()));
        // Reuses the DFSe number already stored on the national note. Because orElseGet is used,
        // the database generator is called only when that number is missing.
        infNFSe.setNDFSe(numToString(Optional.ofNullable(nota.getLiNotafiscal().getNotaNacional().getNdfeNfn()).orElseGet(this::generateNDFSe)));
        infNFSe.setEmit(buildEmitente(nota));
        infNFSe.setValores(buildValores(nota, dps));
        infNFSe.setDPS(dps);
        // A stored key only gains the "NFS" prefix. Otherwise a new key is generated from this
        // block, which needs emitter, note number, ambGer and DPS to be set beforehand.
        infNFSe.setId(Optional.ofNullable(nota.getLiNotafiscal().getNotaNacional().getChaveNfseNfn()).map(id -> "NFS" + id).orElseGet(() -> generateIdInfNFSe(infNFSe, entidadeVO.municipio().getCdMunicipio())));

        nfse.setInfNFSe(infNFSe);
        return nfse;
    }

    /**
     * Synchronized on this bean, so calls from this instance to the generator run one at a time.
     */
    private synchronized Long generateNDFSe() {
        return firebirdService.genId(Generators.GEN_NUMERO_DFE).longValue();
    }

    private TCEmitente buildEmitente(NotaEnvioVO nota) {
        final TCEmitente emit = factory_v1_00.createTCEmitente();
        // Non-digits are removed and the length picks the field: 14 digits sets CNPJ, 11 sets CPF.
        // Any other length sets neither.
        final String documento = nota.getContribuinteDTO().getCnpjCnt().replaceAll("\\D", "");
        if (documento.length() == 14) {
            emit.setCNPJ(documento);
        } else if (documento.length() == 11) {
            emit.setCPF(documento);
        }
        emit.setIM(nullBlank(strip(nota.getInscricaoMunicipalCadastro())));
        emit.setXNome(strip(nota.getContribuinteDTO().getNomeCnt()));

        // A trade name is sent only when a mobil record exists. A blank name there falls back to
        // the trade name of its first juridical-person record.
        if (nota.getMobilDTO() != null) {
            String nomeFantasia = nota.getMobilDTO().getNomeFantasia();
            if (nomeFantasia == null || nomeFantasia.isBlank()) {
                nomeFantasia = nota.getMobilDTO().fromFirstJuridica(GrContribuintesJuridicaDTO::getNomeFantasiaPju);
            }
            emit.setXFant(strip(nullBlank(nomeFantasia)));
        }
        emit.setFone(nullBlank(removeNonDigits(nota.getFoneCadastro())));
        // The address is free text; XML escaping is left to marshalling.
        emit.setEmail(strip(nullBlank(nota.getEmailCadastro())));
        // Address building picks the municipality source depending on whether a mobil record is
        // present.
        emit.setEnderNac(buildEnderecoEmitente(nota));

        return emit;
    }

    private TCEnderecoEmitente buildEnderecoEmitente(NotaEnvioVO nota) {
        final TCEnderecoEmitente enderNac = factory_v1_00.createTCEnderecoEmitente();
        enderNac.setXLgr(strip(nullBlank(nota.getLogradouroCadastro())));
        enderNac.setNro(strip(nota.getNroEndCadastro()));
        enderNac.setXCpl(strip(nullBlank(nota.getComplEndCadastro())));
        enderNac.setXBairro(strip(nullBlank(nota.getBairroCadastro())));

        // With a mobil record, the municipality is the entity's own code. Without one, it is
        // looked up from the registry city code.
        if (nota.getMobilDTO() != null) {
            enderNac.setCMun(this.entidadeVO.municipio().getCdMunicipio().toString());
        } else {
            enderNac.setCMun(utilService.findMunicipioByGrCidade(nota.getCodCidCadastro()).getCdMunicipio().toString());
        }
        // TSUF.valueOf throws IllegalArgumentException when the registry UF is not a TSUF constant
        // name.
        enderNac.setUF(TSUF.valueOf(nota.getMunicipioCadstro().getUf()));
        final String cepCadastro = nota.getCepCadastro();
        // A blank registry CEP falls back to the entity's CEP.
        enderNac.setCEP(StringUtils.isBlank(cepCadastro) ? this.entidadeVO.cep() : cepCadastro);
        return enderNac;
    }

    private TCValoresNFSe buildValores(NotaEnvioVO nota, TCDPS dps) {
        TCValoresNFSe valores = factory_v1_00.createTCValoresNFSe();

        final TCInfoDedRed vDedRed = dps.getInfDPS().getValores().getVDedRed();
        // An absent deduction/reduction group counts as zero, and so does an absent municipal
        // benefit group below.
        final BigDecimal deducoesReducoes = vDedRed != null ? bigDecimal(vDedRed.getVDR()) : BigDecimal.ZERO;

        final TCBeneficioMunicipal bm = dps.getInfDPS().getValores().getTrib().getTribMun().getBM();
        final BigDecimal beneficioMunicipal = bm != null ? bigDecimal(bm.getVRedBCBM()) : BigDecimal.ZERO;

        final BigDecimal baseCalculo = calcularBaseCalculo(dps, deducoesReducoes, beneficioMunicipal);
        // The rate is truncated to two decimals, so 2.999 becomes 2.99.
        final BigDecimal aliquota = BigDecimal.valueOf(nota.aliquota()).setScale(2, DOWN);
        final BigDecimal valorIssNota = BigDecimal.valueOf(nota.getLiNotafiscal().getValorissNfs().doubleValue());

        // ISS equals base times rate divided by Constants.ONE_HUNDRED. The result keeps the scale
        // of the product, rounded half-even. For example, 850.00 × 2.50 gives 2125.0000, and the
        // division keeps four decimals.
        final BigDecimal valorIssCalculado = baseCalculo
                .multiply(aliquota)
                .divide(Constants.ONE_HUNDRED, RoundingMode.HALF_EVEN);

        // The retained ISS in this total comes from the value recorded on the note, not from
        // valorIssCalculado.
        final BigDecimal totalRetencoes = calcularTotalRetencoes(dps, valorIssNota);

        // Calculation fields are filled only for a taxable operation with no special regime (null
        // or NENHUM). In every other case only vLiq is set.
        if (Objects.equals(OPERACAO_TRIBUTAVEL.codigo, dps.getInfDPS().getValores().getTrib().getTribMun().getTribISSQN()) &&
                (dps.getInfDPS().getPrest().getRegTrib().getRegEspTrib() == null || Objects.equals(RegimeEspecialTributacaoNacional.NENHUM.codigo, dps.getInfDPS().getPrest().getRegTrib().getRegEspTrib()))) {
            valores.setVCalcDR(format(deducoesReducoes));
            if (bm != null) {
                valores.setTpBM(bm.getNBM());
                valores.setVCalcBM(format(beneficioMunicipal));
            }

            valores.setVBC(format(baseCalculo));
            valores.setPAliqAplic(format(aliquota));

            // A mismatch is only logged. The calculated value is what goes into vISSQN.
            if (valorIssNota.compareTo(valorIssCalculado) != 0) {
                log.warn("Valor do ISS informado na nota difere do calculado. No envio é usado o valor calculado.");
            }

            valores.setVISSQN(format(valorIssCalculado));
            // vTotalRet is written only inside this branch, while the net value below always
            // subtracts totalRetencoes.
            valores.setVTotalRet(format(totalRetencoes));
        }

        final BigDecimal valorLiquido = calcularValorLiquido(dps, totalRetencoes);
        valores.setVLiq(format(valorLiquido));

        return valores;
    }

    /**
     * Net value equals service value minus conditional and unconditional discounts minus
     * retentions. For example, 1000 − 0 − 50 − 25 = 925. When the discount group is absent, both
     * discounts are zero.
     */
    private static BigDecimal calcularValorLiquido(TCDPS dps, BigDecimal totalRetencoes) {
        final BigDecimal valorServico = bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        final TCVDescCondIncond vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        final BigDecimal descontoCondicionado = vDescCondIncond != null ? bigDecimal(vDescCondIncond.getVDescCond()) : BigDecimal.ZERO;
        final BigDecimal descontoIncondicionado = vDescCondIncond != null ? bigDecimal(vDescCondIncond.getVDescIncond()) : BigDecimal.ZERO;
        return valorServico
                .subtract(descontoCondicionado)
                .subtract(descontoIncondicionado)
                .subtract(totalRetencoes);
    }

    /**
     * Adds the federal CP, IRRF and CSLL retentions to the ISS. The ISS counts only when
     * tpRetISSQN maps to something other than NAO_RETIDO; otherwise its share is zero.
     */
    private static BigDecimal calcularTotalRetencoes(TCDPS dps, BigDecimal valorIss) {
        final TCInfoTributacao infoTributacao = dps.getInfDPS().getValores().getTrib();
        final TCTribFederal tribFed = infoTributacao.getTribFed();
        final BigDecimal retencaoCP = bigDecimal(tribFed == null ? null : tribFed.getVRetCP());
        final BigDecimal retencaoIRRF = bigDecimal(tribFed == null ? null : tribFed.getVRetIRRF());
        final BigDecimal retencaoCSLL = bigDecimal(tribFed == null ? null : tribFed.getVRetCSLL());
        final boolean issRetido = TipoRetencaoISSQN.of(infoTributacao.getTribMun().getTpRetISSQN()) != TipoRetencaoISSQN.NAO_RETIDO;
        final BigDecimal retencaoISSQN = issRetido ? valorIss : BigDecimal.ZERO;
        return retencaoCP
                .add(retencaoIRRF)
                .add(retencaoCSLL)
                .add(retencaoISSQN);
    }

    /**
     * Base equals service value minus unconditional discount, deductions/reductions and municipal
     * benefit. For example, 1000 − 50 − 100 − 0 = 850. Conditional discounts do not lower the
     * base.
     */
    private static BigDecimal calcularBaseCalculo(TCDPS dps, BigDecimal deducoesReducoes, BigDecimal beneficioMunicipal) {
        final BigDecimal valorServico = bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        final TCVDescCondIncond vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        final BigDecimal descontoIncondicionado = bigDecimal(vDescCondIncond == null ? null : vDescCondIncond.getVDescIncond());
        return valorServico
                .subtract(descontoIncondicionado)
                .subtract(deducoesReducoes)
                .subtract(beneficioMunicipal);
    }

    /**
     * Lays out the key as: municipality code, ambGer, inscription type, document left-padded to
     * 14, note number left-padded to 13, two-digit year and month, and 9 random digits. A check
     * digit follows, with "NFS" in front. With a 7-digit municipality code this gives
     * 7+1+1+14+13+4+9 = 49 digits. Because the last digits are random, each call yields a
     * different key, which is why buildNfse reuses a stored key.
     */
    private static String generateIdInfNFSe(final TCInfNFSe infNFSe, final Integer codigoMunicipio) {
        final String ambienteGerador = infNFSe.getAmbGer();
        final String cpfCnpj = defaultIfBlank(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getCPF());
        // A 14-digit document is coded 2, and any other length is coded 1.
        final int tipoInscricao = cpfCnpj.length() == 14 ? 2 : 1;
        final String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        final String nNFSe = StringUtils.leftPad(infNFSe.getNNFSe(), 13, '0');
        // The DPS dhEmi must be an ISO offset date-time, or parsing throws DateTimeParseException.
        final YearMonth yearMonth = YearMonth.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(infNFSe.getDPS().getInfDPS().getDhEmi()));
        // For a four-digit year, substring(2) keeps the last two digits. The month is padded, so 3
        // becomes "03".
        final String ano = String.valueOf(yearMonth.getYear()).substring(2);
        final String mes = StringUtils.leftPad(String.valueOf(yearMonth.getMonth().getValue()), 2, '0');
        final String anoMes = ano + mes;
        final String codigoNumerico = RandomStringUtils.randomNumeric(9);
        final String first49Digits = codigoMunicipio + ambienteGerador + tipoInscricao + inscricaoFederal + nNFSe + anoMes + codigoNumerico;
        // The check digit is computed by ZalletoUtils.calcularDV over exactly the digits built
        // above, so it must run after every part is concatenated.
        final String lastDigit = ZalletoUtils.calcularDV(first49Digits);
        return "NFS" + first49Digits + lastDigit;
    }

    /**
     * Declaration and conventional notes map to the MEI status when the provider regime is MEI,
     * and to the generated status otherwise. Avulsa notes map to the avulsa status. Any other
     * constant reaches the default and throws IllegalArgumentException, while a null type makes
     * the switch itself throw NullPointerException.
     */
    private static SituacaoNfse parseSituacaoNota(NotaEnvioVO nota) {
        SituacaoNfse nfse;
        switch (nota.getLiNotafiscal().getTiponotaNfs()) {
            case DEC_PRESTADOR:
            case DEC_TOMADOR:
            case NOTA_CONVENCIONAL:
                nfse = nota.getLiNotafiscal().getRegimeespecialtribPreNfs() == RegimeEspecialTributacao.MEI ? NFSE_MEI : NFSE_GERADA; break;
            case NOTA_AVULSA:
                nfse = NFSE_AVULSA; break;
            default:
                throw new IllegalArgumentException("Tipo da nota " + nota.getLiNotafiscal().getCodNfs() + " nulo!");
        }
        return nfse;
    }
}
