/*
 * Assembles a TCNFSe document from a stored note (NotaEnvioVO) and a TCDPS that has already been
 * built. buildNfse fills the TCInfNFSe header, then delegates to buildEmitente, which calls
 * buildEnderecoEmitente, and to buildValores, which combines calcularBaseCalculo,
 * calcularTotalRetencoes and calcularValorLiquido over the DPS amounts. The DFSe number and the id
 * are reused from the note's stored national data when present. Otherwise they come from a
 * Firebird generator and from generateIdInfNFSe. That id builder reads fields already set on the
 * TCInfNFSe, so it has to run after them.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins;
import br.com.zalleto.nfse_nacional.schema.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEnderecoEmitente;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribOutrosPisCofins;
import br.com.zalleto.nfse_nacional.schema.nfse.TCValoresNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TSUF;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import static br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao.MEI;
import static br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins.COFINS_RETIDO;
import static br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins.PIS_COFINS_RETIDO;
import static br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins.PIS_RETIDO;
import static br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins.of;
import static br.com.zalleto.nfse_nacional.model.enums.TributacaoIssqn.OPERACAO_TRIBUTAVEL;
import static br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse.NFSE_AVULSA;
import static br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN.NAO_RETIDO;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.bigDecimal;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nullBlank;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.removeNonDigits;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.strip;
import static br.com.zalleto.nfse_nacional.utils.ZalletoUtils.calcularDV;
import static java.math.RoundingMode.HALF_EVEN;

@Slf4j
@Service
@RequiredArgsConstructor
public class NFSeBuildService {

    /**
     * Written as the document version; AMBIENTE_GERADOR_MUNICIPIO also becomes one character of a
     * generated id, through getAmbGer.
     */
    public static final String VERSAO_NACIONAL = "1.00";
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";
    public static final String TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO = "2";

    private final FirebirdService firebirdService;

    /**
     * Comes from the spring.application.version property and is copied into verAplic of every
     * built document.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    private final ObjectFactory factory;

    private final EntidadeVO entidadeVO;

    private final UtilService utilService;

    /**
     * Returns a new TCNFSe whose TCInfNFSe embeds the given dps as is; the dps must already carry
     * values, tributação municipal and dhEmi, because several branches and the id generation
     * dereference them without null checks.
     */
    public TCNFSe buildNfse(NotaEnvioVO nota, TCDPS dps) {

        TCNFSe nfse = factory.createTCNFSe();
        nfse.setVersao(VERSAO_NACIONAL);

        TCInfNFSe infNFSe = factory.createTCInfNFSe();

        infNFSe.setXLocEmi(entidadeVO.getMunicipio().getMunicipio());
        // Looks up the place of service by the code stored on the note, independent of the issuing
        // entity's own municipality used on the line above.
        infNFSe.setXLocPrestacao(utilService.findMunicipio(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs()).getMunicipio());

        infNFSe.setNNFSe(BuildXmlUtils.numToString(nota.getLiNotafiscal().getNrnotaNfs()));

        // The incidence location (cLocIncid/xLocIncid) is filled only when tribISSQN equals the
        // OPERACAO_TRIBUTAVEL code; for any other value both stay unset.
        if (Objects.equals(OPERACAO_TRIBUTAVEL.codigo, dps.getInfDPS().getValores().getTrib().getTribMun().getTribISSQN())) {
            Municipio municipio = utilService.findMunicipio(nota.getLiNotafiscal().getCdMunicipioincidenciaissNfs());
            infNFSe.setCLocIncid(BuildXmlUtils.numToString(municipio.getCdMunicipio()));
            infNFSe.setXLocIncid(municipio.getMunicipio());
        }

        infNFSe.setXTribNac(nota.getDescricaoTributacao());
        // xTribMun and procEmi are deliberately left null, so they are never filled from the note.
        infNFSe.setXTribMun(null);
        infNFSe.setXNBS(nota.getDescricaoNBS());
        infNFSe.setVerAplic(versaoNfse);
        infNFSe.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        infNFSe.setTpEmis(TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO);
        infNFSe.setProcEmi(null);


        // Maps the note type to a SituacaoNfse; its codigo becomes cStat.
        SituacaoNfse situacaoNfse = parseSituacaoNota(nota);
        infNFSe.setCStat(situacaoNfse.codigo);

        // The processing time is the note's own emission time, formatted as an ISO date-time with
        // offset.
        String dataHoraEmissao = BuildXmlUtils.formatToIsoOffset(nota.getDataHoraEmissao());
        infNFSe.setDhProc(dataHoraEmissao);
        // orElseGet calls generateNDFSe only when the note has no stored number, so a generator
        // value is consumed just for notes without one.
        infNFSe.setNDFSe(BuildXmlUtils.numToString(Optional.ofNullable(nota.getLiNotafiscal().getNotaNacional().getNdfeNfn())
                .orElseGet(this::generateNDFSe)));

        infNFSe.setEmit(buildEmitente(nota));
        infNFSe.setValores(buildValores(nota, dps));
        infNFSe.setDPS(dps);

        // A stored key gets the "NFS" prefix here, and generateIdInfNFSe adds the same prefix, so
        // both paths yield ids of the same form; this runs after setEmit, setDPS, setAmbGer and
        // setNNFSe because the generator reads all four.
        String infNfseId = Optional.ofNullable(nota.getLiNotafiscal().getNotaNacional().getChaveNfseNfn())
                .map(id -> "NFS" + id)
                .orElseGet(() -> generateIdInfNFSe(infNFSe));

        infNFSe.setId(infNfseId);

        nfse.setInfNFSe(infNFSe);

        return nfse;

    }

    /**
     * synchronized on this service, so concurrent builds fetch GEN_NUMERO_DFE values one at a
     * time.
     */
    private synchronized Long generateNDFSe() {
        return this.firebirdService.genId(FirebirdService.Generators.GEN_NUMERO_DFE).longValue();
    }

    private TCEmitente buildEmitente(NotaEnvioVO nota) {
        TCEmitente emit = factory.createTCEmitente();

        // Punctuation is stripped before measuring: 14 digits set CNPJ, 11 set CPF, and any other
        // length leaves both unset.
        String documento = nota.getGrContribuintes().getCnpjCnt().replaceAll("\\D","");

        if (documento.length() == 14)
            emit.setCNPJ(documento);
        else if (documento.length() == 11)
            emit.setCPF(documento);

        emit.setIM(BuildXmlUtils.nullBlank(nota.getInscricaoMunicipalCadastro()));
        emit.setXNome(nota.getGrContribuintes().getNomeCnt());
        // The trade name exists only when the note has a LiMobil; otherwise null is passed to
        // nullBlank.
        emit.setXFant(BuildXmlUtils.nullBlank(nota.getLiMobil() != null ? nota.getLiMobil().getNomefMbl() : null));
        // Keeps only the phone's digits before the blank check.
        emit.setFone(nullBlank(removeNonDigits(nota.getFoneCadastro())));
        // Blank becomes null, then it is stripped. XML escaping is left to marshalling.
        emit.setEmail(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getEmailCadastro())));

        emit.setEnderNac(buildEnderecoEmitente(nota));

        return emit;

    }
 
    private TCEnderecoEmitente buildEnderecoEmitente(NotaEnvioVO nota) {
        TCEnderecoEmitente enderNac = factory.createTCEnderecoEmitente();
        enderNac.setXLgr(strip(nullBlank(nota.getLogradouroCadastro())));
        enderNac.setNro(nota.getNroEndCadastro());
        enderNac.setXCpl(strip(nullBlank(nota.getComplEndCadastro())));
        enderNac.setXBairro(nota.getBairroCadastro());

        // With a LiMobil the municipality is the issuing entity's getCodigoIbge; without one it is
        // looked up from the contribuinte's city code.
        if (nota.getLiMobil() != null) {
            enderNac.setCMun(entidadeVO.getCodigoIbge().toString());
        } else {
            enderNac.setCMun(utilService.findMunicipioByGrCidade(nota.getGrContribuintes().getCodCidCnt()).getCdMunicipio().toString());
        }

        // Enum valueOf requires the UF string to match a TSUF constant name exactly, otherwise it
        // throws IllegalArgumentException.
        enderNac.setUF(TSUF.valueOf(nota.getMunicipioCadstro().getUf()));
        enderNac.setCEP(nota.getCepCadastro());
        return enderNac;
    }

    private TCValoresNFSe buildValores(NotaEnvioVO nota, TCDPS dps) {
        TCValoresNFSe valores = factory.createTCValoresNFSe();

        var vDedRed = dps.getInfDPS().getValores().getVDedRed();
        // Missing vDedRed or BM groups count as zero so the base calculation can always subtract
        // them.
        var deducoesReducoes = vDedRed != null ? bigDecimal(vDedRed.getVDR()) : BigDecimal.ZERO;

        var beneficioMunicipal = dps.getInfDPS().getValores().getTrib().getTribMun().getBM();
        var beneficioMunicipalValor = beneficioMunicipal != null ? bigDecimal(beneficioMunicipal.getVRedBCBM()) : BigDecimal.ZERO;

        var baseCalculo = calcularBaseCalculo(dps, deducoesReducoes, beneficioMunicipalValor);

        // Truncates to two decimals, e.g. 2.559 becomes 2.55, and that truncated rate is both
        // written as pAliqAplic and used in the ISS calculation.
        var aliquota = BigDecimal.valueOf(nota.aliquota()).setScale(2, RoundingMode.DOWN);

        // The stored ISS passes through double, and BigDecimal.valueOf uses its canonical string,
        // so 25.5 stays 25.5.
        var valorIssNota = BigDecimal.valueOf(nota.getLiNotafiscal().getValorissNfs().doubleValue());
        // divide with only a rounding mode keeps the product's scale, e.g. base 850 × 2.55 =
        // 2167.5, then 21.675 at that scale, with HALF_EVEN applied only to digits beyond it.
        var valorIssCalculado = baseCalculo.multiply(aliquota).divide(BigDecimal.valueOf(100), HALF_EVEN);

        // Retentions use the note's stored ISS, not valorIssCalculado, so vTotalRet and vLiq
        // follow the stored value even when they differ.
        var totalRetencoes = calcularTotalRetencoes(dps, valorIssNota);

        // Os valores tributáveis só são informados para operação tributável sem regime especial
        if (Objects.equals(OPERACAO_TRIBUTAVEL.codigo, dps.getInfDPS().getValores().getTrib().getTribMun().getTribISSQN())
                && (dps.getInfDPS().getPrest().getRegTrib().getRegEspTrib() == null
                || Objects.equals(RegimeEspecialTributacaoNacional.NENHUM.codigo, dps.getInfDPS().getPrest().getRegTrib().getRegEspTrib()))) {
            // Deductions, BM, base, rate, ISS and total retained are written only inside this
            // branch; vLiq below is written in every case.
            valores.setVCalcDR(BuildXmlUtils.format(deducoesReducoes));

            // Preenche o benefício municipal apenas quando o XML do dps possuir o grupo bm
            if (beneficioMunicipal != null) {
                valores.setTpBM(beneficioMunicipal.getNBM());
                valores.setVCalcBM(BuildXmlUtils.format(beneficioMunicipalValor));
            }

            valores.setVBC(BuildXmlUtils.format(baseCalculo));
            valores.setPAliqAplic(BuildXmlUtils.format(aliquota));

            // BigDecimal.compareTo ignores scale, so 25.0 and 25.0000 count as equal here.
            if (valorIssNota.compareTo(valorIssCalculado) != 0) {
                log.warn("Valor do ISS informado na nota difere do calculado. No envio é usado o valor calculado.");
            }
            valores.setVISSQN(BuildXmlUtils.format(valorIssCalculado));
            valores.setVTotalRet(BuildXmlUtils.format(totalRetencoes));
        }

        // Net value, e.g. service 1000 − conditional discount 20 − unconditional discount 50 −
        // retentions 30 = 900.
        var valorLiquido = calcularValorLiquido(dps, totalRetencoes);
        valores.setVLiq(BuildXmlUtils.format(valorLiquido));

        return valores;
    }

    /**
     * Subtracts both kinds of discount, unlike calcularBaseCalculo, which subtracts only the
     * unconditional one; a missing discount group counts as zero.
     */
    private static BigDecimal calcularValorLiquido(TCDPS dps, BigDecimal totalRetencoes) {
        var valorServico = bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        var vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        var descontoCondicionado = vDescCondIncond != null ? bigDecimal(vDescCondIncond.getVDescCond()) : BigDecimal.ZERO;
        var descontoIncondicionado = vDescCondIncond != null ? bigDecimal(vDescCondIncond.getVDescIncond()) : BigDecimal.ZERO;

        return valorServico.subtract(descontoCondicionado)
                .subtract(descontoIncondicionado)
                .subtract(totalRetencoes);
    }

    /**
     * Without a tribFed group, the CP, IRRF and CSLL values are computed from bigDecimal(null) and
     * PIS/COFINS add zero; only the ISS part depends on tribMun.
     */
    private static BigDecimal calcularTotalRetencoes(TCDPS dps, BigDecimal valorIss) {
        var infoTributacao = dps.getInfDPS().getValores().getTrib();

        TCTribFederal tribFed = infoTributacao.getTribFed();

        var retencaoCP = bigDecimal(tribFed == null ? null : tribFed.getVRetCP());
        var retencaoIRRF = bigDecimal(tribFed == null ? null : tribFed.getVRetIRRF());
        var retencaoCSLL = bigDecimal(tribFed == null ? null : tribFed.getVRetCSLL());

        // Any retention type other than NAO_RETIDO counts as retained and adds the full ISS value
        // passed in.
        boolean issRetido = TipoRetencaoISSQN.of(infoTributacao.getTribMun().getTpRetISSQN()) != NAO_RETIDO;

        var retencaoISSQN = issRetido ? valorIss : BigDecimal.ZERO;

        TCTribOutrosPisCofins piscofins = tribFed == null ? null : tribFed.getPiscofins();

        TipoRetencaoPisCofins tpRetPisCofins = piscofins == null ? null : of(piscofins.getTpRetPisCofins());

        // PIS_COFINS_RETIDO adds both PIS and COFINS, PIS_RETIDO only PIS, COFINS_RETIDO only
        // COFINS, and a null or other type adds neither.
        boolean isPisRetido = tpRetPisCofins == PIS_COFINS_RETIDO || tpRetPisCofins == PIS_RETIDO;
        var retencaoPis = isPisRetido ? bigDecimal(piscofins.getVPis()) : BigDecimal.ZERO;

        boolean isCofinsRetido = tpRetPisCofins == PIS_COFINS_RETIDO || tpRetPisCofins == COFINS_RETIDO;
        var retencaoCofins = isCofinsRetido ? bigDecimal(piscofins.getVCofins()) : BigDecimal.ZERO;

        // E.g. CP 10 + IRRF 15 + CSLL 0 + ISS 21.68 + PIS 6.50 + COFINS 30 = 83.18.
        return retencaoCP.add(retencaoIRRF).add(retencaoCSLL).add(retencaoISSQN).add(retencaoPis).add(retencaoCofins);
    }

    /**
     * Base = service value − unconditional discount − deductions − municipal benefit reduction,
     * e.g. 1000 − 50 − 100 − 0 = 850.
     */
    private static BigDecimal calcularBaseCalculo(TCDPS dps, BigDecimal deducoesReducoes, BigDecimal beneficioMunicipal) {
        var valorServico = bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        var vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        var descontoIncondicionado = bigDecimal(vDescCondIncond == null ? null : vDescCondIncond.getVDescIncond());

        return valorServico.subtract(descontoIncondicionado)
                .subtract(deducoesReducoes)
                .subtract(beneficioMunicipal);
    }

    /**
     * Needs emit, enderNac, ambGer, nNFSe and the DPS dhEmi already set; a random nine-digit part
     * means two calls for the same note give different ids.
     */
    private static String generateIdInfNFSe(TCInfNFSe infNFSe) {
        String codigoMunicipio = infNFSe.getEmit().getEnderNac().getCMun();

        String ambienteGerador = infNFSe.getAmbGer();

        // Prefers a non-blank CNPJ and otherwise takes the CPF; buildEmitente must have set one of
        // them for length() below to work.
        String cpfCnpj = StringUtils.defaultIfBlank(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getCPF());

        int tipoInscricao;               // 1 - CPF, 2 - CNPJ
        if (cpfCnpj.length() == 14) {    // Até esse ponto não há validação de CNPJ
            tipoInscricao = 2;           // Portanto se for 14 dígitos, seguimos com CNPJ
        } else {
            tipoInscricao = 1;
        }

        // Both document kinds are padded to 14 characters, so an 11-digit CPF gets three leading
        // zeros.
        String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        String nNFSe = StringUtils.leftPad(infNFSe.getNNFSe(), 13, '0');

        // Only year and month of dhEmi are kept: the last two digits of the year followed by the
        // month padded to two, e.g. month 3 becomes "03".
        YearMonth yearMonth = YearMonth.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(infNFSe.getDPS().getInfDPS().getDhEmi()));
        String ano = String.valueOf(yearMonth.getYear()).substring(2); // usa somente os dois ultimos digitos do ano
        String mes = StringUtils.leftPad(String.valueOf(yearMonth.getMonth().getValue()), 2, '0');
        String anoMes =  ano + mes;

        String codigoNumerico = RandomStringUtils.randomNumeric(9);

        // With a seven-character municipality code the parts add up to 7 + 1 + 1 + 14 + 13 + 4 + 9
        // = 49 characters.
        String first49Digits = codigoMunicipio + ambienteGerador + tipoInscricao + inscricaoFederal + nNFSe + anoMes + codigoNumerico;

        // calcularDV over the 49 characters gives the final character appended after them.
        String lastDigit = calcularDV(first49Digits);

        return "NFS" + first49Digits + lastDigit;

    }

    private static SituacaoNfse parseSituacaoNota(NotaEnvioVO nota) {
        final SituacaoNfse nfse;
        // DEC_PRESTADOR, DEC_TOMADOR and NOTA_CONVENCIONAL share one branch; a null type makes the
        // switch itself throw NullPointerException before default is reached.
        switch (nota.getLiNotafiscal().getTiponotaNfs()) {
            case DEC_PRESTADOR:
            case DEC_TOMADOR:
            case NOTA_CONVENCIONAL:
                // Within that branch only the MEI special regime selects NFSE_MEI; every other
                // regime, including null, gives NFSE_GERADA.
                nfse = nota.getLiNotafiscal().getRegimeespecialtribNfs() == MEI ? SituacaoNfse.NFSE_MEI : SituacaoNfse.NFSE_GERADA;
                break;
            case NOTA_AVULSA:
                nfse = NFSE_AVULSA;
                break;
            default:
                // Reached by any other note type constant, and the message uses the note's codNfs.
                throw new IllegalArgumentException("Tipo da nota " + nota.getLiNotafiscal().getPk().getCodNfs() + " nulo!");
        }
        return nfse;
    }

}
