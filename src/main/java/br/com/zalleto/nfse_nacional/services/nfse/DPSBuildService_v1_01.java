/*
 * Builds the version 1.01 DPS object tree that the national NFS-e schema expects, starting from
 * one NotaEnvioVO. The public entry point creates a fresh inner Builder for each note. The Builder
 * checks dates and emitter type, fills the header of infDPS, and then fills the provider, taker,
 * intermediary, service, values and IBS/CBS groups, each from its own method. The Id is computed
 * last because it reads fields already stored on the result. Static helpers decide when an
 * optional group is mandatory. When such a group has no data, the builder returns a placeholder
 * group if the note allows placeholders, and otherwise throws. Bad input aborts the whole build
 * with NotaInaptaException, ZalletoException, or NullPointerException raised by requireNonNull
 * with a message.
 */
package br.com.zalleto.nfse_nacional.services.nfse;

import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaInaptaException;
import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.MotivoEmissaoDPSTomaInterm;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.TipoBeneficio;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.model.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.PlaceholderGroupsFactory;
import br.com.zalleto.nfse_nacional.schema.enums.IndDestinatario;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoCompl;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCListaDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoDest;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoImovel;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoValoresIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCListaDocDFe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCListaDocFiscalOutro;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCListaDocOutro;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRegTrib;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.services.UtilService;
import br.com.zalleto.nfse_nacional.services.data.GrObrasService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NFSeUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.CDATA_OVERHEAD;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.foneValido;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.format;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.formatToDate;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.formatToIsoOffset;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.limitarDhEmi;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nullBlank;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nulledZero;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.numToString;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.strip;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.texto;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.textoMultilinha;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.xmlGregorian;
import static br.com.zalleto.nfse_nacional.utils.CpfCnpjValidate.isCnpjCpfValid;
import static br.com.zalleto.nfse_nacional.utils.ZalletoUtils.unboxZero;
import static br.com.zalleto.nfse_nacional.utils.NFSeUtil.parseTipoEmitente;
import static java.util.Objects.requireNonNull;
import static java.util.Optional.ofNullable;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;
import static org.apache.commons.lang3.StringUtils.defaultString;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

/**
 * Spring service whose fields are set once at startup and only read afterwards. All per-note
 * state, including the TCDPS under construction, lives in the Builder created by buildDps, so
 * separate calls never write to shared fields.
 */
@Service
public class DPSBuildService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(DPSBuildService_v1_01.class);
    /**
     * Full six-character national taxation codes that require the construction-work (obra) group
     * in buildObra. buildImovelIBSCBS also uses them to leave out the IBS/CBS property group for
     * these activities.
     */
    private static final List<String> codigosObra = List.of("070201", "070202", "070401", "070501", "070502", "070601", "070602", "070701", "070801", "071701", "071901");
    /**
     * Operation indicator codes (cIndOp) for which buildImovelIBSCBS must emit the property group.
     * A missing property record then throws.
     */
    private static final List<String> cIndOpImovelIBSCBS = List.of("020101", "020201", "020301");
    /**
     * Four-character activity prefixes, compared against the first four characters of the taxation
     * code, for which tpOper must be sent in the IBS/CBS group.
     */
    private static final List<String> atividadesTpOperObrigatorio = List.of("2505", "1509", "1712", "1005");
    /**
     * Operation indicator codes for which buildTomador throws instead of omitting the taker when
     * the taker data is missing or invalid.
     */
    private static final List<String> cIndOpTomadorObrigatorio = List.of("030102", "050102", "100101", "100301", "100501", "030103", "050103", "100102", "100201", "100302", "100401", "100502", "100601");
    
    /**
     * Application version from the Spring property. It fills verAplic when the note has no stored
     * application version.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    /**
     * Active Spring profile. Only the exact value "Production" sends tpAmb "1". Any other profile,
     * or null, sends "2".
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    /**
     * Supplies three values: the agreement start date that competence dates may not precede, the
     * IBGE code used when the note has no emission municipality, and the municipality code that
     * opens the DPS Id.
     */
    private final EntidadeVO entidadeVO;
    /**
     * Schema object factory. Every group in the tree is created through it, including the
     * placeholder groups.
     */
    private final ObjectFactory factory_v1_01;
    /**
     * Turns the numeric country codes (BCE) stored on notes into the ISO two-letter codes the
     * schema uses for foreign addresses and the place of service.
     */
    private final UtilService utilService;
    /**
     * Looks up a registered construction work by the note's work code when the note carries no
     * obra fields of its own.
     */
    private final GrObrasService grObrasService;

    /**
     * A new Builder per call binds the note and the result object to this call only. The same
     * Builder must not be reused for a second note.
     */
    public TCDPS buildDps(NotaEnvioVO nota) {
        var builder = new Builder(nota);
        return builder.buildDps();
    }

    /**
     * Called only from buildIbsCbs, after the IBS/CBS record is known to exist. It is true when a
     * government entity type is set or the activity prefix is listed. The taxation code must have
     * at least four characters, or substring throws.
     */
    private boolean podeInformarTpOper(NotaEnvioVO nota) {
        return (nota.getLiNotafiscal().getLiNotafiscalCBSIBS().getTpentegovIbs() != null
                || atividadesTpOperObrigatorio.contains(nota.getCodigoTributacao().substring(0, 4)));
    }

    private boolean isObrigatorioInformarNBS(NotaEnvioVO nota) {
        if (nota.getLiNotafiscal().getLiNotafiscalCBSIBS() != null) {
            return true;
        }

        var tpEmit = parseTipoEmitente(nota.getLiNotafiscal());

        if (tpEmit == TipoEmitenteDPS.PRESTADOR) {
            Integer paisTomador = nota.getLiNotafiscal().getCdPaistomadorNfs();
            if (paisTomador != null && paisTomador != 1058) {
                return true;
            }

            LiNotaintermediario intermediario = nota.getLiNotafiscal().getIntermediario();
            if (intermediario != null) {
                Integer paisIntermediario = intermediario.getCdPaisNit();
                if (paisIntermediario != null && paisIntermediario != 1058) {
                    return true;
                }
            }

            Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null && paisPrestacao != 1058) {
                return true;
            }
        } else if (tpEmit == TipoEmitenteDPS.TOMADOR || tpEmit == TipoEmitenteDPS.INTERMEDIARIO) {
            Integer paisPrestador;
            if (tpEmit == TipoEmitenteDPS.TOMADOR) {
                paisPrestador = nota.getLiNotafiscal().getCdPaistomadorNfs();
            } else {
                paisPrestador = nota.getGrContribuintes().getCodPaisCnt();
            }
            if (paisPrestador != null && paisPrestador != 1058) {
                return true;
            }

            Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null && paisPrestacao != 1058) {
                return true;
            }
        }
        return false;
    }

    /**
     * Per the error message in buildAtvEvento, codes starting with "12" are the item 12 activities
     * that need the event group. A null taxation code would throw NullPointerException here.
     */
    private static boolean isObrigatorioInformarAtvEvento(NotaEnvioVO nota) {
        var codigoTrib = nota.getCodigoTributacao();
        return codigoTrib.startsWith("12");
    }

    /**
     * Exact match on the whole code. A code that only shares a prefix with a listed one does not
     * require the obra group.
     */
    private static boolean isObrigatorioInformarObra(NotaEnvioVO nota) {
        return codigosObra.contains(nota.getCodigoTributacao());
    }

    /**
     * Decides whether the foreign-trade group is mandatory. For a TOMADOR emitter, the note's
     * taker-country field holds the provider's country and the registered contributor's country is
     * the taker's; for every other emitter the roles are reversed. A null country counts as
     * domestic, like 1058. Example: PRESTADOR emitter, taker country null, place-of-service
     * country any code other than 1058 → true. Same emitter with every country domestic and ISSQN
     * taxation EXPORTACAO_DE_SERVICO → true as well.
     */
    private static boolean isObrigatorioInformarComExt(NotaEnvioVO nota) {
        var tipoEmitente = parseTipoEmitente(nota.getLiNotafiscal());

        Integer cdPaisPrestador, cdPaisTomador;
        if (tipoEmitente == TipoEmitenteDPS.TOMADOR) {
            cdPaisPrestador = nota.getLiNotafiscal().getCdPaistomadorNfs();
            cdPaisTomador = nota.getGrContribuintes().getCodPaisCnt();
        } else {
            cdPaisPrestador = nota.getGrContribuintes().getCodPaisCnt();
            cdPaisTomador = nota.getLiNotafiscal().getCdPaistomadorNfs();
        }

        Integer cdPaisIntermediario = null;
        if (nota.getLiNotafiscal().getIntermediario() != null) {
            cdPaisIntermediario = nota.getLiNotafiscal().getIntermediario().getCdPaisNit();
        }

        Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
        TributacaoIssqn tributacaoIssqn = nota.getTribIssqnNfn();

        return (tipoEmitente == TipoEmitenteDPS.PRESTADOR && (
                (cdPaisTomador != null && cdPaisTomador != 1058) || (cdPaisIntermediario != null && cdPaisIntermediario != 1058) ||
                        (cdPaisPrestacao != null && cdPaisPrestacao != 1058) || tributacaoIssqn == TributacaoIssqn.EXPORTACAO_DE_SERVICO))
               ||
               ((tipoEmitente == TipoEmitenteDPS.TOMADOR || tipoEmitente == TipoEmitenteDPS.INTERMEDIARIO) &&
                (cdPaisPrestador != null && cdPaisPrestador != 1058 || (cdPaisPrestacao != null && cdPaisPrestacao != 1058)));

    }

    public DPSBuildService_v1_01(final EntidadeVO entidadeVO, final ObjectFactory factory_v1_01, final UtilService utilService, final GrObrasService grObrasService) {
        this.entidadeVO = entidadeVO;
        this.factory_v1_01 = factory_v1_01;
        this.utilService = utilService;
        this.grObrasService = grObrasService;
    }

    /**
     * Holds one note and the DPS being built for it. dpsResultado is assigned at the start of
     * buildDps and read again by generateIdDPS, so the section methods must run inside buildDps
     * after that assignment.
     */
    private class Builder {
        private final NotaEnvioVO nota;
        private TCDPS dpsResultado;

        Builder(NotaEnvioVO nota) {
            this.nota = nota;
        }

        /**
         * Runs the steps in a fixed order. The header checks throw before any group is built.
         * infDPS is attached to the result before the section builders run. The Id comes last,
         * after tpEmit, prest, serie and nDPS are all set.
         */
        public TCDPS buildDps() {
            dpsResultado = factory_v1_01.createTCDPS();
            dpsResultado.setVersao("1.01");

            var infDps = factory_v1_01.createTCInfDPS();
            infDps.setTpAmb(switch (ambiente) {
                case "Production" -> "1";
                case null, default -> "2";
            });
            // Rejects notes whose emission date and time is more than six years before the current
            // clock.
            if (LocalDateTime.now().minusYears(6L).isAfter(nota.getDataHoraEmissao())) {
                throw new NotaInaptaException("Prazo máximo de 6 anos (da data de emissão) para compartilhamento excedido!", nota.getLiNotafiscal());
            }

            // Compares only the stored competence date with the stored emission date. A competence
            // one day later than emission is enough to reject the note.
            if (nota.getLiNotafiscal().getDatacompeteNfs().isAfter(nota.getLiNotafiscal().getDataemissaoNfs())) {
                throw new NotaInaptaException("Data de competência posterior à data de emissão!", nota.getLiNotafiscal());
            }

            {
                // The RPS emission date and time becomes dhEmi only when it exists and the
                // competence date is not after its date. Otherwise the note's emission is used.
                // Example: competence on day 10 with an RPS emitted on day 8 → dhEmi comes from
                // the note's emission, not the RPS. The chosen value passes through limitarDhEmi
                // before it is formatted with an ISO offset.
                var dhEmiRps = nota.getLiNotafiscal().getDataemissaorpsNfs();
                var dhEmi = dhEmiRps != null && !(nota.getLiNotafiscal().getDatacompeteNfs().isAfter(dhEmiRps.toLocalDate()))
                        ? dhEmiRps : nota.getDataHoraEmissao();
                infDps.setDhEmi(formatToIsoOffset(limitarDhEmi(dhEmi)));
            }

            // defaultIfBlank means an empty or whitespace-only stored version also falls back to
            // the configured application version.
            infDps.setVerAplic(defaultIfBlank(nota.getLiNotafiscal().getNotaNacional().getVeraplicDpsNfn(), versaoNfse));

            // The RPS series wins when present. Otherwise the numeric series code is converted to
            // text. generateIdDPS later left-pads this value to five characters.
            var serie = (nota.getLiNotafiscal().getSerierpsNfs() != null)
                    ? nota.getLiNotafiscal().getSerierpsNfs()
                    : numToString(nota.getLiNotafiscal().getCodSnfNfs());
            infDps.setSerie(serie);

            // The RPS number wins when present. Otherwise the note number is used. generateIdDPS
            // left-pads this value to fifteen characters.
            var ndps = (nota.getLiNotafiscal().getNumerorpsNfs() != null) ? nota.getLiNotafiscal().getNumerorpsNfs().intValue() : nota.getLiNotafiscal().getNrnotaNfs().longValue();
            infDps.setNDPS(numToString(ndps));

            // The agreement start date must not be null, or isBefore throws. The header fields
            // already set are discarded along with the exception.
            LocalDate dataInicioConvenio = entidadeVO.getDataInicioConvenio();
            if (nota.getLiNotafiscal().getDatacompeteNfs().isBefore(dataInicioConvenio)) {
                throw new NotaInaptaException("Data de competência anterior à data de ativação do convênio", nota.getLiNotafiscal());
            }

            // Caps the competence date at the RPS emission date. Example: competence on day 10,
            // RPS emitted on day 8 → dCompet is day 8. Without an RPS date, the stored competence
            // date is sent at start of day.
            if (nota.getLiNotafiscal().getDataemissaorpsNfs() != null &&
                nota.getLiNotafiscal().getDatacompeteNfs().isAfter(nota.getLiNotafiscal().getDataemissaorpsNfs().toLocalDate())) {
                infDps.setDCompet(formatToDate(nota.getLiNotafiscal().getDataemissaorpsNfs()));
            } else {
                infDps.setDCompet(formatToDate(nota.getLiNotafiscal().getDatacompeteNfs().atStartOfDay()));
            }

            // Parsed once and passed down. Both provider filling and Id generation branch on this
            // value.
            var tipoEmitenteDPS = parseTipoEmitente(nota.getLiNotafiscal());

            // Any emitter other than the provider stops the build here, before the provider and
            // taker groups are built.
            if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
                throw new NotaInaptaException("Sistema nacional não aceita DPS emitida por tomador/intermediário",
                        nota.getLiNotafiscal());
            }

            if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
                infDps.setCMotivoEmisTI(MotivoEmissaoDPSTomaInterm.of(null).codigo);
            }

            infDps.setTpEmit(tipoEmitenteDPS.codigo);

            // Falls back to the entity's IBGE code when the note has no emission municipality. The
            // Optional chain also falls back if the municipality's code is null.
            infDps.setCLocEmi(numToString(ofNullable(nota.getLiNotafiscal().getNotaNacional().getMunicipioEmissao())
                    .map(Municipio::getCdMunicipio)
                    .orElse(entidadeVO.getCodigoIbge())));

            // The provider group is built before infDPS is attached to the result. Nothing read
            // later depends on that attachment until generateIdDPS.
            infDps.setPrest(preencherPrestador(tipoEmitenteDPS));
            dpsResultado.setInfDPS(infDps);

            // Each of these builders may return null, which leaves its group out of the XML.
            // buildTomador and buildIbsCbs may instead throw when data required for the operation
            // indicator is missing.
            infDps.setToma(buildTomador());
            infDps.setInterm(buildIntermediario());
            infDps.setServ(buildServico());
            infDps.setValores(buildValores());
            infDps.setIBSCBS(buildIbsCbs());

            // Must stay after the calls above, because the Id is derived from tpEmit, the
            // provider's CPF/CNPJ, serie and nDPS read back from infDPS.
            infDps.setId(generateIdDPS());

            return dpsResultado;
        }

        /**
         * The IBS/CBS group is emitted only when the note has an IBS/CBS record carrying both the
         * IDP and CTB codes. Otherwise null leaves the whole group out. The methods called from
         * here rely on that check and read the record without testing it for null again.
         */
        private TCRTCInfoIBSCBS buildIbsCbs() {
            var notafiscalCBSIBS = nota.getLiNotafiscal().getLiNotafiscalCBSIBS();
            if (notafiscalCBSIBS != null && notafiscalCBSIBS.getCodIdpIbs() != null && notafiscalCBSIBS.getCodCtbIbs() != null) {
                var ibscbs = factory_v1_01.createTCRTCInfoIBSCBS();
                // finNFSe must be non-null when the group is emitted, since its code is read
                // without a check.
                ibscbs.setFinNFSe(String.valueOf(notafiscalCBSIBS.getFinnseIbs().codigo));

                ibscbs.setCIndOp(notafiscalCBSIBS.getLiIndOp() != null ? notafiscalCBSIBS.getLiIndOp().getCodIdp() : null);

                // tpOper is sent only when podeInformarTpOper holds. In that case a missing
                // operation type throws NullPointerException with a message naming the activities
                // concerned.
                if (podeInformarTpOper(nota)) {
                    ibscbs.setTpOper(String.valueOf(requireNonNull(notafiscalCBSIBS.getTpoperIbs(),
                            "É obrigatório informar o tipo de operação com entes governamentais para subitems das atividades 25.05, 15.09, 17.12, 10.05").codigo));
                }

                // The list of referenced NFS-e keys must be non-null. When empty, gRefNFSe is left
                // out rather than sent with no entries.
                if (!notafiscalCBSIBS.getLiNotafiscalCBSIBSRef().isEmpty()) {
                    var gRegNfse = factory_v1_01.createTCInfoRefNFSe();
                    gRegNfse.getRefNFSe().addAll(
                            notafiscalCBSIBS.getLiNotafiscalCBSIBSRef().stream()
                                    .map(ref -> ref.getPk().getChaveRef())
                                    .toList());
                    ibscbs.setGRefNFSe(gRegNfse);
                }
                ibscbs.setTpEnteGov(notafiscalCBSIBS.getTpentegovIbs() == null ? null : String.valueOf(notafiscalCBSIBS.getTpentegovIbs().codigo));
                ibscbs.setIndDest(notafiscalCBSIBS.getInddestIbs() == null ? null : notafiscalCBSIBS.getInddestIbs().codigo);
                // The recipient group is built only when indDest equals the DESTINATARIO_OUTRO
                // code. Any other value, or null, leaves dest out.
                if (IndDestinatario.DESTINATARIO_OUTRO.codigo.equals(ibscbs.getIndDest())) {
                    ibscbs.setDest(buildDestinatario());
                }
                ibscbs.setImovel(buildImovelIBSCBS());
                ibscbs.setValores(buildValoresIBSCBS());

                return ibscbs;
            } else {
                return null;
            }
        }

        /**
         * Requires a recipient record and throws ZalletoException without one. The document is
         * classed by length: 14 characters → CNPJ, 11 → CPF. Any other non-null length sets
         * neither, and in that case NIF and cNaoNIF are not set either.
         */
        private TCRTCInfoDest buildDestinatario() {
            var cbsibsDest = nota.getLiNotafiscal().getLiNotafiscalCBSIBS().getDestinatario();
            if (cbsibsDest == null) {
                throw new ZalletoException("Dados do destinatário ausentes, mas exigidos para essa nota!");
            }
            var dest = factory_v1_01.createTCRTCInfoDest();
            var cpfCnpj = cbsibsDest.getCpfCnjpDes();

            if (cpfCnpj != null) {
                if (cpfCnpj.length() == 14) {
                    dest.setCNPJ(cpfCnpj);
                } else if (cpfCnpj.length() == 11) {
                    dest.setCPF(cpfCnpj);
                }
            } else {
                dest.setNIF(cbsibsDest.getNifDes());
                dest.setCNaoNIF(cbsibsDest.getCodigoNaoNifDes());
            }

            // Text fields go through texto with the limits used elsewhere for the same fields:
            // name 150, street 255, complement 156, district 60.
            dest.setXNome(texto(cbsibsDest.getNomeDes(), 150));
            dest.setEmail(cbsibsDest.getEmailDes());
            dest.setFone(foneValido(cbsibsDest.getFoneDes()));

            var end = factory_v1_01.createTCEndereco();
            end.setXLgr(texto(cbsibsDest.getLograDes(), 255));
            end.setNro(cbsibsDest.getNroDes());
            end.setXCpl(texto(cbsibsDest.getComplDes(), 156));
            end.setXBairro(texto(cbsibsDest.getBairroDes(), 60));
            // A CEP selects the national address, which then requires a municipality
            // (NullPointerException with a message otherwise). Without a CEP, a BCE country code
            // selects the foreign address. With neither, the build fails.
            if (cbsibsDest.getCepDes() != null) {
                var endNac = factory_v1_01.createTCEnderNac();
                endNac.setCEP(cbsibsDest.getCepDes());
                endNac.setCMun(requireNonNull(cbsibsDest.getMunicipio(),
                        "Necessário informar o município do endereço nacional do destinatário")
                        .getCdMunicipio().toString());
                end.setEndNac(endNac);
            } else {
                if (cbsibsDest.getCodBceDes() != null) {
                    var endExt = factory_v1_01.createTCEnderExt();
                    endExt.setCPais(utilService.findIso2ByCodBce(cbsibsDest.getCodBceDes()));
                    endExt.setXEstProvReg(cbsibsDest.getEstprovextDes());
                    endExt.setXCidade(cbsibsDest.getCidadeextDes());
                    endExt.setCEndPost(cbsibsDest.getCendpostextDes());
                    end.setEndExt(endExt);
                } else {
                    throw new ZalletoException("É necessário informar endereço nacional ou endereço exterior do destinatário");
                }
            }
            dest.setEnd(end);

            return dest;
        }

        /**
         * Called only from buildIbsCbs, after the IBS/CBS record was checked for null. The list of
         * refund documents must be non-null for isEmpty to run. The reimbursement group is
         * attached only when it holds at least one document.
         */
        private TCRTCInfoValoresIBSCBS buildValoresIBSCBS() {
            var notafiscalCBSIBS = nota.getLiNotafiscal().getLiNotafiscalCBSIBS();
            var valores = factory_v1_01.createTCRTCInfoValoresIBSCBS();

            // Grupo de Informações de Reembolso/restituição
            if (!notafiscalCBSIBS.getDocumentosReeRepRes().isEmpty()) {
                var gReeRepRes = factory_v1_01.createTCRTCInfoReeRepRes();
                for (var documento : notafiscalCBSIBS.getDocumentosReeRepRes()) {
                    var tcrtcListaDoc = factory_v1_01.createTCRTCListaDoc();
                    // The document type selects exactly one of the three document shapes. The
                    // foreign municipality for DOC_FISCAL_OUTRO must be present, since its code is
                    // read without a check.
                    switch (documento.getTipoDocumento()) {
                        case DFE_NACIONAL -> {
                            tcrtcListaDoc.setDFeNacional(new TCRTCListaDocDFe());
                            tcrtcListaDoc.getDFeNacional().setTipoChaveDFe(documento.getTipochaveNacDrr());
                            tcrtcListaDoc.getDFeNacional().setXTipoChaveDFe(documento.getXtipochaveNacDrr());
                            tcrtcListaDoc.getDFeNacional().setChaveDFe(documento.getChavedfeNacDrr());
                        }
                        case DOC_FISCAL_OUTRO -> {
                            tcrtcListaDoc.setDocFiscalOutro(new TCRTCListaDocFiscalOutro());
                            tcrtcListaDoc.getDocFiscalOutro().setCMunDocFiscal(
                                    documento.getMunicipioEmissorDocFiscal().getCdMunicipio().toString());
                            tcrtcListaDoc.getDocFiscalOutro().setNDocFiscal(documento.getNdocFiscOutroDrr());
                            tcrtcListaDoc.getDocFiscalOutro().setXDocFiscal(documento.getXdocFiscOutroDrr());
                        }
                        case DOC_OUTRO -> {
                            tcrtcListaDoc.setDocOutro(new TCRTCListaDocOutro());
                            tcrtcListaDoc.getDocOutro().setNDoc(documento.getNdocOutroDrr());
                            tcrtcListaDoc.getDocOutro().setXDoc(documento.getXdocOutroDrr());
                        }
                    }
                    // The supplier block is added only when a supplier name is present. Its
                    // identifier is chosen in order: a 14-character document → CNPJ, an
                    // 11-character one → CPF, a non-blank NIF → NIF, and otherwise the non-NIF
                    // reason code. defaultString keeps a null document from throwing on length().
                    if (isNotBlank(documento.getNomeFornecDrr())) {
                        var fornec = factory_v1_01.createTCRTCListaDocFornec();

                        if (defaultString(documento.getCpfCnpjFornecDrr()).length() == 14) {
                            fornec.setCNPJ(documento.getCpfCnpjFornecDrr());
                        } else if (defaultString(documento.getCpfCnpjFornecDrr()).length() == 11) {
                            fornec.setCPF(documento.getCpfCnpjFornecDrr());
                        } else if (isNotBlank(documento.getNifFornecDrr())) {
                            fornec.setNIF(documento.getNifFornecDrr());
                        } else {
                            fornec.setCNaoNIF(documento.getCnaonifFornecDrr());
                        }

                        fornec.setXNome(texto(documento.getNomeFornecDrr(), 150));
                        tcrtcListaDoc.setFornec(fornec);
                    }

                    // The dates, the refund type and the value are set for every document,
                    // whatever its shape. getTipoValor must be non-null.
                    tcrtcListaDoc.setDtEmiDoc(formatToDate(documento.getDataemissaoDrr()));
                    tcrtcListaDoc.setDtCompDoc(formatToDate(documento.getDatacompetenciaDrr()));
                    tcrtcListaDoc.setTpReeRepRes(documento.getTipoValor().getCodigo());
                    tcrtcListaDoc.setXTpReeRepRes(documento.getDescricaoReembolsoDrr());
                    tcrtcListaDoc.setVlrReeRepRes(format(documento.getValorDrr()));
                    gReeRepRes.getDocumentos().add(tcrtcListaDoc);
                }
                valores.setGReeRepRes(gReeRepRes);
            }

            // Grupo de Tributos
            var trib = factory_v1_01.createTCRTCInfoTributosIBSCBS();
            // Situação tributária
            var gibscbs = factory_v1_01.createTCRTCInfoTributosSitClas();
            // The IBS/CBS CST is mandatory here. A record without it throws NullPointerException.
            // cClassTrib is optional and left out when no classification is linked.
            gibscbs.setCST(notafiscalCBSIBS.getCstIbs().getCodigo());
            gibscbs.setCClassTrib(notafiscalCBSIBS.getLiClassTrib() != null ? notafiscalCBSIBS.getLiClassTrib().getCodCtb() : null);
            gibscbs.setCCredPres(null);

            // Tributação regular
            if (notafiscalCBSIBS.getCstRegIbs() != null && notafiscalCBSIBS.getCodCtbRegIbs() != null) {
                var gTribRegular = factory_v1_01.createTCRTCInfoTributosTribRegular();
                gTribRegular.setCSTReg(notafiscalCBSIBS.getCstRegIbs().codigo);
                gTribRegular.setCClassTribReg(notafiscalCBSIBS.getCodCtbRegIbs());
                gibscbs.setGTribRegular(gTribRegular);
            }

            // unboxZero treats a null deferred value as zero. The deferral subgroup is created as
            // soon as any of the three deferred amounts is positive. Example: CBS deferral 0,
            // state IBS deferral null, municipal IBS deferral 3.5 → subgroup present.
            if (ZalletoUtils.unboxZero(notafiscalCBSIBS.getVlrDiferCbsIbs()) > 0 || ZalletoUtils.unboxZero(notafiscalCBSIBS.getVlrDiferIbsUfIbs()) > 0
                    || ZalletoUtils.unboxZero(notafiscalCBSIBS.getVlrDiferIbsMunIbs()) > 0) {
                var gDif = factory_v1_01.createTCRTCInfoTributosDif();
                gDif.setPDifUF(null);
                gDif.setPDifMun(null);
                gDif.setPDifCBS(null);

                gibscbs.setGDif(gDif);

            }

            trib.setGIBSCBS(gibscbs);
            valores.setTrib(trib);

            return valores;
        }

        /**
         * The property group is returned only when three things hold: an operation indicator is
         * linked, the taxation code is not a construction-work code, and the indicator is one of
         * the listed property codes. In every other case it returns null.
         */
        private TCRTCInfoImovel buildImovelIBSCBS() {
            var notafiscalCBSIBS = nota.getLiNotafiscal().getLiNotafiscalCBSIBS();

            if (notafiscalCBSIBS.getLiIndOp() != null
                    && !codigosObra.contains(nota.getCodigoTributacao())
                    && cIndOpImovelIBSCBS.contains(notafiscalCBSIBS.getLiIndOp().getCodIdp())) {

                if (notafiscalCBSIBS.getImovel() == null) {
                    throw new ZalletoException("É necessário informar o imóvel do grupo de informações IBS/CBS para esta nota!");
                }
                var imovel = factory_v1_01.createTCRTCInfoImovel();
                imovel.setInscImobFisc(notafiscalCBSIBS.getImovel().getInscimobImo());
                // The note's CCIB wins unless it is blank, in which case the property's own CCIB
                // is used. The address is built only when this yields null.
                if (defaultIfBlank(notafiscalCBSIBS.getCcibIbs(), notafiscalCBSIBS.getImovel().getCcibImo()) != null) {
                    imovel.setCCIB(defaultIfBlank(notafiscalCBSIBS.getCcibIbs(), notafiscalCBSIBS.getImovel().getCcibImo()));
                } else {
                    var end = factory_v1_01.createTCEnderObraEvento();
                    end.setXLgr(texto(notafiscalCBSIBS.getImovel().getLograImo(), 255));
                    end.setNro(notafiscalCBSIBS.getImovel().getNroImo());
                    end.setXCpl(texto(notafiscalCBSIBS.getImovel().getComplImo(), 156));
                    end.setXBairro(texto(notafiscalCBSIBS.getImovel().getBairroImo(), 60));
                    // A CEP produces a national address. Without one, the property's foreign
                    // postal code, city and province are sent as the foreign part.
                    if (notafiscalCBSIBS.getImovel().getCepImo() != null) {
                        end.setCEP(notafiscalCBSIBS.getImovel().getCepImo());
                    } else {
                        var endExt = factory_v1_01.createTCEnderExtSimples();
                        endExt.setCEndPost(notafiscalCBSIBS.getImovel().getCendpostextImo());
                        endExt.setXCidade(notafiscalCBSIBS.getImovel().getCidadeextImo());
                        endExt.setXEstProvReg(notafiscalCBSIBS.getImovel().getEstprovextImo());
                        end.setEndExt(endExt);
                    }
                    imovel.setEnd(end);
                }

                return imovel;
            } else {
                return null;
            }

        }

        /**
         * Assembles the values group from four parts: service value, taxation, the optional
         * deduction group, and the optional discount group.
         */
        private TCInfoValores buildValores() {
            var valores = factory_v1_01.createTCInfoValores();

            var vServPrest = factory_v1_01.createTCVServPrest();
            vServPrest.setVReceb(null);
            vServPrest.setVServ(format(nota.valorServico()));
            valores.setVServPrest(vServPrest);

            valores.setTrib(buildTributacao(nota));

            var vDedRed = factory_v1_01.createTCInfoDedRed();
            // Itemised deduction documents take precedence. Only when the list is null or empty is
            // the single total deductions value used, passed through nulledZero before formatting.
            if (nota.getLiNotafiscal().getLiNotafiscalDocdedreds() != null &&
                !nota.getLiNotafiscal().getLiNotafiscalDocdedreds().isEmpty()) {
                vDedRed.setDocumentos(buildDocumentosReducao());
            } else {
                vDedRed.setVDR(format(nulledZero(nota.deducoes())));
            }
            // The deduction group is attached only when deductions apply to the note and at least
            // one of its fields ended up non-null.
            if (isPreencherDedRed(nota) && (vDedRed.getVDR() != null || vDedRed.getPDR() != null || vDedRed.getDocumentos() != null)) {
                valores.setVDedRed(vDedRed);
            }

            // Each discount is sent as null when it is exactly zero, so only the non-zero one
            // appears. Example: conditional 0, unconditional 15.5 → only vDescIncond is present.
            // With both zero the group is not created.
            double descontoCondicional = nota.descontoCondicional();
            double descontoIncondicional = nota.descontoIncondicional();
            if (descontoCondicional > 0 || descontoIncondicional > 0) {
                var vDescCondIncond = factory_v1_01.createTCVDescCondIncond();
                vDescCondIncond.setVDescCond(format(descontoCondicional == 0 ? null : descontoCondicional));
                vDescCondIncond.setVDescIncond(format(descontoIncondicional == 0 ? null : descontoIncondicional));
                valores.setVDescCondIncond(vDescCondIncond);
            }

            return valores;
        }

        /**
         * Maps each stored deduction document to one schema entry. One document with none of the
         * recognised identifiers throws and aborts the whole list.
         */
        private TCListaDocDedRed buildDocumentosReducao() {
            var documentos = factory_v1_01.createTCListaDocDedRed();
            documentos.getDocDedRed().addAll(
                    nota.getLiNotafiscal().getLiNotafiscalDocdedreds().stream().map(liDocDed -> {
                        var docdedred = factory_v1_01.createTCDocDedRed();

                        // Identifier priority: key length 50 → NFS-e key, 44 → NF-e key, then
                        // municipal NFS-e, then NF/NFS number, then fiscal document number, then
                        // other document number. In the municipal branch the number must be
                        // non-null, and in the NF/NFS branch the model must be non-null, since
                        // both are converted with toString.
                        if (defaultString(liDocDed.getChaveNfseNfd()).length() == 50) {
                            docdedred.setChNFSe(liDocDed.getChaveNfseNfd());
                        } else if (defaultString(liDocDed.getChaveNfseNfd()).length() == 44) {
                            docdedred.setChNFe(liDocDed.getChaveNfseNfd());
                        } else if (liDocDed.getCmunNfsemunNfd() != null) {
                            var nfsemun = factory_v1_01.createTCDocOutNFSe();
                            nfsemun.setCMunNFSeMun(liDocDed.getCmunNfsemunNfd().toString());
                            nfsemun.setNNFSeMun(liDocDed.getNnfseNfsemunNfd().toString());
                            nfsemun.setCVerifNFSeMun(liDocDed.getVerifNfsemunNfd());
                            docdedred.setNFSeMun(nfsemun);
                        } else if (liDocDed.getNnfsNfNfd() != null) {
                            var nfnfs = factory_v1_01.createTCDocNFNFS();
                            nfnfs.setNNFS(liDocDed.getNnfsNfNfd().toString());
                            nfnfs.setModNFS(liDocDed.getModnfsNfNfd().toString());
                            nfnfs.setSerieNFS(liDocDed.getSerienfsNfNfd());
                            docdedred.setNFNFS(nfnfs);
                        } else if (liDocDed.getNdocfiscNfd() != null) {
                            docdedred.setNDocFisc(liDocDed.getNdocfiscNfd());
                        } else if (liDocDed.getNdocNfd() != null) {
                            docdedred.setNDoc(liDocDed.getNdocNfd());
                        } else {
                            throw new ZalletoException("Documento para dedução/redução não contém informações suficientes!");
                        }

                        docdedred.setTpDedRed(liDocDed.getTpdedredNfd());
                        docdedred.setXDescOutDed(texto(liDocDed.getXdescdedNfd(), 150));
                        docdedred.setDtEmiDoc(xmlGregorian(liDocDed.getDtemidocNfd()));
                        docdedred.setVDedutivelRedutivel(format(liDocDed.getVdedutivelNfd()));
                        docdedred.setVDeducaoReducao(format(liDocDed.getVdeducaoNfd()));

                        var fornec = factory_v1_01.createTCInfoPessoa();
                        // A 14-character document is a CNPJ. Any other non-null length is sent as
                        // CPF. A null document sends the NIF and the non-NIF reason instead.
                        if (liDocDed.getCpfcnpjForNfd() != null) {
                            if (liDocDed.getCpfcnpjForNfd().length() == 14) {
                                fornec.setCNPJ(liDocDed.getCpfcnpjForNfd());
                            } else
                                fornec.setCPF(liDocDed.getCpfcnpjForNfd());
                        } else {
                            fornec.setNIF(liDocDed.getNifForNfd());
                            fornec.setCNaoNIF(liDocDed.getCnaonifForNfd());
                        }

                        fornec.setIM(liDocDed.getImForNfd());
                        fornec.setXNome(texto(liDocDed.getNomeForNfd(), 300));

                        var fornecEnd = factory_v1_01.createTCEndereco();

                        // A CEP selects the national address, whose municipality code must be
                        // non-null. Otherwise the stored country value is sent as is, with no
                        // BCE-to-ISO lookup, unlike the other foreign addresses in this class.
                        if (liDocDed.getCepForNfd() != null) {
                            var fornecEndNac = factory_v1_01.createTCEnderNac();

                            fornecEndNac.setCEP(liDocDed.getCepForNfd());
                            fornecEndNac.setCMun(liDocDed.getCmunForNfd().toString());

                            fornecEnd.setEndNac(fornecEndNac);
                        } else {
                            var fornecEndExt = factory_v1_01.createTCEnderExt();

                            fornecEndExt.setCPais(liDocDed.getCpaisForNfd());
                            fornecEndExt.setCEndPost(liDocDed.getCendpostForNfd());
                            fornecEndExt.setXCidade(liDocDed.getCidadextForNfd());
                            fornecEndExt.setXEstProvReg(liDocDed.getProvextForNfd());

                            fornecEnd.setEndExt(fornecEndExt);
                        }

                        fornecEnd.setXLgr(texto(liDocDed.getLograForNfd(), 255));
                        fornecEnd.setNro(liDocDed.getNroForNfd());
                        fornecEnd.setXCpl(texto(liDocDed.getComplForNfd(), 156));
                        fornecEnd.setXBairro(texto(liDocDed.getBairroForNfd(), 60));

                        fornec.setEnd(fornecEnd);

                        fornec.setFone(foneValido(liDocDed.getFoneForNfd()));
                        fornec.setEmail(liDocDed.getEmailForNfd());

                        docdedred.setFornec(fornec);

                        return docdedred;
                    }).toList()
            );
            return documentos;
        }

        /**
         * Deductions apply only when all four conditions hold: the ISSQN operation is taxable, the
         * provider is not MEI, the mapped special regime is NENHUM, and the benefit type is not
         * ISENCAO. Failing any one returns false at once.
         */
        private static boolean isPreencherDedRed(NotaEnvioVO nota) {
            SituacaoSimplesNacional optanteSimples = nota.optanteSimples();
            if (nota.getTribIssqnNfn() != TributacaoIssqn.OPERACAO_TRIBUTAVEL) {
                return false;
            }

            if (optanteSimples == SituacaoSimplesNacional.OPTANTE_MEI) {
                return false;
            }

            if (NFSeUtil.regimeNossoParaNacional(nota.getLiNotafiscal().getRegimeespecialtribNfs()) != RegimeEspecialTributacaoNacional.NENHUM) {
                return false;
            }
            
            if (nota.getLiNotafiscal().getNotaNacional().getTipoBeneficioNfn() == TipoBeneficio.ISENCAO) {
                return false;
            }

            return true;
        }

        /**
         * Municipal taxation is always built. The federal group is skipped when the contributor's
         * document field has exactly 11 characters. The document must be non-null.
         */
        private TCInfoTributacao buildTributacao(NotaEnvioVO nota) {
            var trib = factory_v1_01.createTCInfoTributacao();
            trib.setTribMun(buildTributosMunicipais(nota));

            if (nota.getGrContribuintes().getCnpjCnt().length() != 11) {
                trib.setTribFed(buildTributosFederais(nota));
            }

            var liNota = nota.getLiNotafiscal();

            var totTrib = factory_v1_01.createTCTribTotal();
            var vTotTrib = factory_v1_01.createTCTribTotalMonet();
            // The approximate-tax totals use the first source present, in this order: monetary
            // values, then percentages, then the Simples Nacional percentage, then the indicator,
            // then values fetched by fetchValoresAprox. Inside the first two branches a missing
            // part is sent as zero. Example: only municipal value 12.34 stored → federal 0, state
            // 0, municipal 12.34.
            if (liNota.getVtottribfedNfs() != null || liNota.getVtottribestNfs() != null || liNota.getVtottribmunNfs() != null) {
                vTotTrib.setVTotTribFed(format(unboxZero(liNota.getVtottribfedNfs())));
                vTotTrib.setVTotTribEst(format(unboxZero(liNota.getVtottribestNfs())));
                vTotTrib.setVTotTribMun(format(unboxZero(liNota.getVtottribmunNfs())));
                totTrib.setVTotTrib(vTotTrib);
            } else if (liNota.getPtottribfedNfs() != null || liNota.getPtottribestNfs() != null || liNota.getPtottribmunNfs() != null) {
                var pTotTrib = factory_v1_01.createTCTribTotalPercent();
                pTotTrib.setPTotTribFed(format(unboxZero(liNota.getPtottribfedNfs())));
                pTotTrib.setPTotTribEst(format(unboxZero(liNota.getPtottribestNfs())));
                pTotTrib.setPTotTribMun(format(unboxZero(liNota.getPtottribmunNfs())));
                totTrib.setPTotTrib(pTotTrib);
            } else if (liNota.getPtottribsnNfs() != null) {
                totTrib.setPTotTribSN(format(liNota.getPtottribsnNfs()));
            } else if (liNota.getIndtottribNfs() != null) {
                totTrib.setIndTotTrib(String.valueOf(liNota.getIndtottribNfs()));
            } else {
                // The fetched array is read in federal, state, municipal order. When nothing is
                // found, all three monetary totals are sent as zero, so totTrib is never left
                // empty.
                var arrayValores = ZalletoUtils.fetchValoresAprox(liNota);
                if (arrayValores != null) {
                    vTotTrib.setVTotTribFed(format(arrayValores[0]));
                    vTotTrib.setVTotTribEst(format(arrayValores[1]));
                    vTotTrib.setVTotTribMun(format(arrayValores[2]));
                } else {
                    vTotTrib.setVTotTribMun(format(0d));
                    vTotTrib.setVTotTribEst(format(0d));
                    vTotTrib.setVTotTribFed(format(0d));
                }
                totTrib.setVTotTrib(vTotTrib);
            }
            trib.setTotTrib(totTrib);

            return trib;
        }

        private TCTribFederal buildTributosFederais(NotaEnvioVO nota) {
            var tribFed = factory_v1_01.createTCTribFederal();

            // valorapuracaoretido = (valorcsll soma com valorpis) soma(valorcofins)
            tribFed.setVRetCSLL(format(nulledZero(
                    new BigDecimal(unboxZero(nota.getLiNotafiscal().getValorcsllNfs()))
                            .add(new BigDecimal(unboxZero(nota.getLiNotafiscal().getValorpisNfs())))
                            .add(new BigDecimal(unboxZero(nota.getLiNotafiscal().getValorcofinsNfs())))
                            .doubleValue())));

            tribFed.setVRetIRRF(format(nulledZero(nota.getLiNotafiscal().getValorirrfNfs())));
            tribFed.setVRetCP(format(nulledZero(nota.getLiNotafiscal().getValorinssNfs())));

            // The PIS/COFINS group requires the PIS/COFINS tax situation and throws with a message
            // without it. The retention type is optional and is left unset when absent.
            if (nota.isPisCofins()) {
                var piscofins = factory_v1_01.createTCTribOutrosPisCofins();
                piscofins.setCST(requireNonNull(nota.getLiNotafiscal().getNotaNacional().getSitTribPiscofinsNfn(),
                        "É obrigatório informar a situação tributária do PIS/COFINS").codigo);
                piscofins.setVBCPisCofins(format(nota.getBCPisCofins()));
                if (nota.getLiNotafiscal().getNotaNacional().getTpRetPiscofinsNfn() != null) {
                    piscofins.setTpRetPisCofins(nota.getLiNotafiscal().getNotaNacional().getTpRetPiscofinsNfn().codigo);
                }
                piscofins.setPAliqPis(format(nota.getLiNotafiscal().getAliquotaApuracaoPisNfs()));
                piscofins.setVPis(format(nota.getLiNotafiscal().getValorApuracaoPisNfs()));
                piscofins.setPAliqCofins(format(nota.getLiNotafiscal().getAliquotaApuracaoCofinsNfs()));
                piscofins.setVCofins(format(nota.getLiNotafiscal().getValorApuracaoCofinsNfs()));
                tribFed.setPiscofins(piscofins);
            }

            return tribFed;
        }

        /**
         * tribISSQN and the retention type are always set, so the taxation and retention type must
         * be non-null. The immunity type is read only for IMUNIDADE and must be present in that
         * case.
         */
        private TCTribMunicipal buildTributosMunicipais(NotaEnvioVO nota) {
            var tribMun = factory_v1_01.createTCTribMunicipal();

            TributacaoIssqn notaTribIssqn = nota.getTribIssqnNfn();
            tribMun.setTribISSQN(notaTribIssqn.codigo);
            tribMun.setTpImunidade((notaTribIssqn == TributacaoIssqn.IMUNIDADE) ? nota.getTpImunidadeNfn().codigo : null);
            tribMun.setTpRetISSQN(nota.tipoRetencaoISSQN().codigo);

            // Benefício municipal não é atribuído, permanece ausente no xml
            factory_v1_01.createTCBeneficioMunicipal(); // cBM

            return tribMun;
        }

        private TCServ buildServico() {
            var serv = factory_v1_01.createTCServ();
            var locPrest = factory_v1_01.createTCLocPrest();
            // A municipality of service takes precedence. Without one, the country of service is
            // required and must not be 1058, which the error message identifies as Brazil. The
            // country is converted to ISO through the BCE lookup.
            var municipioPrest = numToString(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs());
            locPrest.setCLocPrestacao(municipioPrest);
            if (municipioPrest == null) {
                var cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
                if (cdPaisPrestacao == null) {
                    throw new NotaInaptaException("Ou o município, ou o país de prestação devem ser informados na nota!", nota.getLiNotafiscal());
                } else if (cdPaisPrestacao == 1058) {
                    throw new NotaInaptaException("País da prestação informado como Brasil, mas município não informado!", nota.getLiNotafiscal());
                } else {
                    locPrest.setCPaisPrestacao(utilService.findIso2ByCodBce(cdPaisPrestacao));
                }
            }
            serv.setLocPrest(locPrest);

            var cServ = factory_v1_01.createTCCServ();
            cServ.setCTribNac(nota.getCodigoTributacao());
            // The description is limited to 2000 minus CDATA_OVERHEAD before it is wrapped, so the
            // value with its CDATA wrapper stays within 2000 characters.
            cServ.setXDescServ(
                    String.format("<![CDATA[%s]]>",
                            textoMultilinha(nota.getDescricaoServico(),
                                    2000 - CDATA_OVERHEAD)));
            cServ.setCNBS(nota.getCodigoNBS());
            serv.setCServ(cServ);

            // Criado objeto comexterior
            var comExt = buildInfosComercioExterior(nota);
            serv.setComExt(comExt);

            var obra = buildObra(nota);
            serv.setObra(obra);

            var atvEvento = buildAtvEvento(nota);
            serv.setAtvEvento(atvEvento);

            var infoCompl = buildInfoCompl(nota);
            serv.setInfoCompl(infoCompl);

            return serv;
        }

        private TCInfoCompl buildInfoCompl(NotaEnvioVO nota) {
            var infoCompl = factory_v1_01.createTCInfoCompl();

            infoCompl.setIdDocTec(nota.getLiNotafiscal().getNotaNacional().getIdDocTecNfn());
            infoCompl.setDocRef(nota.getLiNotafiscal().getNotaNacional().getDocrefNfn());
            // Uses the same budget as the description. Text that already contains a CDATA marker
            // is not wrapped a second time.
            var obs = texto(nota.getLiNotafiscal().getObsNfs(), 2000 - CDATA_OVERHEAD);
            if (obs != null && !obs.contains("<![CDATA")) {
                obs = String.format("<![CDATA[%s]]>", obs);
            }
            infoCompl.setXInfComp(obs);
            infoCompl.setXPed(nota.getLiNotafiscal().getNotaNacional().getXPedNfn());

            // The item list must be non-null. The item group is created only when the list has
            // entries, with one xItemPed per stored item, in list order.
            var itemsPed = nota.getLiNotafiscal().getNotaNacional().getLiNfInfoItemPedList();
            if (!itemsPed.isEmpty()) {
                infoCompl.setGItemPed(factory_v1_01.createTCInfoItemPed());
                for (var item : itemsPed) {
                    infoCompl.getGItemPed().getXItemPed().add(item.getXItemPedIip());
                }
            }

            // When all five fields are null the method returns null, so an empty infoCompl element
            // is never sent.
            if (infoCompl.getIdDocTec() == null && infoCompl.getDocRef() == null
                    && infoCompl.getXPed() == null && infoCompl.getGItemPed() == null
                    && infoCompl.getXInfComp() == null) {
                return null;
            }

            return infoCompl;
        }

        private TCAtvEvento buildAtvEvento(NotaEnvioVO nota) {
            // A blank event name means no event data was given. For item 12 codes this yields a
            // placeholder dated from the competence date when the note allows placeholders, and
            // otherwise an exception. For other codes the group is left out.
            if (isBlank(nota.getLiNotafiscal().getNotaNacional().getNomeEvtoNfn())) {
                if (isObrigatorioInformarAtvEvento(nota)) {
                    if (nota.canSendPlaceholders()) {
                        return PlaceholderGroupsFactory.placeholderAtvEvento(factory_v1_01, nota.getLiNotafiscal().getDatacompeteNfs());
                    }

                    throw new ZalletoException("Para as atividades do item 12 da lei 116, é obrigatório inserir as informações de atividade de evento!");
                } else {
                    return null;
                }
            }

            var atvEvento = factory_v1_01.createTCAtvEvento();
            var liNotaNacional = nota.getLiNotafiscal().getNotaNacional();
            atvEvento.setXNome(texto(liNotaNacional.getNomeEvtoNfn(), 255));
            atvEvento.setDtIni(formatToDate(liNotaNacional.getDatainiEvtoNfn()));
            atvEvento.setDtFim(formatToDate(liNotaNacional.getDatafimEvtoNfn()));

            // An event identifier replaces the address entirely. Without one, a non-blank CEP
            // gives a national address, and otherwise the foreign postal code, city and province
            // are sent.
            if (liNotaNacional.getIdEvtoNfn() != null) {
                atvEvento.setIdAtvEvt(liNotaNacional.getIdEvtoNfn());
            } else {
                var end = factory_v1_01.createTCEnderecoSimples();
                end.setXLgr(texto(liNotaNacional.getLograEvtoNfn(), 255));
                end.setNro(liNotaNacional.getNroEvtoNfn());
                end.setXCpl(texto(liNotaNacional.getComplEvtoNfn(), 156));
                end.setXBairro(texto(liNotaNacional.getBairroEvtoNfn(), 60));

                if (isNotBlank(liNotaNacional.getCepEvtoNfn())) {
                    end.setCEP(liNotaNacional.getCepEvtoNfn());
                } else {
                    var endExt = factory_v1_01.createTCEnderExtSimples();
                    endExt.setCEndPost(liNotaNacional.getCpostextEvtoNfn());
                    endExt.setXCidade(liNotaNacional.getCidextEvtoNfn());
                    endExt.setXEstProvReg(liNotaNacional.getProvextEvtoNfn());

                    end.setEndExt(endExt);
                }

                atvEvento.setEnd(end);
            }
            return atvEvento;
        }

        private TCInfoObra buildObra(NotaEnvioVO nota) {
            // When the note has no obra fields, a registered work found by the note's work code is
            // used, but only if it has number, CEP, street and district. Failing that, the
            // mandatory-code check decides between a placeholder, an exception and null.
            if (nota.isObraEmpty()) {
                if (nota.getLiNotafiscal().getCodObrNfs() != null) {
                    var grObras = grObrasService.findObraById(nota.getLiNotafiscal().getCodObrNfs());
                    if (grObras != null
                        && grObras.getNroObr() != null
                        && grObras.getCepObr() != null
                        && grObras.getGrLogra() != null
                        && grObras.getBairro() != null) {
                        var obra = factory_v1_01.createTCInfoObra();
                        var end = factory_v1_01.createTCEnderObraEvento();
                        end.setXLgr(texto(grObras.getGrLogra().getNomeLog(), 255));
                        end.setNro(strip(grObras.getNroObr()));
                        end.setXCpl(texto(grObras.getComplObr(), 156));
                        end.setXBairro(texto(grObras.getBairro().getNomeBai(), 60));
                        end.setCEP(grObras.getCepObr());
                        obra.setEnd(end);

                        return obra;
                    }
                }
                if (isObrigatorioInformarObra(nota)) {
                    if (nota.canSendPlaceholders()) {
                        return PlaceholderGroupsFactory.placeholderObra(factory_v1_01);
                    }
                    throw new ZalletoException("Para a atividade " + nota.getCodigoTributacao() + ", é obrigatório inserir as informações de obra");
                } else {
                    return null;
                }
            }

            var obra = factory_v1_01.createTCInfoObra();

            // The real-estate registration is always copied. After that exactly one identifier is
            // sent, in priority order: CIB code, then work code, then the work's address.
            obra.setInscImobFisc(nota.getLiNotafiscal().getNotaNacional().getInscObraNfn());

            if (nota.getLiNotafiscal().getNotaNacional().getCibObraNfn() != null) {
                obra.setCCIB(nota.getLiNotafiscal().getNotaNacional().getCibObraNfn());
            } else if (nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn() != null) {
                obra.setCObra(nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn());
            } else {
                obra.setEnd(buildEnderecoObra());
            }
            return obra;
        }

        private TCEnderObraEvento buildEnderecoObra() {
            var end = factory_v1_01.createTCEnderObraEvento();
            var notaNacional = nota.getLiNotafiscal().getNotaNacional();

            end.setXLgr(texto(notaNacional.getLograObraNfn(), 255));
            end.setNro(strip(notaNacional.getNroObraNfn()));
            end.setXCpl(texto(notaNacional.getComplObraNfn(), 156));
            end.setXBairro(texto(notaNacional.getBairroObraNfn(), 60));

            // Same national-or-foreign split as the event address. A blank CEP, not just a null
            // one, selects the foreign part.
            if (isNotBlank(notaNacional.getCepObraNfn())) {
                end.setCEP(notaNacional.getCepObraNfn());
            } else {
                var endExt = factory_v1_01.createTCEnderExtSimples();
                endExt.setCEndPost(notaNacional.getCpostextObraNfn());
                endExt.setXCidade(notaNacional.getCidextObraNfn());
                endExt.setXEstProvReg(notaNacional.getProvextObraNfn());

                end.setEndExt(endExt);
            }

            return end;
        }

        private TCComExterior buildInfosComercioExterior(NotaEnvioVO nota) {
            // A missing service mode means the note has no foreign-trade data. The mandatory check
            // then picks a placeholder built from the service value, an exception, or null.
            if (nota.getLiNotafiscal().getNotaNacional().getMdprestacaoComextNfn() == null) {
                if (isObrigatorioInformarComExt(nota)) {
                    if (nota.canSendPlaceholders()) {
                        return PlaceholderGroupsFactory.placeholderComExt(factory_v1_01, nota.valorServico());
                    }
                    throw new ZalletoException("Para esta nota, é obrigatório inserir as informações de comércio exterior");
                }
                return null;
            }
            var comExt = factory_v1_01.createTCComExterior();
            var liNotaNacional = nota.getLiNotafiscal().getNotaNacional();

            // Once a mode is present, every field up to movTempBens is required and a missing one
            // throws NullPointerException. The DI and RE numbers stay optional.
            comExt.setMdPrestacao(requireNonNull(liNotaNacional.getMdprestacaoComextNfn(), "Necessário informar o modo de prestação de comércio exterior").codigo);
            comExt.setVincPrest(requireNonNull(liNotaNacional.getVincprestComextNfn(), "Necessário informar o vínculo entre as partes do comércio exterior").codigo);
            comExt.setTpMoeda(requireNonNull(liNotaNacional.getTpmoedaComextNfn(), "Necessário informar o tipo da moeda usado no comércio exterior"));
            comExt.setVServMoeda(format(requireNonNull(liNotaNacional.getVservmoedaComextNfn(), "Necessário informar o valor do serviço especificado na moeda")));
            comExt.setMecAFComexP(requireNonNull(liNotaNacional.getMecafprestComextNfn(), "Necessário informar o mecanismo de apoio ao comércio exterior do prestador").codigo);
            comExt.setMecAFComexT(requireNonNull(liNotaNacional.getMecaftomaComextNfn(), "").codigo);
            comExt.setMovTempBens(requireNonNull(liNotaNacional.getVincmovbensComextNfn(), "").codigo);
            comExt.setNDI(liNotaNacional.getNdiComextNfn());
            comExt.setNRE(liNotaNacional.getNreComextNfn());
            // mdic is "1" only for SIM. NAO and null both send "0".
            comExt.setMdic(liNotaNacional.getMdicComextNfn() == SimNao.SIM ? "1" : "0");

            return comExt;
        }

        /**
         * Builds the Id from fields already set, in this order: "DPS", municipality code,
         * inscription type (2 for a 14-digit document, otherwise 1), document left-padded with
         * zeros to 14, series padded to 5, number padded to 15. Example: municipality 1234567, CPF
         * 12345678901, series "1", number "42" → DPS12345671 00012345678901 00001 000000000000042,
         * without spaces.
         */
        private String generateIdDPS() {
            TCInfDPS infDPS = dpsResultado.getInfDPS();

            String cpfCnpj = switch (TipoEmitenteDPS.of(infDPS.getTpEmit())) {
                // For the provider the CNPJ wins and the CPF is used when it is blank. A TOMADOR
                // or INTERMEDIARIO emitter without that group yields an empty document, padded to
                // fourteen zeros.
                case PRESTADOR -> defaultIfBlank(infDPS.getPrest().getCNPJ(), infDPS.getPrest().getCPF());
                case TOMADOR -> {
                    TCInfoPessoa toma = infDPS.getToma();
                    yield (toma != null) ? defaultIfBlank(toma.getCNPJ(), toma.getCPF()) : "";
                }
                case INTERMEDIARIO -> {
                    TCInfoPessoa interm = infDPS.getInterm();
                    yield (interm != null) ? defaultIfBlank(interm.getCNPJ(), interm.getCPF()) : "";
                }
            };

            Integer codigoMunicipio = entidadeVO.getMunicipio().getCdMunicipio();
            int tipoInscricao = (cpfCnpj.length() == 14) ? 2 : 1;
            String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
            String serieDps = StringUtils.leftPad(infDPS.getSerie(), 5, '0');
            String numeroDps = StringUtils.leftPad(infDPS.getNDPS(), 15, '0');

            return "DPS" + codigoMunicipio + tipoInscricao + inscricaoFederal + serieDps + numeroDps;
        }

        /**
         * The per-note provider snapshot takes precedence over the registry data. The address is
         * added only for emitters other than the provider. The tax regime is always built from the
         * note.
         */
        private TCInfoPrestador preencherPrestador(TipoEmitenteDPS tipoEmitenteDPS) {
            var prest = factory_v1_01.createTCInfoPrestador();

            if (nota.getLiNotafiscal().getLiNotaPrestador() != null) {
                buildPrestadorLiNotaPrestador(tipoEmitenteDPS, prest);

                if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
                    prest.setEnd(buildEnderecoPrestador_FromLiNotaPrestador(prest));
                }
            } else {
                var isNotaTomador = nota.getLiNotafiscal().getTiponotaNfs() == TipoNota.DEC_TOMADOR;
                buildPrestadorCadastro(tipoEmitenteDPS, isNotaTomador, prest);

                if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
                    prest.setEnd(buildEnderecoPrestador_FromCadastro(prest, isNotaTomador));
                }
            }

            prest.setRegTrib(buildRegTribPrestador(nota));

            return prest;
        }

        /**
         * For a DEC_TOMADOR note the provider data is read from the note's counterpart fields.
         * Otherwise it comes from the registered contributor. Non-digits are removed from the
         * document, which must be non-null.
         */
        private void buildPrestadorCadastro(TipoEmitenteDPS tipoEmitenteDPS, boolean isNotaTomador, TCInfoPrestador prest) {
            var documento = (isNotaTomador ? nota.getLiNotafiscal().getCpfCnpjNfs()
                    : nota.getGrContribuintes().getCnpjCnt()).replaceAll("\\D", "");
            var codigoPais = isNotaTomador ? nota.getLiNotafiscal().getCdPaistomadorNfs() : nota.getGrContribuintes().getCodPaisCnt();
            // A null or 1058 country sends CPF or CNPJ by length (11 or 14). Any other length
            // sends neither. A foreign country aborts the build for a provider emitter and sends
            // the digits as NIF for other emitters.
            if (codigoPais == null || codigoPais == 1058) {
                if (documento.length() == 14) {
                    prest.setCNPJ(documento);
                } else if (documento.length() == 11) {
                    prest.setCPF(documento);
                }
            } else if (tipoEmitenteDPS == TipoEmitenteDPS.PRESTADOR) {
                throw new NotaInaptaException("O prestador emitente não pode ser identificado pelo NIF (deve possuir CNPJ/CPF)!", nota.getLiNotafiscal());
            } else {
                prest.setNIF(documento);
            }

            // The municipal registration is stripped, and a blank result becomes null, so an empty
            // IM element is not sent.
            prest.setIM(nullBlank(strip(nota.getInscricaoMunicipalCadastro())));

            if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
                prest.setXNome(texto(nota.getGrContribuintes().getNomeCnt(), 300));
            }

            String fone = isNotaTomador ? nota.getLiNotafiscal().getFoneNfs() : nota.getFoneCadastro();
            prest.setFone(foneValido(fone));

            // The email is validated; XML escaping is left to marshalling. An invalid or blank
            // address is dropped instead of failing the build.
            var email = strip(nullBlank(
                    isNotaTomador ? nota.getLiNotafiscal().getEmailNfs() : nota.getEmailCadastro()
            ));
            if (isNotBlank(email) && ZalletoUtils.validEmail(email)) {
                prest.setEmail(email);
            }
        }

        /**
         * Copies the provider identity from the per-note snapshot. A null document fails only for
         * a provider emitter. NIF and the non-NIF reason are copied whatever the document, so they
         * can appear beside a CPF or CNPJ.
         */
        private void buildPrestadorLiNotaPrestador(TipoEmitenteDPS tipoEmitenteDPS, TCInfoPrestador prest) {
            String cpfCnpj = nota.getLiNotafiscal().getLiNotaPrestador().getCnpjCpfNfp();
            if (cpfCnpj == null) {
                if (tipoEmitenteDPS == TipoEmitenteDPS.PRESTADOR) {
                    throw new NotaInaptaException("O prestador emitente não pode ser identificado pelo NIF (deve possuir CNPJ/CPF)!", nota.getLiNotafiscal());
                }
            } else if (cpfCnpj.length() == 14) {
                prest.setCNPJ(cpfCnpj);
            } else if (cpfCnpj.length() == 11) {
                prest.setCPF(cpfCnpj);
            }
            prest.setNIF(nota.getLiNotafiscal().getLiNotaPrestador().getNifNfp());
            prest.setCNaoNIF(nota.getLiNotafiscal().getLiNotaPrestador().getCnaoNifNfp());

            prest.setIM(nullBlank(strip(
                    nota.getLiNotafiscal().getLiNotaPrestador().getInscmunNfp()
            )));

            // The name is sent only when the emitter is not the provider, the same rule as in
            // buildPrestadorCadastro.
            if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
                prest.setXNome(texto(nota.getLiNotafiscal().getLiNotaPrestador().getNomeNfp(), 300));
            }

            prest.setFone(foneValido(nota.getLiNotafiscal().getLiNotaPrestador().getFoneNfp()));

            var email = strip(nullBlank(
                    nota.getLiNotafiscal().getLiNotaPrestador().getEmailNfp()));
            if (isNotBlank(email) && ZalletoUtils.validEmail(email)) {
                prest.setEmail(email);
            }
        }

        /**
         * The address shape follows the identifier already set on prest: CNPJ → national, NIF →
         * foreign through the BCE lookup. With only a CPF, neither part is created and only the
         * street fields are filled. The national branch needs a municipality.
         */
        private TCEndereco buildEnderecoPrestador_FromLiNotaPrestador(TCInfoPrestador prest) {
            var liNotaPrestador = nota.getLiNotafiscal().getLiNotaPrestador();

            TCEndereco end = factory_v1_01.createTCEndereco();
            if (prest.getCNPJ() != null) {
                var endNac = factory_v1_01.createTCEnderNac();
                endNac.setCEP(liNotaPrestador.getCepNfp());
                endNac.setCMun(liNotaPrestador.getMunicipio().getCdMunicipio().toString());
                end.setEndNac(endNac);
            } else if (prest.getNIF() != null) {
                var endExt = factory_v1_01.createTCEnderExt();
                endExt.setCPais(utilService.findIso2ByCodBce(liNotaPrestador.getCodBceNfp()));
                endExt.setCEndPost(liNotaPrestador.getCendpostExtNfp());
                endExt.setXCidade(liNotaPrestador.getCidadeExtNfp());
                endExt.setXEstProvReg(liNotaPrestador.getEstprovExtNfp());
                end.setEndExt(endExt);
            }

            end.setXLgr(texto(liNotaPrestador.getLogradouroNfp(), 255));
            end.setNro(strip(liNotaPrestador.getNumeroNfp()));
            end.setXCpl(texto(liNotaPrestador.getComplementoNfp(), 156));
            end.setXBairro(texto(liNotaPrestador.getBairroNfp(), 60));
            return end;
        }

        /**
         * Same rule as the snapshot version, with the source switched by isNotaTomador. The note's
         * CEP must be non-null when it is read, since its non-digits are removed without a check.
         */
        private TCEndereco buildEnderecoPrestador_FromCadastro(TCInfoPrestador prest, boolean isNotaTomador) {
            var end = factory_v1_01.createTCEndereco();
            if (prest.getCNPJ() != null) {
                var endNac = factory_v1_01.createTCEnderNac();
                endNac.setCEP(
                        isNotaTomador ? nota.getLiNotafiscal().getCepNfs().replaceAll("\\D", "") : nota.getCepCadastro()
                );
                endNac.setCMun(
                        isNotaTomador ? numToString(nota.getLiNotafiscal().getCdMunicipiotomadorNfs()) : nota.getCodCidCadastro()
                );
                end.setEndNac(endNac);
            } else if (prest.getNIF() != null) {
                var endExt = factory_v1_01.createTCEnderExt();
                endExt.setCPais(
                        utilService.findIso2ByCodBce(
                                isNotaTomador ? nota.getLiNotafiscal().getCdPaistomadorNfs() : nota.getGrContribuintes().getCodPaisCnt()
                        )
                );
                endExt.setCEndPost(
                        isNotaTomador ? nota.getLiNotafiscal().getCepNfs() : nota.getCepCadastro());
                endExt.setXCidade(
                        isNotaTomador ? nota.getLiNotafiscal().getMunicipioNfs() : nota.getGrContribuintes().getNomCidCnt());
                endExt.setXEstProvReg(
                        nota.getLiNotafiscal().getNotaNacional().getProvextPrestNfn());
                end.setEndExt(endExt);
            }

            String logradouro = isNotaTomador
                    ? nota.getLiNotafiscal().getLogradouroNfs() : nota.getLogradouroCadastro();
            end.setXLgr(texto(logradouro, 255));

            end.setNro(strip(
                    isNotaTomador ? nota.getLiNotafiscal().getNumeroNfs() : nota.getNroEndCadastro()));

            String complemento = isNotaTomador
                    ? nota.getLiNotafiscal().getComplementoNfs() : nota.getComplEndCadastro();
            end.setXCpl(texto(complemento, 156));

            String bairro = isNotaTomador
                    ? nota.getLiNotafiscal().getBairroNfs() : nota.getBairroCadastro();
            end.setXBairro(texto(bairro, 60));
            return end;
        }

        /**
         * The Simples Nacional status must be non-null. The special regime is mapped from the
         * stored value and forced to NENHUM when ISSQN is not a taxable operation.
         */
        private TCRegTrib buildRegTribPrestador(NotaEnvioVO nota) {
            var regTrib = factory_v1_01.createTCRegTrib();

            SituacaoSimplesNacional optanteSimples = nota.optanteSimples();
            regTrib.setOpSimpNac(optanteSimples.codigo);
            regTrib.setRegEspTrib(
                    NFSeUtil.regimeNossoParaNacional(nota.getLiNotafiscal().getRegimeespecialtribNfs()).codigo
            );

            if (!Objects.equals(nota.getTribIssqnNfn(), TributacaoIssqn.OPERACAO_TRIBUTAVEL)) {
                // override - sem regime especial quando a operação não é tributável
                regTrib.setRegEspTrib(RegimeEspecialTributacaoNacional.NENHUM.codigo);
            }

            // Writes the Simples regime onto the note's entity, so the input note is changed as a
            // side effect. The ME/EPP check below reads it back and throws with a message when it
            // is null.
            nota.getLiNotafiscal().getNotaNacional().setRegaptribSnNfn(nota.getRegimeApuracaoSimples());

            if (optanteSimples == SituacaoSimplesNacional.OPTANTE_MEEPP) {
                regTrib.setRegApTribSN(requireNonNull(nota.getLiNotafiscal().getNotaNacional().getRegaptribSnNfn(),
                        "Prestador é ME/EPP e optante do simples, mas não foi informado o regime de apuração").codigo);
            }

            return regTrib;
        }

        /**
         * Sources are the reverse of the provider's. For a taker's note, the taker is the
         * registered contributor. Otherwise the taker comes from the note's fields. A CPF or CNPJ
         * gives a national address. A NIF gives a foreign one, with "NI" as the postal code when
         * the stored code is blank.
         */
        private TCEndereco buildEnderecoTomador(TCInfoPessoa toma) {
            var isNotaTomador = nota.isNotaTomador();

            var end = factory_v1_01.createTCEndereco();
            if (toma.getCNPJ() != null || toma.getCPF() != null) {
                var endNac = factory_v1_01.createTCEnderNac();
                endNac.setCEP(isNotaTomador ? nota.getCepCadastro() : nota.getLiNotafiscal().getCepNfs().replaceAll("\\D", ""));
                endNac.setCMun(isNotaTomador ? nota.getCodCidCadastro() : numToString(nota.getLiNotafiscal().getCdMunicipiotomadorNfs()));
                end.setEndNac(endNac);
            } else if (toma.getNIF() != null) {
                var endExt = factory_v1_01.createTCEnderExt();
                endExt.setCPais(
                        utilService.findIso2ByCodBce(isNotaTomador ? nota.getGrContribuintes().getCodPaisCnt() : nota.getLiNotafiscal().getCdPaistomadorNfs())
                );
                var enderecoPostal = isNotaTomador ? nota.getCepCadastro() : nota.getLiNotafiscal().getCepNfs();
                endExt.setCEndPost(isBlank(enderecoPostal) ? "NI" : enderecoPostal);
                endExt.setXCidade(
                        isNotaTomador ? nota.getGrContribuintes().getNomCidCnt() : nota.getLiNotafiscal().getMunicipioNfs());
                endExt.setXEstProvReg(nota.getLiNotafiscal().getEstadoProvinciaNfs());
                end.setEndExt(endExt);
            }

            String logradouro = isNotaTomador
                    ? nota.getLogradouroCadastro() : nota.getLiNotafiscal().getLogradouroNfs();
            end.setXLgr(texto(logradouro, 255));

            end.setNro(strip(
                    isNotaTomador ? nota.getNroEndCadastro() : nota.getLiNotafiscal().getNumeroNfs()));

            String complemento = isNotaTomador
                    ? nota.getComplEndCadastro() : nota.getLiNotafiscal().getComplementoNfs();
            end.setXCpl(texto(complemento, 156));

            String bairro = isNotaTomador
                    ? nota.getBairroCadastro() : nota.getLiNotafiscal().getBairroNfs();
            end.setXBairro(texto(bairro, 60));

            return end;
        }

        /**
         * No intermediary record means no interm group. When a record exists, its document is
         * required and reduced to digits.
         */
        private TCInfoPessoa buildIntermediario() {
            if (nota.getLiNotafiscal().getIntermediario() == null)
                return null;

            var interm = factory_v1_01.createTCInfoPessoa();

            var documento = requireNonNull(nota.getLiNotafiscal().getIntermediario().getCpfCnpjNit(), "Documento do intermediário não informado").replaceAll("\\D", "");
            // The foreign flag SIM sends the digits as NIF. Otherwise 14 digits → CNPJ, and any
            // other length → CPF.
            if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM) {
                interm.setNIF(documento);
            } else {
                if (documento.length() == 14) {
                    interm.setCNPJ(documento);
                } else {
                    interm.setCPF(documento);
                }
            }

            interm.setIM(nullBlank(strip(nota.getLiNotafiscal().getIntermediario().getInscrmNit())));

            interm.setXNome(texto(nota.getLiNotafiscal().getIntermediario().getNomeRazaosocialNit(), 300));

            interm.setFone(foneValido(nota.getLiNotafiscal().getIntermediario().getFoneNit()));

            var email = strip(nullBlank(
                    nota.getLiNotafiscal().getIntermediario().getEmailNit()));
            if (isNotBlank(email) && ZalletoUtils.validEmail(email)) {
                interm.setEmail(email);
            }

            interm.setEnd(buildEnderecoIntermediario(nota));

            return interm;
        }

        /**
         * The foreign flag picks the address shape. The foreign postal code comes from the note's
         * national data, not from the intermediary record. The national branch needs the
         * municipality and CEP to be non-null.
         */
        private TCEndereco buildEnderecoIntermediario(NotaEnvioVO nota) {
            var end = factory_v1_01.createTCEndereco();

            end.setXLgr(texto(nota.getLiNotafiscal().getIntermediario().getLogradouroNit(), 255));
            end.setNro(strip(nota.getLiNotafiscal().getIntermediario().getNumeroNit()));
            end.setXCpl(texto(nota.getLiNotafiscal().getIntermediario().getComplementoNit(), 156));
            end.setXBairro(texto(nota.getLiNotafiscal().getIntermediario().getBairroNit(), 60));

            if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM) {
                var endExt = factory_v1_01.createTCEnderExt();
                endExt.setCPais(utilService.findIso2ByCodBce(nota.getLiNotafiscal().getIntermediario().getCdPaisNit()));
                endExt.setXCidade(nota.getLiNotafiscal().getIntermediario().getMunicipioNit());
                endExt.setXEstProvReg(nota.getLiNotafiscal().getIntermediario().getEstadoProvinciaNit());
                endExt.setCEndPost(nota.getLiNotafiscal().getNotaNacional().getCpostextInterNfn());
                end.setEndExt(endExt);
            } else {
                var endNac = factory_v1_01.createTCEnderNac();
                endNac.setCMun(numToString(nota.getLiNotafiscal().getIntermediario().getMunicipio().getCdMunicipio()));
                endNac.setCEP(nota.getLiNotafiscal().getIntermediario().getCepNit().replaceAll("\\D", ""));
                end.setEndNac(endNac);
            }

            return end;
        }

        private TCInfoPessoa buildTomador() {
            // The taker is left out when the name or document is blank or the document fails the
            // CPF/CNPJ check. The exception is an IBS/CBS IDP code in the mandatory list, which
            // turns the omission into an error.
            if (isBlank(nota.getNomeTomador()) || isBlank(nota.getDocumentoTomador())
                    || !isCnpjCpfValid(nota.getDocumentoTomador())) {

                if (nota.getLiNotafiscal().getLiNotafiscalCBSIBS() != null
                        && nota.getLiNotafiscal().getLiNotafiscalCBSIBS().getCodIdpIbs() != null) {
                    var indOp = nota.getLiNotafiscal().getLiNotafiscalCBSIBS().getCodIdpIbs();
                    if (cIndOpTomadorObrigatorio.contains(indOp)) {
                        throw new ZalletoException("Para o código indicador de operação " + indOp + ", é necessário informar o tomador");
                    }
                }
                return null;
            }

            var toma = factory_v1_01.createTCInfoPessoa();

            // Non-digits are removed before classing. A null or 1058 country gives CNPJ (14
            // digits) or CPF (11 digits), and other lengths set neither. Any other country sends
            // the digits as NIF, which buildEnderecoTomador later uses to pick a foreign address.
            var documento = RegExUtils.replaceAll(nota.getDocumentoTomador(), "\\D", "");
            var codigoPais = nota.getPaisTomador();
            if (codigoPais == null || codigoPais == 1058) {
                if (documento.length() == 14) {
                    toma.setCNPJ(documento);
                } else if (documento.length() == 11) {
                    toma.setCPF(documento);
                }
            } else
                toma.setNIF(documento);

            var xnome = nota.getNomeTomador();
            toma.setXNome(texto(xnome, 300));

            var fone = nota.getFoneTomador();
            toma.setFone(foneValido(fone));

            // The email is validated; XML escaping is left to marshalling. An invalid address is
            // dropped silently.
            var email = strip(nullBlank(nota.getEmailTomador()));
            if (isNotBlank(email) && ZalletoUtils.validEmail(email)) {
                toma.setEmail(email);
            }

            // The address is built after the identifier is set, because buildEnderecoTomador picks
            // the national or foreign shape from the CPF, CNPJ or NIF already on toma.
            toma.setEnd(buildEnderecoTomador(toma));

            return toma;
        }
    }
}
