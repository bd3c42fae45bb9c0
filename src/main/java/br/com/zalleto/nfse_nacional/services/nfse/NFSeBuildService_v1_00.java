/*
 * Turns an outgoing note and its already-built DPS into a version 1.00 NFS-e XML object tree.
 * buildNfse fills the note-level data: emission and service locations, ISSQN incidence, status,
 * number and key. It hands the issuer and the amounts to buildEmitente and buildValores. The
 * amount helpers read only the DPS. The configured entity supplies the fallback municipality, IBGE
 * code and CEP. The key is built last because it reads the issuer address, the generator
 * environment, the number and the DPS emission time from the tree already filled.
 */
package br.com.zalleto.nfse_nacional.services.nfse;

import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaInaptaException;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;
import br.com.zalleto.nfse_nacional.model.enums.TributacaoIssqn;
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
import br.com.zalleto.nfse_nacional.services.FirebirdService;
import br.com.zalleto.nfse_nacional.services.UtilService;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;

import java.math.BigDecimal;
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

/**
 * Spring service whose only public entry point is buildNfse; it keeps no per-call state, since
 * each call creates its own objects through the factory.
 */
@Service
public class NFSeBuildService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(NFSeBuildService_v1_00.class);

    /**
     * Written to ambGer and also concatenated into the generated key, so its length changes the
     * key length.
     */
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";
    public static final String TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO = "2";
    /**
     * Used only to draw a new nDFSe number when the note has none stored.
     */
    private final FirebirdService firebirdService;


    /**
     * Application version injected from configuration and written unchanged as verAplic.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    private final ObjectFactory factory_v1_00;
    /**
     * Configured entity; its municipality name, IBGE code and CEP serve as defaults, and its IBGE
     * code limits which issuers are accepted when there is no LiMobil record.
     */
    private final EntidadeVO entidadeVO;
    private final UtilService utilService;

    /**
     * Builds the NFS-e from data already validated into the DPS; the DPS must carry the values,
     * tributação and prestador groups, since they are read without null checks.
     */
    public TCNFSe buildNfse(NotaEnvioVO nota, TCDPS dps) {
        TCNFSe nfse = factory_v1_00.createTCNFSe();
        nfse.setVersao("1.00");

        // Dados da nota
        TCInfNFSe infNFSe = factory_v1_00.createTCInfNFSe();
        // The emission location name comes from the note's own emission municipality when set,
        // otherwise from the configured entity's municipality.
        infNFSe.setXLocEmi(
                Optional.ofNullable(nota.getLiNotafiscal().getNotaNacional().getMunicipioEmissao()).map(Municipio::getMunicipio).orElse(entidadeVO.getMunicipio().getMunicipio())
        );
        String municipioPrest = BuildXmlUtils.numToString(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs());
        // A missing service municipality means the service was provided abroad, so a country code
        // is required and must not be Brazil; the country is written as its ISO alpha-2 code
        // looked up from the stored code.
        if (municipioPrest == null) {
            Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (cdPaisPrestacao == null) {
                throw new NotaInaptaException("Ou o município, ou o país de prestação devem ser informados na nota!", nota.getLiNotafiscal());
            }
            // 1058 = Brasil
            if (cdPaisPrestacao.intValue() == 1058) {
                throw new NotaInaptaException("País da prestação informado como Brasil, mas município não informado!", nota.getLiNotafiscal());
            }
            infNFSe.setXLocPrestacao(utilService.findIso2ByCodBce(cdPaisPrestacao));
        } else {
            infNFSe.setXLocPrestacao(utilService.findMunicipio(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs()).getMunicipio());
        }
        infNFSe.setNNFSe(BuildXmlUtils.numToString(nota.getLiNotafiscal().getNrnotaNfs()));
        // Incidence is filled only for taxable operations; a domestic service must name the
        // incidence municipality, while a foreign one may omit it and leave both incidence fields
        // empty.
        if (Objects.equals(TributacaoIssqn.OPERACAO_TRIBUTAVEL.codigo, dps.getInfDPS().getValores().getTrib().getTribMun().getTribISSQN())) {
            Integer cdMunicipioIncidencia = nota.getLiNotafiscal().getCdMunicipioincidenciaissNfs();
            boolean prestadoNoExterior = municipioPrest == null;
            if (cdMunicipioIncidencia == null && !prestadoNoExterior) {
                throw new NotaInaptaException("Município de incidência do ISSQN não informado na nota. Preencha o município de incidência do ISSQN!", nota.getLiNotafiscal());
            }
            if (cdMunicipioIncidencia != null) {
                Municipio municipio = utilService.findMunicipio(cdMunicipioIncidencia);
                infNFSe.setCLocIncid(BuildXmlUtils.numToString(municipio.getCdMunicipio()));
                infNFSe.setXLocIncid(BuildXmlUtils.strip(municipio.getMunicipio()));
            }
        }
        // requireNonNull turns a null result from texto into a NullPointerException carrying the
        // user-facing message, so a note without an activity description fails here.
        infNFSe.setXTribNac(
                Objects.requireNonNull(
                        BuildXmlUtils.texto(
                                nota.getDescricaoTributacao(),
                                600
                        ),
                        "Descrição da atividade não encontrada. Preencha a descrição/abreviatura da atividade!"
                )
        );
        infNFSe.setXTribMun(null);
        infNFSe.setXNBS(BuildXmlUtils.strip(nota.getDescricaoNBS()));
        infNFSe.setVerAplic(versaoNfse);
        infNFSe.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        infNFSe.setTpEmis(TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO);
        infNFSe.setProcEmi(null);
        // The status code depends on the note type and on whether the note's special regime is
        // MEI.
        infNFSe.setCStat(parseSituacaoNota(nota).codigo);
        infNFSe.setDhProc(BuildXmlUtils.formatToIsoOffset(nota.getDataHoraEmissao()));
        // orElseGet makes generateNDFSe run only when the note has no stored nDFSe, so a resent
        // note keeps its number and no sequence value is consumed.
        infNFSe.setNDFSe(
                BuildXmlUtils.numToString(
                        Optional.ofNullable(
                                        nota.getLiNotafiscal().getNotaNacional().getNdfeNfn()
                                )
                                .orElseGet(firebirdService::generateNDFSe)
                )
        );
        infNFSe.setEmit(buildEmitente(nota));
        infNFSe.setValores(buildValores(nota, dps));
        infNFSe.setxOutInf(nota.getLiNotafiscal().getNotaNacional().getXoutinfNfn());
        infNFSe.setDPS(dps);
        // A stored key is reused with the "NFS" prefix; otherwise one is generated. This must stay
        // after setEmit, setAmbGer, setNNFSe and setDPS, because generateIdInfNFSe reads all of
        // them from infNFSe.
        infNFSe.setId(
                Optional.ofNullable(nota.getLiNotafiscal().getNotaNacional().getChaveNfseNfn())
                        .map(id -> "NFS" + id)
                        .orElseGet(() -> generateIdInfNFSe(infNFSe))
        );
        nfse.setInfNFSe(infNFSe);
        return nfse;
    }

    /**
     * Picks CNPJ or CPF by digit count after removing every non-digit. A 14-digit document goes to
     * CNPJ and an 11-digit one to CPF; any other length sets neither.
     */
    private TCEmitente buildEmitente(NotaEnvioVO nota) {
        TCEmitente emit = factory_v1_00.createTCEmitente();
        String documento = nota.getGrContribuintes().getCnpjCnt().replaceAll("\\D", "");
        if (documento.length() == 14) {
            emit.setCNPJ(documento);
        } else if (documento.length() == 11) {
            emit.setCPF(documento);
        }

        emit.setIM(BuildXmlUtils.nullBlank(BuildXmlUtils.strip(nota.getInscricaoMunicipalCadastro())));
        emit.setXNome(BuildXmlUtils.texto(nota.getGrContribuintes().getNomeCnt(), 300));

        // The trade name exists only for issuers with a LiMobil record.
        if (nota.getLiMobil() != null) {
            emit.setXFant(BuildXmlUtils.texto(nota.getLiMobil().getNomefMbl(), 150));
        }
        emit.setFone(BuildXmlUtils.foneValido(nota.getFoneCadastro()));
        // The address is trimmed and a blank value is treated as null; XML escaping is left to
        // marshalling.
        emit.setEmail(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getEmailCadastro())));
        emit.setEnderNac(buildEnderecoEmitente(nota));
        return emit;
    }

    /**
     * Builds the issuer's national address from the note's registration fields.
     */
    private TCEnderecoEmitente buildEnderecoEmitente(NotaEnvioVO nota) {
        TCEnderecoEmitente enderNac = factory_v1_00.createTCEnderecoEmitente();
        enderNac.setXLgr(BuildXmlUtils.texto(
                nota.getLogradouroCadastro(),
                255
        ));
        enderNac.setNro(BuildXmlUtils.strip(nota.getNroEndCadastro()));
        enderNac.setXCpl(BuildXmlUtils.texto(nota.getComplEndCadastro(), 156));
        enderNac.setXBairro(BuildXmlUtils.texto(nota.getBairroCadastro(), 60));
        
        // With a LiMobil record the issuer is taken to be local and gets the entity's IBGE code.
        // Otherwise the code comes from the contributor's city lookup or its raw IBGE field, and
        // any non-null code different from the entity's is rejected. A null code passes the check.
        if (nota.getLiMobil() != null) {
            enderNac.setCMun(entidadeVO.getCodigoIbge().toString());
        } else {
            if (nota.getGrContribuintes().getCodCidCnt() != null) {
                enderNac.setCMun(utilService.findMunicipioByGrCidade(nota.getGrContribuintes().getCodCidCnt()).getCdMunicipio().toString());
            } else {
                enderNac.setCMun(nota.getGrContribuintes().getCidadeIbgeCnt());
            }
            if (enderNac.getCMun() != null && !Objects.equals(enderNac.getCMun(), entidadeVO.getCodigoIbge().toString())) {
                throw new ZalletoException("Não é possível compartilhar notas de prestadores de outro município com o ADN. Município do prestador: " + enderNac.getCMun());
            }
        }
        // TSUF.valueOf throws IllegalArgumentException when the registered UF text is not exactly
        // one of the enum constant names.
        enderNac.setUF(TSUF.valueOf(nota.getMunicipioCadstro().getUf()));
        String cep = BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getCepCadastro()));
        // Only a CEP of exactly 8 characters after stripping is kept; blank, shorter or longer
        // values fall back to the entity's CEP.
        enderNac.setCEP(cep != null && cep.length() == 8 ? cep : entidadeVO.getCep());
        return enderNac;
    }

    /**
     * Derives the ISSQN amounts from the DPS values. Absent deduction or municipal-benefit groups
     * count as zero.
     */
    private TCValoresNFSe buildValores(NotaEnvioVO nota, TCDPS dps) {
        TCValoresNFSe valores = factory_v1_00.createTCValoresNFSe();

        TCInfoDedRed vDedRed = dps.getInfDPS().getValores().getVDedRed();
        BigDecimal deducoesReducoes = vDedRed != null ? BuildXmlUtils.bigDecimal(vDedRed.getVDR()) : BigDecimal.ZERO;

        TCBeneficioMunicipal bm = dps.getInfDPS().getValores().getTrib().getTribMun().getBM();
        BigDecimal beneficioMunicipal = bm != null ? BuildXmlUtils.bigDecimal(bm.getVRedBCBM()) : BigDecimal.ZERO;

        BigDecimal baseCalculo = ValoresIssqnUtils.baseCalculoAplicada(calcularBaseCalculo(dps, deducoesReducoes, beneficioMunicipal));
        BigDecimal aliquota = ValoresIssqnUtils.aliquotaAplicada(nota.aliquota());
        BigDecimal valorIss = ValoresIssqnUtils.issqnParaEnvio(nota, baseCalculo, aliquota);

        BigDecimal totalRetencoes = calcularTotalRetencoes(dps, valorIss);

        // The detailed ISSQN fields are written only for taxable operations with no special regime
        // (null or NENHUM). In every other case only vLiq is set, although retentions are still
        // subtracted from it.
        if (Objects.equals(TributacaoIssqn.OPERACAO_TRIBUTAVEL.codigo, dps.getInfDPS().getValores().getTrib().getTribMun().getTribISSQN())
                && (
                        dps.getInfDPS().getPrest().getRegTrib().getRegEspTrib() == null
                        || Objects.equals(RegimeEspecialTributacaoNacional.NENHUM.codigo, dps.getInfDPS().getPrest().getRegTrib().getRegEspTrib())
                )
        ) {
            valores.setVCalcDR(BuildXmlUtils.format(deducoesReducoes));
            if (bm != null) {
                valores.setTpBM(bm.getNBM());
                valores.setVCalcBM(BuildXmlUtils.format(beneficioMunicipal));
            }
            valores.setVBC(BuildXmlUtils.format(baseCalculo));
            valores.setPAliqAplic(BuildXmlUtils.format(aliquota));
            valores.setVISSQN(BuildXmlUtils.format(valorIss));
            valores.setVTotalRet(BuildXmlUtils.format(totalRetencoes));
        }

        BigDecimal valorLiquido = calcularValorLiquido(dps, totalRetencoes);
        valores.setVLiq(BuildXmlUtils.format(valorLiquido));

        return valores;
    }

    /**
     * Net value is service value minus conditional and unconditional discounts minus total
     * retentions. For example, 1000 − 20 − 100 − 30 gives 870.
     */
    private static BigDecimal calcularValorLiquido(TCDPS dps, BigDecimal totalRetencoes) {
        BigDecimal valorServico = BuildXmlUtils.bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        TCVDescCondIncond vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        BigDecimal descontoCondicionado = vDescCondIncond != null ? BuildXmlUtils.bigDecimal(vDescCondIncond.getVDescCond()) : BigDecimal.ZERO;
        BigDecimal descontoIncondicionado = vDescCondIncond != null ? BuildXmlUtils.bigDecimal(vDescCondIncond.getVDescIncond()) : BigDecimal.ZERO;
        return valorServico
                .subtract(descontoCondicionado)
                .subtract(descontoIncondicionado)
                .subtract(totalRetencoes);
    }

    /**
     * Adds the federal CP, IRRF and CSLL retentions and, when the ISSQN retention type is anything
     * but NAO_RETIDO, the computed ISSQN. For example, 10 + 15 + 0 plus a retained ISS of 42.50
     * gives 67.50. When the federal group is absent, each federal value is read from null through
     * BuildXmlUtils.bigDecimal.
     */
    private static BigDecimal calcularTotalRetencoes(TCDPS dps, BigDecimal valorIss) {
        TCInfoTributacao infoTributacao = dps.getInfDPS().getValores().getTrib();
        TCTribFederal tribFed = infoTributacao.getTribFed();
        BigDecimal retencaoCP = BuildXmlUtils.bigDecimal(tribFed == null ? null : tribFed.getVRetCP());
        BigDecimal retencaoIRRF = BuildXmlUtils.bigDecimal(tribFed == null ? null : tribFed.getVRetIRRF());
        BigDecimal retencaoCSLL = BuildXmlUtils.bigDecimal(tribFed == null ? null : tribFed.getVRetCSLL());
        boolean issRetido = TipoRetencaoISSQN.of(infoTributacao.getTribMun().getTpRetISSQN()) != TipoRetencaoISSQN.NAO_RETIDO;
        BigDecimal retencaoISSQN = issRetido ? valorIss : BigDecimal.ZERO;
        return retencaoCP
                .add(retencaoIRRF)
                .add(retencaoCSLL)
                .add(retencaoISSQN);
    }

    /**
     * Base before ValoresIssqnUtils adjusts it: service value minus unconditional discount,
     * deductions/reductions and municipal benefit. For example, 1000 − 100 − 50 − 0 gives 850. The
     * conditional discount does not lower the base.
     */
    private static BigDecimal calcularBaseCalculo(TCDPS dps, BigDecimal deducoesReducoes, BigDecimal beneficioMunicipal) {
        BigDecimal valorServico = BuildXmlUtils.bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        TCVDescCondIncond vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        BigDecimal descontoIncondicionado = BuildXmlUtils.bigDecimal(vDescCondIncond == null ? null : vDescCondIncond.getVDescIncond());
        return valorServico
                .subtract(descontoIncondicionado)
                .subtract(deducoesReducoes)
                .subtract(beneficioMunicipal);
    }

    /**
     * Concatenates municipality code, environment, inscription type (2 for a 14-digit document, 1
     * otherwise), document left-padded to 14, number left-padded to 13, two-digit year and month
     * of the DPS emission, and 9 random digits. With a 7-digit municipality code this gives
     * 7+1+1+14+13+4+9 = 49 digits, and a check digit is appended.
     */
    private static String generateIdInfNFSe(TCInfNFSe infNFSe) {
        String codigoMunicipio = infNFSe.getEmit().getEnderNac().getCMun();
        String ambienteGerador = infNFSe.getAmbGer();
        String cpfCnpj = StringUtils.defaultIfBlank(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getCPF());
        int tipoInscricao = cpfCnpj.length() == 14 ? 2 : 1;
        // leftPad only adds zeros; an 11-digit CPF gets three leading zeros, and a value already
        // longer than the width is not cut.
        String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        String nNFSe = StringUtils.leftPad(infNFSe.getNNFSe(), 13, '0');
        YearMonth yearMonth = YearMonth.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(infNFSe.getDPS().getInfDPS().getDhEmi()));
        String ano = String.valueOf(yearMonth.getYear()).substring(2);
        String mes = StringUtils.leftPad(String.valueOf(yearMonth.getMonth().getValue()), 2, '0');
        String anoMes = ano + mes;
        // The random part makes two calls for the same note produce different keys, which is why
        // buildNfse reuses a stored key when one exists.
        String codigoNumerico = RandomStringUtils.randomNumeric(9);
        String first49Digits = codigoMunicipio + ambienteGerador + tipoInscricao + inscricaoFederal + nNFSe + anoMes + codigoNumerico;
        String lastDigit = ZalletoUtils.calcularDV(first49Digits);
        return "NFS" + first49Digits + lastDigit;
    }

    /**
     * Maps the note type to an NFS-e status. The two declaration types and the conventional type
     * give NFSE_MEI under the MEI special regime and NFSE_GERADA otherwise, NOTA_AVULSA gives
     * NFSE_AVULSA, and any other type value reaches the default and throws.
     */
    private static SituacaoNfse parseSituacaoNota(NotaEnvioVO nota) {
        SituacaoNfse nfse;
        switch (nota.getLiNotafiscal().getTiponotaNfs()) {
            case DEC_PRESTADOR:
            case DEC_TOMADOR:
            case NOTA_CONVENCIONAL:
                nfse = nota.getLiNotafiscal().getRegimeespecialtribNfs() == RegimeEspecialTributacao.MEI
                        ? SituacaoNfse.NFSE_MEI
                        : SituacaoNfse.NFSE_GERADA;
                break;
            case NOTA_AVULSA:
                nfse = SituacaoNfse.NFSE_AVULSA;
                break;
            default:
                throw new IllegalArgumentException("Tipo da nota " + nota.getLiNotafiscal().getPk().getCodNfs() + " nulo!");
        }
        return nfse;
    }

    /**
     * Constructor injection; versaoNfse is set separately by field injection after construction.
     */
    public NFSeBuildService_v1_00(final FirebirdService firebirdService, final ObjectFactory factory_v1_00,
            final EntidadeVO entidadeVO, final UtilService utilService) {
        this.firebirdService = firebirdService;
        this.factory_v1_00 = factory_v1_00;
        this.entidadeVO = entidadeVO;
        this.utilService = utilService;
    }

}
