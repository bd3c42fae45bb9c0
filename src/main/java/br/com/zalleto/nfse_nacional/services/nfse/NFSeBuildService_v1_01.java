/*
 * Builds the v1.01 NFS-e document from a note record and its already built DPS, filling in the
 * emission and service locations, the status, the emitter, the ISSQN values and the IBS/CBS
 * totals. Each call to buildNfse gets its own Builder, which holds the note and the result object
 * and reads the DPS back through that result. The steps must run in order. Values come before the
 * IBS/CBS totals, because vTotNF starts from vLiq. The emitter, the note number and the generator
 * environment come before the ID, which is built from them when no stored key exists.
 */
package br.com.zalleto.nfse_nacional.services.nfse;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaInaptaException;
import br.com.zalleto.nfse_nacional.model.LiNfCbsibsDocsReeRepRes;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalCBSIBS;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;
import br.com.zalleto.nfse_nacional.model.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCBeneficioMunicipal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderecoEmitente;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoTributosDif;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalCIBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalIBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalIBSMun;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalIBSUF;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalTribCompraGov;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalTribRegular;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBSFed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBSMun;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBSUF;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCValoresNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TSUF;
import br.com.zalleto.nfse_nacional.services.FirebirdService;
import br.com.zalleto.nfse_nacional.services.UtilService;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.Month;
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
 * A Spring-managed bean whose fields hold only injected collaborators and configuration. Per-note
 * state lives in the Builder created for each call.
 */
@Service
public class NFSeBuildService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(NFSeBuildService_v1_01.class);

    /**
     * Written as tpEmis on every NFS-e built here.
     */
    public static final String TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO = "2";

    /**
     * Injected from the spring.application.version property and written as verAplic, so the
     * application version appears in every document.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    private final ObjectFactory factory_v1_01;
    private final EntidadeVO entidadeVO;
    private final UtilService utilService;
    private final FirebirdService firebirdService;

    /**
     * Creates a new Builder per call, so concurrent calls share only the injected services and no
     * note state.
     */
    public TCNFSe buildNfse(NotaEnvioVO nota, TCDPS dps) {
        return new Builder(nota, dps).buildNfse();
    }

    /**
     * Generates the same key layout as the private overload, but from explicit arguments and with
     * the generator environment fixed to AMBIENTE_GERADOR_MUNICIPIO. Each call draws a fresh
     * nine-digit random code, so two calls with equal arguments give different IDs.
     */
    public static String generateIdInfNFSe(String codigoMunicipio, String cpfCnpj, String numeroNfse, String dataEmissao) {
        // Length decides the registration type. A 14-character value is type 2, and anything else,
        // such as an 11-digit CPF, is type 1.
        final int tipoInscricao = cpfCnpj.length() == 14 ? 2 : 1;
        // Left-pads with zeros to 14, so an 11-digit CPF gains three leading zeros.
        final String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        final String nNFSe = StringUtils.leftPad(numeroNfse, 13, '0');
        final String codigoNumerico = RandomStringUtils.randomNumeric(9);
        // The emission date must be ISO offset date-time text, or parsing throws. Only its year
        // and month are used.
        final YearMonth yearMonth = YearMonth.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(dataEmissao));
        // Keeps the last two digits of the year and the zero-padded month. For example, 2026 and
        // March give "26" and "03", which make "2603".
        final String ano = String.valueOf(yearMonth.getYear()).substring(2);
        final String mes = StringUtils.leftPad(String.valueOf(yearMonth.getMonth().getValue()), 2, '0');
        final String anoMes = ano + mes;
        // With a seven-digit municipality code the parts give 7+1+1+14+13+4+9 = 49 digits. A check
        // digit from ZalletoUtils.calcularDV is then appended.
        final String first49Digits = codigoMunicipio + AMBIENTE_GERADOR_MUNICIPIO + tipoInscricao + inscricaoFederal + nNFSe + anoMes + codigoNumerico;
        final String lastDigit = ZalletoUtils.calcularDV(first49Digits);
        return "NFS" + first49Digits + lastDigit;
    }

    /**
     * An inner class, so it uses the outer service's factory, entity data and lookup services. It
     * is built once per note and is used once.
     */
    private class Builder {
        private final NotaEnvioVO nota;
        private final TCNFSe nfseResultado;

        /**
         * Creates the result NFS-e and its info element and attaches the given DPS. Every later
         * step reads the DPS from this object.
         */
        Builder(NotaEnvioVO nota, TCDPS dps) {
            this.nota = nota;
            this.nfseResultado = factory_v1_01.createTCNFSe();
            this.nfseResultado.setInfNFSe(factory_v1_01.createTCInfNFSe());
            this.nfseResultado.getInfNFSe().setDPS(dps);
        }

        public TCNFSe buildNfse() {
            this.nfseResultado.setVersao("1.01");
            var infNFSe = nfseResultado.getInfNFSe();
            // Uses the national note's emission municipality when present, and otherwise the
            // entity's municipality. getNotaNacional() must be non-null here and at the other
            // places it is read.
            infNFSe.setXLocEmi(Optional.ofNullable(this.nota.getLiNotafiscal().getNotaNacional().getMunicipioEmissao())
                    .map(Municipio::getMunicipio).orElse(entidadeVO.municipio().getMunicipio()));
            // A null municipality code means the service was provided abroad. The same null later
            // relaxes the incidence check.
            var municipioPrest = BuildXmlUtils.numToString(this.nota.getLiNotafiscal().getCdMunicipioprestacaoNfs());
            if (municipioPrest == null) {
                var cdPaisPrestacao = this.nota.getLiNotafiscal().getCdPaisprestacaoNfs();
                // Without a municipality, a country is required, and it may not be Brazil. The
                // country is then written as the ISO alpha-2 code found by utilService.
                if (cdPaisPrestacao == null) {
                    throw new NotaInaptaException("Ou o município, ou o país de prestação devem ser informados na nota!", nota.getLiNotafiscal());
                }
                if (cdPaisPrestacao == Constants.CODIGO_BRASIL) {
                    throw new NotaInaptaException("País da prestação informado como Brasil, mas município não informado!", nota.getLiNotafiscal());
                }
                infNFSe.setXLocPrestacao(utilService.findIso2ByCodBce(cdPaisPrestacao));
            } else {
                infNFSe.setXLocPrestacao(utilService.findMunicipio(this.nota.getLiNotafiscal().getCdMunicipioprestacaoNfs()).getMunicipio());
            }
            infNFSe.setNNFSe(BuildXmlUtils.numToString(nota.getLiNotafiscal().getNrnotaNfs()));
            // The incidence location is filled only when the DPS marks the operation as taxable.
            if (Objects.equals(TributacaoIssqn.OPERACAO_TRIBUTAVEL.codigo, this.nfseResultado.getInfNFSe().getDPS().getInfDPS().getValores().getTrib().getTribMun().getTribISSQN())) {
                var cdMunicipioIncidencia = this.nota.getLiNotafiscal().getCdMunicipioincidenciaissNfs();
                boolean prestadoNoExterior = municipioPrest == null;
                // Services provided abroad may omit the incidence municipality. Domestic ones must
                // give it, or the note is rejected.
                if (cdMunicipioIncidencia == null && !prestadoNoExterior) {
                    throw new NotaInaptaException("Município de incidência do ISSQN não informado na nota. Preencha o município de incidência do ISSQN!", this.nota.getLiNotafiscal());
                } else if (cdMunicipioIncidencia != null) {
                    var municipio = utilService.findMunicipio(cdMunicipioIncidencia);
                    infNFSe.setCLocIncid(BuildXmlUtils.numToString(municipio.getCdMunicipio()));
                    infNFSe.setXLocIncid(BuildXmlUtils.strip(municipio.getMunicipio()));
                }
            }
            // texto caps the description at 600 characters. A null result fails with a
            // NullPointerException that carries the message shown.
            infNFSe.setXTribNac(Objects.requireNonNull(BuildXmlUtils.texto(this.nota.getDescricaoTributacao(), 600), "Descrição da atividade não encontrada. Preencha a descrição/abreviatura da atividade!"));
            // The municipal description and the emission process are left null on purpose.
            infNFSe.setXTribMun(null);
            // A blank NBS description is turned into null, so the element is left out.
            infNFSe.setXNBS(StringUtils.defaultIfBlank(BuildXmlUtils.strip(this.nota.getDescricaoNBS()), null));
            infNFSe.setVerAplic(versaoNfse);
            infNFSe.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
            infNFSe.setTpEmis(TIPO_EMISSAO_MODELO_PROPRIO_TRANSCRITO);
            infNFSe.setProcEmi(null);
            // The status code comes from the note type and the MEI regime. See parseSituacaoNota.
            infNFSe.setCStat(NFSeBuildService_v1_01.parseSituacaoNota(this.nota).codigo);
            infNFSe.setDhProc(BuildXmlUtils.formatToIsoOffset(this.nota.getDataHoraEmissao()));
            // Reuses the note's stored DFS-e number. Only when none is stored is a new one taken
            // from firebirdService.
            infNFSe.setNDFSe(BuildXmlUtils.numToString(Optional.ofNullable(this.nota.getLiNotafiscal().getNotaNacional().getNdfeNfn())
                    .orElseGet(firebirdService::generateNDFSe)));
            // The emitter must be set before the ID, because the generated ID reads its
            // municipality and CNPJ or CPF.
            infNFSe.setEmit(buildEmitente());
            // Must run before buildIBSCBS, which reads vLiq from these values to compute vTotNF.
            infNFSe.setValores(buildValores());
            infNFSe.setXOutInf(this.nota.getLiNotafiscal().getNotaNacional().getXoutinfNfn());
            infNFSe.setIBSCBS(buildIBSCBS());
            // A stored key gets the "NFS" prefix. Otherwise the key is generated from the fields
            // set above, so this line has to stay last.
            infNFSe.setId(Optional.ofNullable(this.nota.getLiNotafiscal().getNotaNacional().getChaveNfseNfn()).map(id -> "NFS" + id).orElseGet(() -> generateIdInfNFSe(infNFSe)));
            return nfseResultado;
        }

        /**
         * Returns null, and so leaves out the whole IBS/CBS group, when the note has no CBS/IBS
         * record. The incidence municipality and the list of reimbursement documents must then be
         * non-null.
         */
        private TCRTCIBSCBS buildIBSCBS() {
            if (nota.getLiNotafiscal().getLiNotafiscalCBSIBS() == null) {
                return null;
            }
            final TCValoresNFSe valoresNFSe = nfseResultado.getInfNFSe().getValores();
            final LiNotafiscalCBSIBS liNotaCbsIbs = nota.getLiNotafiscal().getLiNotafiscalCBSIBS();
            final TCRTCIBSCBS ibscbs = factory_v1_01.createTCRTCIBSCBS();
            ibscbs.setCLocalidadeIncid(liNotaCbsIbs.getMunicipioIncidencia().getCdMunicipio().toString());
            ibscbs.setXLocalidadeIncid(liNotaCbsIbs.getMunicipioIncidencia().getMunicipio());
            ibscbs.setPRedutor(BuildXmlUtils.format(liNotaCbsIbs.getPredutorIbs()));
            final TCRTCValoresIBSCBS valores = factory_v1_01.createTCRTCValoresIBSCBS();
            valores.setVBC(BuildXmlUtils.format(liNotaCbsIbs.getVlrBcIbs()));
            // vCalcReeRepRes is written only when reimbursement documents exist. It is the sum of
            // their values, for example 40 + 60 = 100.
            if (!liNotaCbsIbs.getDocumentosReeRepRes().isEmpty()) {
                valores.setVCalcReeRepRes(BuildXmlUtils.format(liNotaCbsIbs.getDocumentosReeRepRes().stream().mapToDouble(LiNfCbsibsDocsReeRepRes::getValorDrr).sum()));
            }
            final TCRTCValoresIBSCBSUF uf = factory_v1_01.createTCRTCValoresIBSCBSUF();
            // The rate and the effective rate are always written, as zero when null. The reduction
            // percentage is written only when it is above zero. The same pattern repeats for the
            // municipal and federal groups.
            uf.setPIBSUF(formatOrZero(liNotaCbsIbs.getAliqEstIbs()));
            if (liNotaCbsIbs.getRedAliqIbsUfIbs() != null && liNotaCbsIbs.getRedAliqIbsUfIbs() > 0) {
                uf.setPRedAliqUF(BuildXmlUtils.format(liNotaCbsIbs.getRedAliqIbsUfIbs()));
            }
            uf.setPAliqEfetUF(formatOrZero(liNotaCbsIbs.getAliqEfetIbsUfIbs()));
            valores.setUf(uf);
            final TCRTCValoresIBSCBSMun mun = factory_v1_01.createTCRTCValoresIBSCBSMun();
            mun.setPIBSMun(formatOrZero(liNotaCbsIbs.getAliqMunIbs()));
            if (liNotaCbsIbs.getRedAliqIbsMunIbs() != null && liNotaCbsIbs.getRedAliqIbsMunIbs() > 0) {
                mun.setPRedAliqMun(BuildXmlUtils.format(liNotaCbsIbs.getRedAliqIbsMunIbs()));
            }
            mun.setPAliqEfetMun(formatOrZero(liNotaCbsIbs.getAliqEfetIbsMunIbs()));
            valores.setMun(mun);
            final TCRTCValoresIBSCBSFed fed = factory_v1_01.createTCRTCValoresIBSCBSFed();
            fed.setPCBS(formatOrZero(liNotaCbsIbs.getAliqCbsIbs()));
            if (liNotaCbsIbs.getRedAliqCbsIbs() != null && liNotaCbsIbs.getRedAliqCbsIbs() > 0) {
                fed.setPRedAliqCBS(BuildXmlUtils.format(liNotaCbsIbs.getRedAliqCbsIbs()));
            }
            fed.setPAliqEfetCBS(formatOrZero(liNotaCbsIbs.getAliqEfetCbsIbs()));
            valores.setFed(fed);
            ibscbs.setValores(valores);
            ibscbs.setTotCIBS(buildTotalizadores(liNotaCbsIbs, valoresNFSe));
            return ibscbs;
        }

        /**
         * Turns null into zero before formatting, so mandatory rate and total elements are never
         * missing.
         */
        private static String formatOrZero(Double valor) {
            return BuildXmlUtils.format(valor == null ? 0D : valor);
        }

        /**
         * BigDecimal.valueOf goes through the double's string form, so 0.1 becomes exactly 0.1.
         * Null becomes zero.
         */
        private static BigDecimal toBigDecimal(Double valor) {
            return valor == null ? BigDecimal.ZERO : BigDecimal.valueOf(valor);
        }

        /**
         * The DPS IBS/CBS chain down to gIBSCBS must be non-null. Its gDif group decides whether
         * the deferral amounts are written.
         */
        private TCRTCTotalCIBS buildTotalizadores(LiNotafiscalCBSIBS liNotaCbsIbs, TCValoresNFSe valoresNFSe) {
            final TCRTCInfoIBSCBS ibsDPS = nfseResultado.getInfNFSe().getDPS().getInfDPS().getIBSCBS();
            final TCRTCInfoTributosDif gdif = ibsDPS.getValores().getTrib().getGIBSCBS().getGDif();
            final TCRTCTotalCIBS totCIBS = factory_v1_01.createTCRTCTotalCIBS();
            final TCRTCTotalIBS gibs = factory_v1_01.createTCRTCTotalIBS();
            final TCRTCTotalIBSUF gibsUfTot = factory_v1_01.createTCRTCTotalIBSUF();
            // The amount is the base times the effective rate divided by 100. The division keeps
            // the product's scale before rounding to two places. For example, 1000.0 × 0.1 gives
            // 100.00, which gives 1.00.
            gibsUfTot.setVIBSUF(BuildXmlUtils.format(toBigDecimal(liNotaCbsIbs.getVlrBcIbs())
                    .multiply(toBigDecimal(liNotaCbsIbs.getAliqEfetIbsUfIbs()))
                    .divide(Constants.ONE_HUNDRED, RoundingMode.HALF_EVEN)
                    .setScale(2, RoundingMode.HALF_EVEN)));
            if (gdif != null) {
                gibsUfTot.setVDifUF(BuildXmlUtils.format(liNotaCbsIbs.getVlrDiferIbsUfIbs()));
            }
            gibs.setGIBSUFTot(gibsUfTot);
            final TCRTCTotalIBSMun gibsMunTot = factory_v1_01.createTCRTCTotalIBSMun();
            gibsMunTot.setVIBSMun(BuildXmlUtils.format(toBigDecimal(liNotaCbsIbs.getVlrBcIbs())
                    .multiply(toBigDecimal(liNotaCbsIbs.getAliqEfetIbsMunIbs()))
                    .divide(Constants.ONE_HUNDRED, RoundingMode.HALF_EVEN)
                    .setScale(2, RoundingMode.HALF_EVEN)));
            if (gdif != null) {
                gibsMunTot.setVDifMun(BuildXmlUtils.format(liNotaCbsIbs.getVlrDiferIbsMunIbs()));
            }
            gibs.setGIBSMunTot(gibsMunTot);
            // The IBS total comes from the stored value, not from the two amounts computed above.
            gibs.setVIBSTot(formatOrZero(liNotaCbsIbs.getVlrIbsIbs()));
            totCIBS.setGIBS(gibs);
            final TCRTCTotalCBS gcbs = factory_v1_01.createTCRTCTotalCBS();
            gcbs.setVCBS(formatOrZero(liNotaCbsIbs.getVlrCbsIbs()));
            if (gdif != null) {
                gcbs.setVDifCBS(BuildXmlUtils.format(liNotaCbsIbs.getVlrDiferCbsIbs()));
            }
            totCIBS.setGCBS(gcbs);
            // The regular-taxation group needs both a CST and a classification code. It is
            // attached only if at least one of its six formatted values is non-null.
            if (liNotaCbsIbs.getCstRegIbs() != null && liNotaCbsIbs.getCodCtbRegIbs() != null) {
                final TCRTCTotalTribRegular gTribRegular = factory_v1_01.createTCRTCTotalTribRegular();
                gTribRegular.setPAliqEfeRegIBSUF(BuildXmlUtils.format(liNotaCbsIbs.getAliqEfetUfRegIbs()));
                gTribRegular.setVTribRegIBSUF(BuildXmlUtils.format(liNotaCbsIbs.getVTribUfRegIbs()));
                gTribRegular.setPAliqEfeRegIBSMun(BuildXmlUtils.format(liNotaCbsIbs.getAliqEfetMunRegIbs()));
                gTribRegular.setVTribRegIBSMun(BuildXmlUtils.format(liNotaCbsIbs.getVTribMunRegIbs()));
                gTribRegular.setPAliqEfeRegCBS(BuildXmlUtils.format(liNotaCbsIbs.getAliqEfetCbsRegIbs()));
                gTribRegular.setVTribRegCBS(BuildXmlUtils.format(liNotaCbsIbs.getVTribCbsRegIbs()));
                if (gTribRegular.getPAliqEfeRegIBSUF() != null || gTribRegular.getVTribRegIBSUF() != null
                        || gTribRegular.getPAliqEfeRegIBSMun() != null || gTribRegular.getVTribRegIBSMun() != null
                        || gTribRegular.getPAliqEfeRegCBS() != null || gTribRegular.getVTribRegCBS() != null) {
                    totCIBS.setGTribRegular(gTribRegular);
                }
            }
            // The government-purchase group is written only when the record has one, with all six
            // rate and amount fields copied.
            if (liNotaCbsIbs.getCompraGovernamental() != null) {
                final TCRTCTotalTribCompraGov gTribCompraGov = factory_v1_01.createTCRTCTotalTribCompraGov();
                gTribCompraGov.setPIBSUF(BuildXmlUtils.format(liNotaCbsIbs.getCompraGovernamental().getPibsufIbg()));
                gTribCompraGov.setVIBSUF(BuildXmlUtils.format(liNotaCbsIbs.getCompraGovernamental().getVibsufIbg()));
                gTribCompraGov.setPIBSMun(BuildXmlUtils.format(liNotaCbsIbs.getCompraGovernamental().getPibsmunIbg()));
                gTribCompraGov.setVIBSMun(BuildXmlUtils.format(liNotaCbsIbs.getCompraGovernamental().getVibsmunIbg()));
                gTribCompraGov.setPCBS(BuildXmlUtils.format(liNotaCbsIbs.getCompraGovernamental().getPcbsIbg()));
                gTribCompraGov.setVCBS(BuildXmlUtils.format(liNotaCbsIbs.getCompraGovernamental().getVcbsIbg()));
                totCIBS.setGTribCompraGov(gTribCompraGov);
            }
            // The cut-over is checked against the DPS emission date.
            // Before 2027 the total equals vLiq. From then on vCBS and vIBSTot are added, for
            // example 950.00 + 9.00 + 1.00 = 960.00.
            if (LocalDate.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(nfseResultado.getInfNFSe().getDPS().getInfDPS().getDhEmi()))
                    .isBefore(LocalDate.of(2027, Month.JANUARY, 1))) {
                // vLiq is copied as text, unchanged.
                totCIBS.setVTotNF(valoresNFSe.getVLiq());
            } else {
                // The formatted strings are parsed back to BigDecimal, so vLiq, vCBS and vIBSTot
                // must hold plain numeric text.
                var totalNF = new BigDecimal(valoresNFSe.getVLiq()).add(new BigDecimal(gcbs.getVCBS())).add(new BigDecimal(gibs.getVIBSTot()));
                totCIBS.setVTotNF(BuildXmlUtils.format(totalNF));
            }
            return totCIBS;
        }

        /**
         * Non-digit characters are stripped from the document. Fourteen digits set the CNPJ and
         * eleven set the CPF, and any other length sets neither. The generated ID needs one of the
         * two.
         */
        private TCEmitente buildEmitente() {
            final TCEmitente emit = factory_v1_01.createTCEmitente();
            var documento = nota.getGrContribuintes().getCnpjCnt().replaceAll("\\D", "");
            if (documento.length() == 14) {
                emit.setCNPJ(documento);
            } else if (documento.length() == 11) {
                emit.setCPF(documento);
            }
            emit.setIM(BuildXmlUtils.nullBlank(BuildXmlUtils.strip(nota.getInscricaoMunicipalCadastro())));
            emit.setXNome(BuildXmlUtils.texto(nota.getGrContribuintes().getNomeCnt(), 300));
            // The trade name exists only for mobiliário records, capped at 150 characters.
            if (this.nota.getLiMobil() != null) {
                emit.setXFant(BuildXmlUtils.texto(this.nota.getLiMobil().getNomefMbl(), 150));
            }
            // Uses the registration phone, and falls back to the provider's phone only when
            // foneValido rejects the first one.
            emit.setFone(BuildXmlUtils.foneValido(nota.getFoneCadastro()));
            if (emit.getFone() == null && this.nota.getLiNotafiscal().getLiNotaPrestador() != null) {
                emit.setFone(BuildXmlUtils.foneValido(this.nota.getLiNotafiscal().getLiNotaPrestador().getFoneNfp()));
            }
            // XML escaping is left to marshalling, as for the provider fallback below.
            emit.setEmail(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getEmailCadastro())));
            // The provider's email is used only when the registration email is blank or missing.
            if (emit.getEmail() == null && this.nota.getLiNotafiscal().getLiNotaPrestador() != null) {
                emit.setEmail(this.nota.getLiNotafiscal().getLiNotaPrestador().getEmailNfp());
            }
            emit.setEnderNac(buildEnderecoEmitente());
            return emit;
        }

        private TCEnderecoEmitente buildEnderecoEmitente() {
            TCEnderecoEmitente enderNac = factory_v1_01.createTCEnderecoEmitente();
            enderNac.setXLgr(BuildXmlUtils.texto(this.nota.getLogradouroCadastro(), 255));
            enderNac.setNro(BuildXmlUtils.strip(this.nota.getNroEndCadastro()));
            enderNac.setXCpl(BuildXmlUtils.texto(this.nota.getComplEndCadastro(), 156));
            enderNac.setXBairro(BuildXmlUtils.texto(this.nota.getBairroCadastro(), 60));
            //verificando se é mobiliário para setar CMun
            if (this.nota.getLiMobil() != null) {
                // Mobiliário records always use the entity's municipality code.
                enderNac.setCMun(entidadeVO.municipio().getCdMunicipio().toString());
            } else {
                // Otherwise the code comes from a city lookup or from the IBGE code stored as
                // text. A provider from another municipality is rejected. A null code passes this
                // check.
                if (this.nota.getGrContribuintes().getCodCidCnt() != null) {
                    enderNac.setCMun(utilService.findMunicipioByGrCidade(this.nota.getGrContribuintes().getCodCidCnt()).getCdMunicipio().toString());
                } else {
                    enderNac.setCMun(this.nota.getGrContribuintes().getCidadeIbgeCnt());
                }
                if (enderNac.getCMun() != null && !Objects.equals(enderNac.getCMun(), entidadeVO.municipio().getCdMunicipio().toString())) {
                    throw new ZalletoException("Não é possível compartilhar notas de prestadores de outro município com o ADN. Município do prestador: " + enderNac.getCMun());
                }
            }
            // TSUF.valueOf throws IllegalArgumentException when the UF text matches no constant.
            enderNac.setUF(TSUF.valueOf(this.nota.getMunicipioCadstro().getUf()));
            // CEP ausente ou sem 8 dígitos: usa o CEP da entidade
            final String cep = BuildXmlUtils.strip(BuildXmlUtils.nullBlank(this.nota.getCepCadastro()));
            enderNac.setCEP(cep != null && cep.length() == 8 ? cep : entidadeVO.cep());
            return enderNac;
        }

        /**
         * Computes deductions, the municipal benefit, the base, the rate, the ISSQN and the
         * retentions from the DPS. Only vLiq is always written.
         */
        private TCValoresNFSe buildValores() {
            final TCValoresNFSe valores = factory_v1_01.createTCValoresNFSe();
            final TCDPS dps = nfseResultado.getInfNFSe().getDPS();
            TCInfoDedRed vDedRed = dps.getInfDPS().getValores().getVDedRed();
            final BigDecimal deducoesReducoes;
            // The deduction precedence is as follows. An explicit value wins. A percentage alone
            // is applied to the service value. Otherwise the documents' values are summed.
            if (vDedRed != null) {
                if (vDedRed.getVDR() != null) {
                    deducoesReducoes = BuildXmlUtils.bigDecimal(vDedRed.getVDR());
                } else if (vDedRed.getPDR() != null) {
                    // The percentage applies to vServ. For example, 1000.00 × 10 / 100 gives
                    // 100.00.
                    deducoesReducoes = BuildXmlUtils.bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ())
                            .multiply(BuildXmlUtils.bigDecimal(vDedRed.getPDR()))
                            .divide(Constants.ONE_HUNDRED, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN);
                } else {
                    // Each document value is parsed from its text and summed from zero, so an
                    // empty list gives zero.
                    deducoesReducoes = vDedRed.getDocumentos().getDocDedRed().stream()
                            .map(d -> new BigDecimal(d.getVDeducaoReducao()))
                            .reduce(BigDecimal.ZERO, BigDecimal::add);
                }
            } else {
                deducoesReducoes = BigDecimal.ZERO;
            }
            final TCBeneficioMunicipal bm = dps.getInfDPS().getValores().getTrib().getTribMun().getBM();
            // No benefit element means a zero benefit reduction in the base.
            final BigDecimal beneficioMunicipal = bm != null ? BuildXmlUtils.bigDecimal(bm.getVRedBCBM()) : BigDecimal.ZERO;
            // The raw base is vServ minus the unconditional discount, the deductions and the
            // benefit. ValoresIssqnUtils then decides the base that is written.
            final BigDecimal baseCalculo = ValoresIssqnUtils.baseCalculoAplicada(calcularBaseCalculo(dps, deducoesReducoes, beneficioMunicipal));
            final BigDecimal aliquota = ValoresIssqnUtils.aliquotaAplicada(nota.aliquota());
            final BigDecimal valorIss = ValoresIssqnUtils.issqnParaEnvio(nota, baseCalculo, aliquota);
            final BigDecimal totalRetencoes = calcularTotalRetencoes(dps, valorIss);
            // With no regTrib the regime stays null, so the detailed ISSQN fields below are
            // skipped.
            final RegimeEspecialTributacaoNacional regime = dps.getInfDPS().getPrest().getRegTrib() != null
                    ? RegimeEspecialTributacaoNacional.of(dps.getInfDPS().getPrest().getRegTrib().getRegEspTrib())
                    : null;
            // The detailed fields are written only when the operation is taxable, the regime is
            // NENHUM and no exigibility suspension exists. The retentions still reduce vLiq in
            // every case.
            if (Objects.equals(TributacaoIssqn.OPERACAO_TRIBUTAVEL.codigo, dps.getInfDPS().getValores().getTrib().getTribMun().getTribISSQN())
                    && regime == RegimeEspecialTributacaoNacional.NENHUM && dps.getInfDPS().getValores().getTrib().getTribMun().getExigSusp() == null) {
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
            // The net value is computed in every branch, because buildIBSCBS needs vLiq.
            final BigDecimal valorLiquido = calcularValorLiquido(dps, totalRetencoes);
            valores.setVLiq(BuildXmlUtils.format(valorLiquido));
            return valores;
        }
    }

    /**
     * Written as ambGer and placed in every ID this class generates.
     */
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";

    /**
     * Computes vServ minus the conditional discount, the unconditional discount and the
     * retentions. For example, 1000 − 0 − 50 − 75 gives 875.
     */
    private static BigDecimal calcularValorLiquido(TCDPS dps, final BigDecimal totalRetencoes) {
        final BigDecimal valorServico = BuildXmlUtils.bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        final TCVDescCondIncond vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        final BigDecimal descontoCondicionado = vDescCondIncond != null ? BuildXmlUtils.bigDecimal(vDescCondIncond.getVDescCond()) : BigDecimal.ZERO;
        final BigDecimal descontoIncondicionado = vDescCondIncond != null ? BuildXmlUtils.bigDecimal(vDescCondIncond.getVDescIncond()) : BigDecimal.ZERO;
        return valorServico.subtract(descontoCondicionado)
                .subtract(descontoIncondicionado)
                .subtract(totalRetencoes);
    }

    /**
     * Sums the federal CP, IRRF and CSLL retentions and, unless tpRetISSQN maps to NAO_RETIDO, the
     * ISSQN. For example, 0 + 15 + 10 + 50 gives 75.
     */
    private static BigDecimal calcularTotalRetencoes(TCDPS dps, BigDecimal valorIss) {
        final TCInfoTributacao infoTributacao = dps.getInfDPS().getValores().getTrib();
        final TCTribFederal tribFed = infoTributacao.getTribFed();
        final BigDecimal retencaoCP = BuildXmlUtils.bigDecimal(tribFed == null ? null : tribFed.getVRetCP());
        final BigDecimal retencaoIRRF = BuildXmlUtils.bigDecimal(tribFed == null ? null : tribFed.getVRetIRRF());
        final BigDecimal retencaoCSLL = BuildXmlUtils.bigDecimal(tribFed == null ? null : tribFed.getVRetCSLL());
        boolean issRetido = TipoRetencaoISSQN.of(infoTributacao.getTribMun().getTpRetISSQN()) != TipoRetencaoISSQN.NAO_RETIDO;
        final BigDecimal retencaoISSQN = issRetido ? valorIss : BigDecimal.ZERO;
        return retencaoCP.add(retencaoIRRF).add(retencaoCSLL).add(retencaoISSQN);
    }

    /**
     * Unlike the net value, only the unconditional discount is subtracted here. For example, 1000
     * − 50 − 100 − 0 gives 850.
     */
    private static BigDecimal calcularBaseCalculo(TCDPS dps, final BigDecimal deducoesReducoes, final BigDecimal beneficioMunicipal) {
        final BigDecimal valorServico = BuildXmlUtils.bigDecimal(dps.getInfDPS().getValores().getVServPrest().getVServ());
        final TCVDescCondIncond vDescCondIncond = dps.getInfDPS().getValores().getVDescCondIncond();
        final BigDecimal descontoIncondicionado = BuildXmlUtils.bigDecimal(vDescCondIncond == null ? null : vDescCondIncond.getVDescIncond());
        return valorServico.subtract(descontoIncondicionado)
                .subtract(deducoesReducoes)
                .subtract(beneficioMunicipal);
    }

    /**
     * Declarations and conventional notes become NFSE_MEI under the MEI regime and NFSE_GERADA
     * otherwise. Avulsa notes get their own status, and any other type throws
     * IllegalArgumentException.
     */
    private static SituacaoNfse parseSituacaoNota(NotaEnvioVO nota) {
        final SituacaoNfse nfse;
        switch (nota.getLiNotafiscal().getTiponotaNfs()) {
            case DEC_PRESTADOR:
            case DEC_TOMADOR:
            case NOTA_CONVENCIONAL:
                nfse = nota.getLiNotafiscal().getRegimeespecialtribNfs() == RegimeEspecialTributacao.MEI ? SituacaoNfse.NFSE_MEI : SituacaoNfse.NFSE_GERADA;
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
     * Reads every key part from the built info element, using the emitter municipality, ambGer,
     * the CNPJ or else the CPF, nNFSe and the DPS emission date. For that reason it runs only
     * after those fields are set.
     */
    private static String generateIdInfNFSe(TCInfNFSe infNFSe) {
        final String codigoMunicipio = infNFSe.getEmit().getEnderNac().getCMun();
        final String ambienteGerador = infNFSe.getAmbGer();
        final String cpfCnpj = StringUtils.defaultIfBlank(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getCPF());
        final int tipoInscricao = cpfCnpj.length() == 14 ? 2 : 1;
        final String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        final String nNFSe = StringUtils.leftPad(infNFSe.getNNFSe(), 13, '0');
        final YearMonth yearMonth = YearMonth.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(infNFSe.getDPS().getInfDPS().getDhEmi()));
        final String ano = String.valueOf(yearMonth.getYear()).substring(2);
        final String mes = StringUtils.leftPad(String.valueOf(yearMonth.getMonth().getValue()), 2, '0');
        final String anoMes = ano + mes;
        final String codigoNumerico = RandomStringUtils.randomNumeric(9);
        final String first49Digits = codigoMunicipio + ambienteGerador + tipoInscricao + inscricaoFederal + nNFSe + anoMes + codigoNumerico;
        final String lastDigit = ZalletoUtils.calcularDV(first49Digits);
        return "NFS" + first49Digits + lastDigit;
    }

    /**
     * All collaborators come through constructor injection. versaoNfse is filled by field
     * injection after construction, so it is unavailable inside this constructor.
     */
    public NFSeBuildService_v1_01(
            final ObjectFactory factory_v1_01,
            final EntidadeVO entidadeVO, final UtilService utilService,
            final FirebirdService firebirdService
    ) {
        this.factory_v1_01 = factory_v1_01;
        this.entidadeVO = entidadeVO;
        this.utilService = utilService;
        this.firebirdService = firebirdService;
    }
}
