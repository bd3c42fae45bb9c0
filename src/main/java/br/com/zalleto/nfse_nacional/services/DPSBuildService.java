package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.NotaInaptaException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;
import br.com.zalleto.nfse_nacional.model.enums.MotivoEmissaoDPSTomaInterm;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.model.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.common.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoCompl;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.nfse.TCListaDocDedRed;
import br.com.zalleto.nfse_nacional.schema.nfse.TCRegTrib;
import br.com.zalleto.nfse_nacional.schema.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.format;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.formatToDate;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nullBlank;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nulledZero;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.numToString;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.removeNonDigits;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.strip;
import static br.com.zalleto.nfse_nacional.utils.NFSeUtil.parseTipoEmitente;
import static br.com.zalleto.nfse_nacional.utils.NFSeUtil.regimeNossoParaNacional;
import static java.util.Objects.requireNonNull;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;
import static org.apache.commons.lang3.StringUtils.length;

@Service
public class DPSBuildService {

    /**
     * Declared for logging, although no method of this class writes to it.
     */
    private static final Logger log = LoggerFactory.getLogger(DPSBuildService.class);

    /**
     * Data of the municipality the notes are sent for: its IBGE code (cLocEmi and the convention
     * lookup), the convention start date, and the municipality code that prefixes the DPS Id.
     */
    private final EntidadeVO entidadeVO;

    /**
     * Sent unchanged as verAplic in every DPS.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    /**
     * The active Spring profile string. Only the exact value "Production" maps to tpAmb "1", so a
     * list such as "Production,x" is still sent as environment "2".
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    /**
     * Schema factory used to create every XML node in this class; nodes are never built with new.
     */
    private final ObjectFactory factory;

    /**
     * Used for the municipality convention lookup and to turn the note's numeric country codes
     * into the codes the schema expects (findIso2ByCodBce).
     */
    private final UtilService utilService;

    /**
     * Validates the note and assembles the full DPS. It throws NotaInaptaException for an emission
     * date more than six years old, for competence after emission, for a missing or not-yet-active
     * convention, and for any emitter other than PRESTADOR. The steps are ordered so that
     * generateIdDPS runs after tpEmit, serie, nDPS and the party nodes it reads are already set.
     */
    public TCDPS buildDps(NotaEnvioVO nota) {
        final var dps = factory.createTCDPS();
        // Layout version of the DPS document, fixed here independently of versaoNfse.
        dps.setVersao("1.00");

        final var infDps = factory.createTCInfDPS();

        // The switch handles null explicitly, so a missing profile does not throw and is sent as
        // "2" like any other non-production value.
        infDps.setTpAmb(switch (ambiente) {
            case "Production" -> "1";
            case null, default -> "2";
        });

        // Compares against the current clock. For example, with today at 2030-05-10 10:00 a note
        // issued on 2024-05-10 09:59 is rejected, while one issued a minute later passes.
        if (LocalDateTime.now().minusYears(6).isAfter(nota.getDataHoraEmissao())) {
            throw new NotaInaptaException("Prazo máximo de 6 anos (da data de emissão) para compartilhamento excedido!", nota.getLiNotafiscal());
        }

        // Only the calendar dates on LiNotafiscal are compared here, so a competence date equal to
        // the emission date is accepted.
        if (nota.getLiNotafiscal().getDatacompeteNfs().isAfter(nota.getLiNotafiscal().getDataemissaoNfs())) {
            throw new NotaInaptaException("Data de competência posterior à data de emissão!", nota.getLiNotafiscal());
        }
        // Prefers the RPS emission date when the note has one; otherwise it falls back to the
        // note's own emission date-time.
        infDps.setDhEmi(BuildXmlUtils.formatToIsoOffset(nota.getLiNotafiscal().getDataemissaorpsNfs() != null ? nota.getLiNotafiscal().getDataemissaorpsNfs() :
                nota.getDataHoraEmissao()));
        infDps.setVerAplic(versaoNfse);
        // The series and number are kept as strings on infDps and later zero-padded by
        // generateIdDPS, so any change here also changes the Id.
        infDps.setSerie(BuildXmlUtils.numToString(nota.getLiNotafiscal().getCodSnfNfs()));
        infDps.setNDPS(BuildXmlUtils.numToString(nota.getLiNotafiscal().getNrnotaNfs()));

        // Both conditions are required: the convention data must exist, and the competence date
        // must not be earlier than the convention start. A competence equal to the start date is
        // accepted because the code negates isBefore.
        final var dadosConvenioMunicipio = utilService.fetchDadosConvenioMunicipio(entidadeVO.getCodigoIbge());
        final var dataInicioConvenio = entidadeVO.getDataInicioConvenio();
        if (dadosConvenioMunicipio != null && !(nota.getLiNotafiscal().getDatacompeteNfs().isBefore(dataInicioConvenio))) {
            infDps.setDCompet(BuildXmlUtils.formatToDate(nota.getLiNotafiscal().getDatacompeteNfs().atStartOfDay()));
        } else {
            throw new NotaInaptaException("Data de competência posterior à data de ativação do convênio", nota.getLiNotafiscal());
        }

        // The emitter type is parsed again inside several helpers from the same LiNotafiscal, so
        // they all see the same value that is checked here.
        final TipoEmitenteDPS tipoEmitenteDPS = parseTipoEmitente(nota.getLiNotafiscal());
        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
            //NFS-e imediata não pode ser emitida por tomador ou intermediário (Limitada).
            throw new NotaInaptaException("Sistema nacional não aceita DPS emitida por tomador/intermediário", nota.getLiNotafiscal());
        }

        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
            final MotivoEmissaoDPSTomaInterm motivo = MotivoEmissaoDPSTomaInterm.of(null);
            infDps.setCMotivoEmisTI(motivo.codigo);
        }
        // Must be set before generateIdDPS, which switches on this code to pick the party whose
        // document goes into the Id.
        infDps.setTpEmit(tipoEmitenteDPS.codigo);

        // The place of emission is always the configured municipality, never a field of the note.
        infDps.setCLocEmi(BuildXmlUtils.numToString(entidadeVO.getCodigoIbge()));

        // The emitter type is passed in so that preencherPrestador can add the name and address
        // only when the prestador is not the emitter, and can reject a foreign prestador who is.
        infDps.setPrest(preencherPrestador(nota, tipoEmitenteDPS));

        infDps.setToma(preencherTomador(nota));

        if (tipoEmitenteDPS == TipoEmitenteDPS.INTERMEDIARIO) {
            infDps.setInterm(preencherIntermediario(nota));
        }

        infDps.setServ(buildServico(nota));

        infDps.setValores(buildValores(nota));

        // Computed last because it reads tpEmit, serie, nDPS and the prestador, tomador or
        // intermediário document from the already-filled infDps.
        infDps.setId(generateIdDPS(infDps));

        dps.setInfDPS(infDps);

        return dps;
    }

    /**
     * Fills the service value, the taxes, and two optional groups: deductions/reductions (only
     * when isPreencherDedRed allows it) and discounts (only when either discount is positive).
     */
    private TCInfoValores buildValores(NotaEnvioVO nota) {
        final var valores = factory.createTCInfoValores();
        final var vServPrest = factory.createTCVServPrest();
        vServPrest.setVReceb(null); //Preenchido na NFS-e, não na DPS
        vServPrest.setVServ(format(nota.valorServico()));
        valores.setVServPrest(vServPrest);

        valores.setTrib(buildTributacao(nota));

        if (isPreencherDedRed(nota)) {
            final var vDedRed = factory.createTCInfoDedRed();

            // After format, vDR may still be null. The check below attaches the deduction group
            // only when at least one of its fields is non-null, so an empty group is never sent.
            vDedRed.setVDR(format(nulledZero(nota.deducoes())));
            if (vDedRed.getVDR() != null || vDedRed.getPDR() != null || vDedRed.getDocumentos() != null) {
                valores.setVDedRed(vDedRed);
            }
        }

        final double descontoCondicional = nota.descontoCondicional();
        final double descontoIncondicional = nota.descontoIncondicional();
        // A zero discount is sent as null so that only the nonzero one appears. For example, with
        // conditional 0 and unconditional 15.5, vDescCond is null and vDescIncond carries the
        // formatted 15.5. With both at 0, the whole group is skipped.
        if (descontoCondicional > 0 || descontoIncondicional > 0) {
            final var vDescCondIncond = factory.createTCVDescCondIncond();
            vDescCondIncond.setVDescCond(format(descontoCondicional == 0 ? null : descontoCondicional));
            vDescCondIncond.setVDescIncond(format(descontoIncondicional == 0 ? null : descontoIncondicional));
            valores.setVDescCondIncond(vDescCondIncond);
        }

        return valores;
    }

    /**
     * Creates an empty document list and returns it without adding entries.
     */
    private TCListaDocDedRed buildDocumentosReducao(NotaEnvioVO nota) {
        final var documentos = factory.createTCListaDocDedRed();

        return documentos;
    }

    /**
     * Deductions are allowed only when all three checks pass: the ISSQN treatment is
     * OPERACAO_TRIBUTAVEL, the prestador is not OPTANTE_MEI, and the note's special regime maps to
     * NENHUM. Any one failing returns false.
     */
    private static boolean isPreencherDedRed(NotaEnvioVO nota) {
        final SituacaoSimplesNacional optanteSimples = nota.optanteSimples();
        if (nota.getTribIssqnNfn() != TributacaoIssqn.OPERACAO_TRIBUTAVEL) {
            return false;
        }
        if (optanteSimples == SituacaoSimplesNacional.OPTANTE_MEI) {
            return false;
        }
        if (regimeNossoParaNacional(nota.getLiNotafiscal().getRegimeespecialtribNfs()) != RegimeEspecialTributacaoNacional.NENHUM) {
            return false;
        }
        return true;
    }

    /**
     * Combines the municipal and federal tax nodes with the approximate tax totals. The state
     * total is always zero here, because calcularTotalAproxTributosEstaduais returns
     * BigDecimal.ZERO.
     */
    private TCInfoTributacao buildTributacao(NotaEnvioVO nota) {
        final var trib = factory.createTCInfoTributacao();

        trib.setTribMun(buildTributosMunicipais(nota));

        trib.setTribFed(buildTributosFederais(nota));

        final var totTrib = factory.createTCTribTotal();

        final var vTotTrib = factory.createTCTribTotalMonet();
        // The municipal and federal totals are floored to tens by their calculators, so these are
        // approximations, not the exact tax values.
        vTotTrib.setVTotTribMun(format(calcularTotalAproxTributosMunicipais(nota)));
        vTotTrib.setVTotTribEst(format(calcularTotalAproxTributosEstaduais(nota)));
        vTotTrib.setVTotTribFed(format(calcularTotalAproxTributosFederais(nota)));

        totTrib.setVTotTrib(vTotTrib);
        trib.setTotTrib(totTrib);

        return trib;
    }

    /**
     * Sums PIS, COFINS, CSLL, IRRF and INSS, then floors to a multiple of ten through setScale(-1,
     * FLOOR). For example, 6.50 + 30.00 + 10.00 + 15.00 + 0 = 61.50, which becomes 60 (held as
     * 6E+1).
     */
    private BigDecimal calcularTotalAproxTributosFederais(NotaEnvioVO nota) {
        return BigDecimal.valueOf(nota.getLiNotafiscal().getValorpisNfs())
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorcofinsNfs()))
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorcsllNfs()))
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorirrfNfs()))
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorinssNfs()))
                .setScale(-1, RoundingMode.FLOOR);
    }

    private BigDecimal calcularTotalAproxTributosEstaduais(NotaEnvioVO nota) {
        //TODO: implementar
        return BigDecimal.ZERO;
    }

    /**
     * ISS value floored to tens the same way. For example, 47.90 becomes 40 and 9.99 becomes 0.
     */
    private BigDecimal calcularTotalAproxTributosMunicipais(NotaEnvioVO nota) {
        return BigDecimal.valueOf(nota.getLiNotafiscal().getValorissNfs())
                .setScale(-1, RoundingMode.FLOOR);
    }

    /**
     * Always sends the CSLL, IRRF and CP retentions, passing each value through nulledZero first.
     * The PIS/COFINS group is added only when nota.isPisConfins() is true.
     */
    private TCTribFederal buildTributosFederais(NotaEnvioVO nota) {
        final var tribFed = factory.createTCTribFederal();

        tribFed.setVRetCSLL(format(nulledZero(nota.getLiNotafiscal().getValorcsllNfs())));
        tribFed.setVRetIRRF(format(nulledZero(nota.getLiNotafiscal().getValorirrfNfs())));
        tribFed.setVRetCP(format(nulledZero(nota.getLiNotafiscal().getValorinssNfs())));

        if (nota.isPisConfins()) {
            final var piscofins = factory.createTCTribOutrosPisCofins();
            piscofins.setCST(nota.getLiNotafiscal().getNotaNacional().getSitTribPiscofinsNfn().codigo);
            piscofins.setVBCPisCofins(format(nota.getLiNotafiscal().getBasecalculocofinsNfs()));
            // The retention type is optional on the entity, so a missing value is sent as null
            // instead of dereferencing it.
            piscofins.setTpRetPisCofins(nota.getLiNotafiscal().getNotaNacional().getTpRetPiscofinsNfn() != null ?
                    nota.getLiNotafiscal().getNotaNacional().getTpRetPiscofinsNfn().codigo : null);
            piscofins.setPAliqPis(format(nota.getLiNotafiscal().getAliquotapisNfs()));
            piscofins.setVPis(format(nota.getLiNotafiscal().getValorpisNfs()));
            piscofins.setPAliqCofins(format(nota.getLiNotafiscal().getAliquotacofinsNfs()));
            piscofins.setVCofins(format(nota.getLiNotafiscal().getValorcofinsNfs()));

            tribFed.setPiscofins(piscofins);
        }

        return tribFed;
    }

    /**
     * Sends the ISSQN treatment and retention type codes. The immunity type is read only for
     * IMUNIDADE; for any other treatment it stays null, even if the note holds one.
     */
    private TCTribMunicipal buildTributosMunicipais(NotaEnvioVO nota) {
        final var tribMun = factory.createTCTribMunicipal();

        final TributacaoIssqn notaTribIssqn = nota.getTribIssqnNfn();
        tribMun.setTribISSQN(notaTribIssqn.codigo);
        tribMun.setTpImunidade(notaTribIssqn == TributacaoIssqn.IMUNIDADE ?
                nota.getTpImunidadeNfn().codigo : null);
        tribMun.setTpRetISSQN(nota.tipoRetencaoISSQN().codigo);
        factory.createTCBeneficioMunicipal();

        return tribMun;
    }

    /**
     * Builds the service node. The place of provision is required, the national tax code and the
     * CDATA-wrapped description are always set, and the NBS code, foreign trade, works, event and
     * complementary groups are added only when their helper says so.
     */
    private TCServ buildServico(NotaEnvioVO nota) {
        final var serv = factory.createTCServ();

        final var locPrest = factory.createTCLocPrest();
        final String municipioPrest = numToString(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs());
        locPrest.setCLocPrestacao(municipioPrest);
        // Without a municipality, the provision must be abroad. A missing country, or country 1058
        // (which the next error message names as Brazil), makes the note unsendable. Otherwise the
        // country code is converted by utilService and sent instead.
        if (municipioPrest == null) {
            final Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (cdPaisPrestacao == null) {
                throw new NotaInaptaException("Ou o município, ou o país de prestação devem ser informados na nota!", nota.getLiNotafiscal());
            } else if (cdPaisPrestacao == 1058) {
                throw new NotaInaptaException("País da prestação informado como Brasil, mas município não informado!", nota.getLiNotafiscal());
            }
            locPrest.setCPaisPrestacao(utilService.findIso2ByCodBce(cdPaisPrestacao));
        }
        serv.setLocPrest(locPrest);

        final var cServ = factory.createTCCServ();

        cServ.setCTribNac(nota.getCodigoTributacao());
        // The description is wrapped as is. Any "]]>" inside the text is split across two CDATA
        // sections, so it cannot end the CDATA section early.
        cServ.setXDescServ(String.format("<![CDATA[%s]]>", StringUtils.replace(nota.getDescricaoServico(), "]]>", "]]]]><![CDATA[>")));

        if (isObrigatorioInformarNBS(nota)) {
            cServ.setCNBS(nota.getCodigoNBS());
        }

        serv.setCServ(cServ);

        //CNPJ tomador pais ≠ Brasil -> comExt: obrigatório
        //CNPJ prestador pais ≠ Brasil -> comExt: obrigatório
        //CNPJ Intermediario pais ≠ Brasil -> comExt: obrigatório
        //Município prestação de serviço pais ≠ Brasil -> comExt: obrigatório
        if (isObrigatorioInformarComExt(nota)) {
            serv.setComExt(buildInfosComercioExterior(nota));
        }

        if (isObrigatorioInformarObra(nota)) {
            serv.setObra(buildObra(nota));
        }

        // The event check calls startsWith on the tax code, so it expects getCodigoTributacao to
        // be non-null here.
        if (isObrigatorioInformarAtvEvento(nota)) {
            serv.setAtvEvento(buildAtvEvento(nota));
        }

        if (isObrigatorioInformarInfoCompl(nota)) {
            serv.setInfoCompl(buildInfoCompl(nota));
        }

        return serv;
    }

    /**
     * Decides whether the NBS code is required, checking countries other than 1058. For a
     * PRESTADOR emitter, a foreign tomador, intermediário or place of provision requires it. For a
     * TOMADOR or INTERMEDIARIO emitter, a foreign prestador or place of provision does. A null
     * country never counts as foreign.
     */
    private boolean isObrigatorioInformarNBS(NotaEnvioVO nota) {
        final TipoEmitenteDPS tpEmit = parseTipoEmitente(nota.getLiNotafiscal());

        if (tpEmit == TipoEmitenteDPS.PRESTADOR) {
            final Integer paisTomador = nota.getLiNotafiscal().getCdPaistomadorNfs();
            if (paisTomador != null && paisTomador != 1058) {
                return true;
            }

            final LiNotaintermediario intermediario = nota.getLiNotafiscal().getIntermediario();
            if (intermediario != null) {
                final Integer paisIntermediario = intermediario.getCdPaisNit();
                if (paisIntermediario != null && paisIntermediario != 1058) {
                    return true;
                }
            }

            final Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null && paisPrestacao != 1058) {
                return true;
            }
        } else if (tpEmit == TipoEmitenteDPS.TOMADOR || tpEmit == TipoEmitenteDPS.INTERMEDIARIO) {
            final Integer paisPrestador;
            if (tpEmit == TipoEmitenteDPS.TOMADOR) {
                // On a note emitted by the tomador, the note's tomador country field holds the
                // other party, which here plays the prestador.
                paisPrestador = nota.getLiNotafiscal().getCdPaistomadorNfs();
            } else {
                paisPrestador = nota.getGrContribuintes().getCodPaisCnt();
            }
            if (paisPrestador != null && paisPrestador != 1058) {
                return true;
            }

            final Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null && paisPrestacao != 1058) {
                return true;
            }
        }

        return false;
    }

    /**
     * Complementary info is added only when the emitter is TOMADOR or INTERMEDIARIO.
     */
    private boolean isObrigatorioInformarInfoCompl(NotaEnvioVO nota) {
        final TipoEmitenteDPS tpEmit = parseTipoEmitente(nota.getLiNotafiscal());
        return tpEmit == TipoEmitenteDPS.TOMADOR || tpEmit == TipoEmitenteDPS.INTERMEDIARIO;
    }

    private TCInfoCompl buildInfoCompl(NotaEnvioVO nota) {
        final var infoCompl = factory.createTCInfoCompl();
        infoCompl.setIdDocTec(nota.getLiNotafiscal().getNumeroArtNfs());
        infoCompl.setDocRef(null);
        final String obs = nota.getLiNotafiscal().getObsNfs();
        // StringUtils.length treats null as 0, so a missing observation stays null. A text of
        // exactly 2000 characters or more is dropped entirely rather than cut.
        infoCompl.setXInfComp(length(obs) < 2_000 ? obs : null);

        return infoCompl;
    }

    /**
     * Only tax codes beginning with "12" carry the event group; any other code, including one like
     * "012…", returns false.
     */
    private static boolean isObrigatorioInformarAtvEvento(NotaEnvioVO nota) {
        final String codigoTrib = nota.getCodigoTributacao();
        return codigoTrib.startsWith("12");
    }

    /**
     * The event node always has a name and start and end dates. It is then identified either by
     * the event id or, when that id is null, by an address.
     */
    private TCAtvEvento buildAtvEvento(NotaEnvioVO nota) {
        final var atvEvento = factory.createTCAtvEvento();
        final LiNotafiscalNacional liNotaNacional = nota.getLiNotafiscal().getNotaNacional();
        atvEvento.setXNome(liNotaNacional.getNomeEvtoNfn());
        atvEvento.setDtIni(formatToDate(liNotaNacional.getDatainiEvtoNfn()));
        atvEvento.setDtFim(formatToDate(liNotaNacional.getDatafimEvtoNfn()));
        if (liNotaNacional.getIdEvtoNfn() != null) {
            atvEvento.setIdAtvEvt(liNotaNacional.getIdEvtoNfn());
        } else {
            final var end = factory.createTCEnderecoSimples();
            end.setXLgr(liNotaNacional.getLograEvtoNfn());
            end.setNro(liNotaNacional.getNroEvtoNfn());
            end.setXCpl(liNotaNacional.getComplEvtoNfn());
            end.setXBairro(liNotaNacional.getBairroEvtoNfn());
            // A non-blank CEP means a domestic address. Otherwise the foreign postal code, city
            // and province are sent in the nested foreign-address group.
            if (StringUtils.isNotBlank(liNotaNacional.getCepEvtoNfn())) {
                end.setCEP(liNotaNacional.getCepEvtoNfn());
            } else {
                final var endExt = factory.createTCEnderExtSimples();
                endExt.setCEndPost(liNotaNacional.getCpostextEvtoNfn());
                endExt.setXCidade(liNotaNacional.getCidextEvtoNfn());
                endExt.setXEstProvReg(liNotaNacional.getProvextEvtoNfn());
                end.setEndExt(endExt);
            }
            atvEvento.setEnd(end);
        }

        return atvEvento;
    }

    /**
     * The works group is required only for these eleven exact six-digit tax codes; the match is by
     * equality, with no prefix test.
     */
    private static boolean isObrigatorioInformarObra(NotaEnvioVO nota) {
        final List<String> codigosObrigatorios = List.of(
                "070201",
                "070202",
                "070401",
                "070501",
                "070502",
                "070601",
                "070602",
                "070701",
                "070801",
                "071701",
                "071901"
        );
        return codigosObrigatorios.contains(nota.getCodigoTributacao());
    }

    /**
     * Works are identified by the works code when present, with the address used only as the
     * fallback. The fiscal registration is sent in both cases.
     */
    private TCInfoObra buildObra(NotaEnvioVO nota) {
        final var obra = factory.createTCInfoObra();
        obra.setInscImobFisc(nota.getLiNotafiscal().getNotaNacional().getInscObraNfn());
        if (nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn() != null) {
            obra.setCObra(nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn());
        } else {
            obra.setEnd(buildEnderecoObra(nota));
        }
        return obra;
    }

    /**
     * The works address uses the same choice as the event address: a non-blank CEP gives a
     * domestic address, otherwise the foreign fields are used. The street fields are stripped
     * before being sent.
     */
    private TCEnderObraEvento buildEnderecoObra(NotaEnvioVO nota) {
        final var end = factory.createTCEnderObraEvento();
        final LiNotafiscalNacional notaNacional = nota.getLiNotafiscal().getNotaNacional();
        end.setXLgr(strip(notaNacional.getLograObraNfn()));
        end.setNro(strip(notaNacional.getNroObraNfn()));
        end.setXCpl(strip(notaNacional.getComplObraNfn()));
        end.setXBairro(strip(notaNacional.getBairroObraNfn()));
        if (StringUtils.isNotBlank(notaNacional.getCepObraNfn())) {
            end.setCEP(notaNacional.getCepObraNfn());
        } else {
            final var endExt = factory.createTCEnderExtSimples();
            endExt.setCEndPost(notaNacional.getCpostextObraNfn());
            endExt.setXCidade(notaNacional.getCidextObraNfn());
            endExt.setXEstProvReg(notaNacional.getProvextObraNfn());
            end.setEndExt(endExt);
        }
        return end;
    }

    //CNPJ tomador pais ≠ Brasil -> comExt: obrigatório
    //CNPJ prestador pais ≠ Brasil -> comExt: obrigatório
    //CNPJ Intermediario pais ≠ Brasil -> comExt: obrigatório
    //Município prestação de serviço pais ≠ Brasil -> comExt: obrigatório
    private static boolean isObrigatorioInformarComExt(NotaEnvioVO nota) {
        // As in isObrigatorioInformarNBS, a TOMADOR-emitted note swaps sources: the note's tomador
        // country field is the prestador, and the registry country is the tomador. For every other
        // emitter type, the registry is the prestador.
        final TipoEmitenteDPS tipoEmitente = parseTipoEmitente(nota.getLiNotafiscal());
        final Integer cdPaisPrestador;
        final Integer cdPaisTomador;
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
        final Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
        final TributacaoIssqn tributacaoIssqn = nota.getTribIssqnNfn();
        // For a PRESTADOR emitter, any foreign tomador, intermediário or place of provision
        // triggers the group, and so does an ISSQN treatment of EXPORTACAO_DE_SERVICO even when
        // every country is 1058 or null. For TOMADOR or INTERMEDIARIO, only a foreign prestador or
        // place of provision does. The tomador country computed for those emitters is not
        // consulted.
        return (tipoEmitente == TipoEmitenteDPS.PRESTADOR &&
                ((cdPaisTomador != null && cdPaisTomador != 1058) ||
                        (cdPaisIntermediario != null && cdPaisIntermediario != 1058) ||
                        (cdPaisPrestacao != null && cdPaisPrestacao != 1058) ||
                        tributacaoIssqn == TributacaoIssqn.EXPORTACAO_DE_SERVICO))
                ||
                ((tipoEmitente == TipoEmitenteDPS.TOMADOR || tipoEmitente == TipoEmitenteDPS.INTERMEDIARIO) &&
                        ((cdPaisPrestador != null && cdPaisPrestador != 1058) ||
                                (cdPaisPrestacao != null && cdPaisPrestacao != 1058)));
    }

    /**
     * Each mandatory foreign-trade field is checked with requireNonNull, so a missing one stops
     * the build with a NullPointerException carrying the given message rather than a
     * NotaInaptaException. The import-declaration and export-registration numbers are optional and
     * are copied as they are.
     */
    private TCComExterior buildInfosComercioExterior(NotaEnvioVO nota) {
        final TCComExterior comExt = factory.createTCComExterior();
        final LiNotafiscalNacional liNotaNacional = nota.getLiNotafiscal().getNotaNacional();

        comExt.setMdPrestacao(Objects.requireNonNull(liNotaNacional.getMdprestacaoComextNfn(),
                "Necessário informar o modo de prestação de comércio exterior").codigo);
        comExt.setVincPrest(Objects.requireNonNull(liNotaNacional.getVincprestComextNfn(),
                "Necessário informar o vínculo entre as partes do comércio exterior").codigo);
        comExt.setTpMoeda(Objects.requireNonNull(liNotaNacional.getTpmoedaComextNfn(),
                "Necessário informar o tipo da moeda usado no comércio exterior"));
        comExt.setVServMoeda(format(Objects.requireNonNull(liNotaNacional.getVservmoedaComextNfn(),
                "Necessário informar o valor do serviço especificado na moeda")));
        comExt.setMecAFComexP(Objects.requireNonNull(liNotaNacional.getMecafprestComextNfn(),
                "Necessário informar o mecanismo de apoio ao comércio exterior do prestador").codigo);
        comExt.setMecAFComexT(Objects.requireNonNull(liNotaNacional.getMecaftomaComextNfn(),
                "").codigo);
        comExt.setMovTempBens(Objects.requireNonNull(liNotaNacional.getVincmovbensComextNfn(),
                "").codigo);
        comExt.setNDI(liNotaNacional.getNdiComextNfn());
        comExt.setNRE(liNotaNacional.getNreComextNfn());
        // Anything other than SimNao.SIM, including null, is sent as "0".
        comExt.setMdic(liNotaNacional.getMdicComextNfn() == SimNao.SIM ? "1" : "0");
        return comExt;
    }

    /**
     * The switch has no default branch, which compiles only because it lists every TipoEmitenteDPS
     * constant. For each emitter it uses the CNPJ when non-blank and otherwise the CPF of that
     * party.
     */
    private String generateIdDPS(TCInfDPS infDPS) {
        final String cpfCnpj = switch (TipoEmitenteDPS.of(infDPS.getTpEmit())) {
            case PRESTADOR -> defaultIfBlank(infDPS.getPrest().getCNPJ(), infDPS.getPrest().getCPF());
            case TOMADOR -> defaultIfBlank(infDPS.getToma().getCNPJ(), infDPS.getToma().getCPF());
            case INTERMEDIARIO -> defaultIfBlank(infDPS.getInterm().getCNPJ(), infDPS.getInterm().getCPF());
        };

        final Integer codigoMunicipio = entidadeVO.getMunicipio().getCdMunicipio();
        // A 14-character document marks a CNPJ (type 2); any other length is treated as a CPF
        // (type 1).
        final int tipoInscricao = cpfCnpj.length() == 14 ? 2 : 1;
        final String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        final String serieDps = StringUtils.leftPad(infDPS.getSerie(), 5, '0');
        final String numeroDps = StringUtils.leftPad(infDPS.getNDPS(), 15, '0');

        // The Id is "DPS", then the municipality code unpadded, the inscription type, the 14-digit
        // document, the 5-digit series and the 15-digit number. For example, municipality 1234567,
        // CPF 12345678901, series "1" and number "42" give
        // DPS12345671000123456789010000100000000000000042.
        return "DPS" + codigoMunicipio +
                tipoInscricao + inscricaoFederal +
                serieDps + numeroDps;
    }

    /**
     * On a DEC_TOMADOR note the prestador comes from the note's own party fields; otherwise it
     * comes from the registry data. The prestador must be identified before buildEnderecoPrestador
     * runs, because that method chooses the address form from the CNPJ or NIF already set on
     * prest.
     */
    private TCInfoPrestador preencherPrestador(NotaEnvioVO nota, TipoEmitenteDPS tipoEmitenteDPS) {
        final boolean isNotaTomador = nota.getLiNotafiscal().getTiponotaNfs() == TipoNota.DEC_TOMADOR;
        final var prest = factory.createTCInfoPrestador();

        // Only digits are kept. For a domestic or unknown country, 14 digits give CNPJ and 11 give
        // CPF, and any other length sets neither.
        final var documento = (isNotaTomador ? nota.getLiNotafiscal().getCpfCnpjNfs() :
                nota.getGrContribuintes().getCnpjCnt()).replaceAll("\\D", "");
        final Integer codigoPais = isNotaTomador ? nota.getLiNotafiscal().getCdPaistomadorNfs() :
                nota.getGrContribuintes().getCodPaisCnt();

        if (codigoPais == null || codigoPais == 1058) {
            if (documento.length() == 14) {
                prest.setCNPJ(documento);
            } else if (documento.length() == 11) {
                prest.setCPF(documento);
            }
        } else {
            // A prestador abroad can be identified only by NIF, which the national system does not
            // accept when the prestador is also the emitter.
            if (tipoEmitenteDPS == TipoEmitenteDPS.PRESTADOR) {
                throw new NotaInaptaException("O prestador emitente não pode ser identificado pelo NIF (deve possuir CNPJ/CPF)!", nota.getLiNotafiscal());
            }
            prest.setNIF(documento);
        }
        prest.setIM(nota.getInscricaoMunicipalCadastro());

        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
            prest.setXNome(nota.getGrContribuintes().getNomeCnt());
        }

        final String fone = isNotaTomador ? nota.getLiNotafiscal().getFoneNfs() : nota.getFoneCadastro();
        // Digits only, so formatted numbers such as "(11) 9999-0000" become 1199990000. A result
        // with no digits becomes null.
        prest.setFone(nullBlank(removeNonDigits(fone)));

        final String email = isNotaTomador ? nota.getLiNotafiscal().getEmailNfs() : nota.getEmailCadastro();
        // The email is trimmed and blank becomes null; XML escaping is left to marshalling.
        prest.setEmail(strip(nullBlank(email)));

        // The name and address are sent only when someone else emits; for a PRESTADOR emitter
        // these are left unset on prest.
        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
            prest.setEnd(buildEnderecoPrestador(nota, prest, isNotaTomador));
        }

        prest.setRegTrib(buildRegTribPrestador(nota));

        return prest;
    }

    /**
     * The address form follows the identifier already on prest: a CNPJ gives a national address
     * with CEP and municipality code, a NIF gives a foreign address with converted country code. A
     * CPF-only prestador gets neither group, only the street fields below.
     */
    private TCEndereco buildEnderecoPrestador(NotaEnvioVO nota, TCInfoPrestador prest, boolean isNotaTomador) {
        final var end = factory.createTCEndereco();
        if (prest.getCNPJ() != null) {
            final var endNac = factory.createTCEnderNac();
            endNac.setCEP(isNotaTomador ?
                    nota.getLiNotafiscal().getCepNfs().replaceAll("\\D", "") :
                    nota.getCepCadastro());
            endNac.setCMun(isNotaTomador ? numToString(nota.getLiNotafiscal().getCdMunicipiotomadorNfs()) : nota.getCodCidCadastro());
            end.setEndNac(endNac);
        } else if (prest.getNIF() != null) {
            final var endExt = factory.createTCEnderExt();
            endExt.setCPais(utilService.findIso2ByCodBce(isNotaTomador ?
                    nota.getLiNotafiscal().getCdPaistomadorNfs() :
                    nota.getGrContribuintes().getCodPaisCnt()));
            endExt.setCEndPost(isNotaTomador ? nota.getLiNotafiscal().getCepNfs() : nota.getCepCadastro());
            endExt.setXCidade(isNotaTomador ? nota.getLiNotafiscal().getMunicipioNfs() : nota.getGrContribuintes().getNomCidCnt());
            endExt.setXEstProvReg(nota.getLiNotafiscal().getNotaNacional().getProvextPrestNfn());
            end.setEndExt(endExt);
        }
        final String logradouro = isNotaTomador ?
                nota.getLiNotafiscal().getLogradouroNfs() : nota.getLogradouroCadastro();
        end.setXLgr(strip(nullBlank(logradouro)));
        end.setNro(strip(isNotaTomador ?
                nota.getLiNotafiscal().getNumeroNfs() : nota.getNroEndCadastro()));
        final String complemento = isNotaTomador ?
                nota.getLiNotafiscal().getComplementoNfs() : nota.getComplEndCadastro();
        end.setXCpl(strip(nullBlank(complemento)));
        final String bairro = isNotaTomador ?
                nota.getLiNotafiscal().getBairroNfs() : nota.getBairroCadastro();
        end.setXBairro(strip(nullBlank(bairro)));

        return end;
    }

    /**
     * Sends the Simples Nacional situation and the special regime. A non-taxable operation forces
     * the regime to NENHUM whatever the note says, which matches the isPreencherDedRed rule.
     */
    private TCRegTrib buildRegTribPrestador(NotaEnvioVO nota) {
        final var regTrib = factory.createTCRegTrib();
        final SituacaoSimplesNacional optanteSimples = nota.optanteSimples();
        regTrib.setOpSimpNac(optanteSimples.codigo);

        regTrib.setRegEspTrib(regimeNossoParaNacional(nota.getLiNotafiscal().getRegimeespecialtribNfs()).codigo);
        if (!Objects.equals(nota.getTribIssqnNfn(), TributacaoIssqn.OPERACAO_TRIBUTAVEL)) {
            regTrib.setRegEspTrib(RegimeEspecialTributacaoNacional.NENHUM.codigo);
        }
        // Writes the calculation regime onto the note's national entity and then reads it back.
        // Callers sharing that entity therefore see the value, and the ME/EPP check below fails
        // with a NullPointerException carrying the message when it is null.
        nota.getLiNotafiscal().getNotaNacional().setRegaptribSnNfn(nota.getRegimeApuracaoSimples());
        if (optanteSimples == SituacaoSimplesNacional.OPTANTE_MEEPP) {
            regTrib.setRegApTribSN(Objects.requireNonNull(nota.getLiNotafiscal().getNotaNacional().getRegaptribSnNfn(),
                    "Prestador é ME/EPP e optante do simples, mas não foi informado o regime de apuração").codigo);
        }

        return regTrib;
    }

    /**
     * Mirrors preencherPrestador with the sources reversed: on a DEC_TOMADOR note the tomador
     * comes from the registry, otherwise from the note's party fields. Unlike the prestador, a
     * foreign tomador is always accepted as a NIF.
     */
    private TCInfoPessoa preencherTomador(NotaEnvioVO nota) {
        final boolean isNotaTomador = nota.getLiNotafiscal().getTiponotaNfs() == TipoNota.DEC_TOMADOR;
        final var toma = factory.createTCInfoPessoa();

        final var documento = (isNotaTomador ? nota.getGrContribuintes().getCnpjCnt() :
                nota.getLiNotafiscal().getCpfCnpjNfs()).replaceAll("\\D", "");
        final Integer codigoPais = isNotaTomador ? nota.getGrContribuintes().getCodPaisCnt() :
                nota.getLiNotafiscal().getCdPaistomadorNfs();

        if (codigoPais == null || codigoPais == 1058) {
            if (documento.length() == 14) {
                toma.setCNPJ(documento);
            } else if (documento.length() == 11) {
                toma.setCPF(documento);
            }
        } else {
            toma.setNIF(documento);
        }

        final String xnome = isNotaTomador ? nota.getGrContribuintes().getNomeCnt() : nota.getLiNotafiscal().getNomeRazaosocialNfs();
        toma.setXNome(strip(nullBlank(xnome)));

        final String fone = isNotaTomador ? nota.getFoneCadastro() : nota.getLiNotafiscal().getFoneNfs();
        toma.setFone(nullBlank(removeNonDigits(fone)));

        final String email = isNotaTomador ? nota.getEmailCadastro() : nota.getLiNotafiscal().getEmailNfs();
        toma.setEmail(strip(nullBlank(email)));

        // Built after the identifier is set, because buildEnderecoTomador chooses between national
        // and foreign address by checking CNPJ/CPF and NIF on toma.
        toma.setEnd(buildEnderecoTomador(nota, toma, isNotaTomador));

        return toma;
    }

    /**
     * Either CNPJ or CPF gives a national address, and a NIF gives a foreign one. A domestic
     * document of another length leaves both unset, so only the street fields are sent.
     */
    private TCEndereco buildEnderecoTomador(NotaEnvioVO nota, TCInfoPessoa toma, boolean isNotaTomador) {
        final var end = factory.createTCEndereco();
        if (toma.getCNPJ() != null || toma.getCPF() != null) {
            final var endNac = factory.createTCEnderNac();
            // The note's CEP is reduced to digits, while the registry CEP is sent as stored.
            endNac.setCEP(isNotaTomador ?
                    nota.getCepCadastro() :
                    nota.getLiNotafiscal().getCepNfs().replaceAll("\\D", ""));
            endNac.setCMun(isNotaTomador ?
                    nota.getCodCidCadastro() :
                    numToString(nota.getLiNotafiscal().getCdMunicipiotomadorNfs()));
            end.setEndNac(endNac);
        } else if (toma.getNIF() != null) {
            final var endExt = factory.createTCEnderExt();
            endExt.setCPais(utilService.findIso2ByCodBce(isNotaTomador ?
                    nota.getGrContribuintes().getCodPaisCnt() :
                    nota.getLiNotafiscal().getCdPaistomadorNfs()));
            endExt.setCEndPost(isNotaTomador ?
                    nota.getCepCadastro() :
                    nota.getLiNotafiscal().getCepNfs());
            endExt.setXCidade(isNotaTomador ?
                    nota.getGrContribuintes().getNomCidCnt() :
                    nota.getLiNotafiscal().getMunicipioNfs());
            endExt.setXEstProvReg(nota.getLiNotafiscal().getEstadoProvinciaNfs());
            end.setEndExt(endExt);
        }
        final String logradouro = isNotaTomador ?
                nota.getLogradouroCadastro() : nota.getLiNotafiscal().getLogradouroNfs();
        end.setXLgr(strip(nullBlank(logradouro)));
        end.setNro(strip(isNotaTomador ?
                nota.getNroEndCadastro() :
                nota.getLiNotafiscal().getNumeroNfs()));
        final String complemento = isNotaTomador
                ? nota.getComplEndCadastro()
                : nota.getLiNotafiscal().getComplementoNfs();
        end.setXCpl(strip(nullBlank(complemento)));
        final String bairro = isNotaTomador ?
                nota.getBairroCadastro() :
                nota.getLiNotafiscal().getBairroNfs();
        end.setXBairro(strip(nullBlank(bairro)));

        return end;
    }

    /**
     * Builds the intermediário only from the note's intermediary record, which must exist. The
     * document is required, and a missing one throws with the given message.
     */
    private TCInfoPessoa preencherIntermediario(NotaEnvioVO nota) {
        final var interm = factory.createTCInfoPessoa();

        final var documento = requireNonNull(nota.getLiNotafiscal().getIntermediario().getCpfCnpjNit(),
                "Documento do intermediário não informado").replaceAll("\\D", "");

        // The "outside the country" flag, not a country code, decides here. Domestically, 14
        // digits give CNPJ and any other length is sent as CPF.
        if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM) {
            interm.setNIF(documento);
        } else {
            if (documento.length() == 14) {
                interm.setCNPJ(documento);
            } else {
                interm.setCPF(documento);
            }
        }

        interm.setIM(nota.getLiNotafiscal().getIntermediario().getInscrmNit());
        interm.setXNome(nota.getLiNotafiscal().getIntermediario().getNomeRazaosocialNit());
        // The phone is copied unchanged, without the digit-only filtering applied to the prestador
        // and tomador.
        interm.setFone(nota.getLiNotafiscal().getIntermediario().getFoneNit());
        interm.setEmail(strip(nota.getLiNotafiscal().getIntermediario().getEmailNit()));

        interm.setEnd(buildEnderecoIntermediario(nota));

        return interm;
    }

    /**
     * The same "outside the country" flag chooses the foreign address, with its postal code taken
     * from the note's national entity. Otherwise a national address is built with the intermediary
     * municipality's code and a digits-only CEP.
     */
    private TCEndereco buildEnderecoIntermediario(NotaEnvioVO nota) {
        final var end = factory.createTCEndereco();
        end.setXLgr(nota.getLiNotafiscal().getIntermediario().getLogradouroNit());
        end.setNro(strip(nota.getLiNotafiscal().getIntermediario().getNumeroNit()));
        end.setXCpl(nota.getLiNotafiscal().getIntermediario().getComplementoNit());
        end.setXBairro(nota.getLiNotafiscal().getIntermediario().getBairroNit());
        if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM) {
            final var endExt = factory.createTCEnderExt();
            endExt.setCPais(utilService.findIso2ByCodBce(nota.getLiNotafiscal().getIntermediario().getCdPaisNit()));
            endExt.setXCidade(nota.getLiNotafiscal().getIntermediario().getMunicipioNit());
            endExt.setXEstProvReg(nota.getLiNotafiscal().getIntermediario().getEstadoProvinciaNit());
            endExt.setCEndPost(nota.getLiNotafiscal().getNotaNacional().getCpostextInterNfn());
            end.setEndExt(endExt);
        } else {
            final var endNac = factory.createTCEnderNac();
            endNac.setCMun(numToString(
                    nota.getLiNotafiscal().getIntermediario().getMunicipio().getCdMunicipio()));
            endNac.setCEP(nota.getLiNotafiscal().getIntermediario().getCepNit().replaceAll("\\D", ""));
            end.setEndNac(endNac);
        }

        return end;
    }

    public DPSBuildService(final EntidadeVO entidadeVO, final ObjectFactory factory, final UtilService utilService) {
        this.entidadeVO = entidadeVO;
        this.factory = factory;
        this.utilService = utilService;
    }
}
