/*
 * Turns a NotaEnvioVO into the version 1.00 national DPS object tree and rejects notes that fail
 * the date, municipal-agreement or issuer checks with NotaInaptaException. buildDps is the only
 * public entry point. It fills the infDPS header and then hands off to private builders for the
 * provider, taker, intermediary, service and values groups, and each builder creates its schema
 * objects through the injected ObjectFactory. The Id is computed last because it reads fields the
 * earlier steps set on infDps. Some builders write values back into the note's entity (PIS/COFINS
 * rates, the Simples apuração regime), so the input is changed while the DPS is built.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaInaptaException;
import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;
import br.com.zalleto.nfse_nacional.model.enums.MotivoEmissaoDPSTomaInterm;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.schema.PlaceholderGroupsFactory;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.v100.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v100.common.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoCompl;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCRegTrib;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.CpfCnpjValidate;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NFSeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.RegExUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class DPSBuildService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(DPSBuildService_v1_00.class);
    /**
     * Every schema element in this class comes from this factory, so all output objects belong to
     * the version 1.00 schema package.
     */
    private final ObjectFactory factory_v1_00;
    /**
     * The entity's municipality code serves as the agreement lookup key, the emission location and
     * part of the DPS Id. Its CEP is the fallback for the provider's national address.
     */
    private final EntidadeVO beanEntidade;
    private final UtilService utilService;

    /**
     * Active Spring profile. Only the exact text "Production" selects tpAmb "1"; any other value,
     * null included, gives "2".
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    /**
     * Fallback for verAplic when the note's own application version is null or blank.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    /**
     * Validates the note and assembles the full DPS. Validation runs before the groups are filled,
     * and the Id is generated only after the provider, taker and intermediary groups exist. Any
     * failed check aborts the whole build, and no partial DPS is returned.
     */
    public TCDPS buildDps(NotaEnvioVO nota) {
        var dps = factory_v1_00.createTCDPS();
        dps.setVersao("1.00");

        var infDps = factory_v1_00.createTCInfDPS();
        // The explicit case null keeps a missing profile from throwing NullPointerException in the
        // switch and routes it to the non-production value.
        infDps.setTpAmb(switch (ambiente) {
            case "Production" -> "1";
            case null, default -> "2";
        });
        // isAfter is strict, so a note whose emission time is more than six years before now is
        // rejected. A note exactly on the boundary passes.
        if (LocalDateTime.now().minusYears(6).isAfter(nota.getDataHoraEmissao()))
            throw new NotaInaptaException("Prazo máximo de 6 anos (da data de emissão) para compartilhamento excedido!", nota.getLiNotafiscal());
        // This check uses the entity's own emission date, not the getDataHoraEmissao value checked
        // above.
        if (nota.getLiNotafiscal().getDatacompeteNfs().isAfter(nota.getLiNotafiscal().getDataemissaoNfs()))
            throw new NotaInaptaException("Data de competência posterior à data de emissão!", nota.getLiNotafiscal());
        // The DPS emission timestamp prefers the RPS emission date and falls back to the note's
        // emission date-time.
        infDps.setDhEmi(BuildXmlUtils.formatToIsoOffset(
                nota.getLiNotafiscal().getDataemissaorpsNfs() != null ? nota.getLiNotafiscal().getDataemissaorpsNfs()
                        : nota.getDataHoraEmissao()));

        infDps.setVerAplic(StringUtils.defaultIfBlank(nota.getLiNotafiscal().getNotaNacional().getVeraplicDpsNfn(), versaoNfse));
        // The series is the RPS series when present, otherwise the numeric series code turned to
        // text. For example, "1" is padded to "00001". leftPad leaves strings of five or more
        // characters unchanged.
        String serie =nota.getLiNotafiscal().getSerierpsNfs() != null ? nota.getLiNotafiscal().getSerierpsNfs() :  BuildXmlUtils.numToString(nota.getLiNotafiscal().getCodSnfNfs());
        infDps.setSerie(StringUtils.leftPad(serie, 5, '0'));
                
        
        // The DPS number is the RPS number when present, otherwise the note number.
        long ndps = nota.getLiNotafiscal().getNumerorpsNfs() != null ? nota.getLiNotafiscal().getNumerorpsNfs().intValue() : nota.getLiNotafiscal().getNrnotaNfs().longValue();
        
        infDps.setNDPS(BuildXmlUtils.numToString(ndps));

        LocalDate dataInicioConvenio = LocalDate.now();
        // Two conditions make the note inapt: the agreement lookup for the entity's municipality
        // returns null, or the competence date falls after today, the value held in
        // dataInicioConvenio.
        if (utilService.fetchDadosConvenioMunicipio(beanEntidade.municipio().getCdMunicipio()) == null || nota.getLiNotafiscal().getDatacompeteNfs().isAfter(dataInicioConvenio)) {
            throw new NotaInaptaException("Data de competência posterior à data de ativação do convênio", nota.getLiNotafiscal());
        }
        // The competence is sent as a date only, taken from the start of that day.
        infDps.setDCompet(BuildXmlUtils.formatToDate(nota.getLiNotafiscal().getDatacompeteNfs().atStartOfDay()));
        // The issuer type is parsed from the note. Only PRESTADOR gets past the next check, so
        // everything after it in this method runs with the provider as issuer.
        TipoEmitenteDPS tipoEmitenteDPS = NFSeUtil.parseTipoEmitente(nota.getLiNotafiscal());
        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR)
            throw new NotaInaptaException("Sistema nacional não aceita DPS emitida por tomador/intermediário", nota.getLiNotafiscal());
        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR)
            infDps.setCMotivoEmisTI(MotivoEmissaoDPSTomaInterm.of(null).codigo);
        infDps.setTpEmit(tipoEmitenteDPS.codigo);
        // The emission location is always the entity's municipality, whatever the service location
        // is.
        infDps.setCLocEmi(BuildXmlUtils.numToString(beanEntidade.municipio().getCdMunicipio()));
        // The issuer type is passed so the provider builder can leave out name and address when
        // the provider itself issues.
        infDps.setPrest(preencherPrestador(nota, tipoEmitenteDPS));
        // The taker group is added only when the name or document is non-blank and the document
        // also passes CPF/CNPJ validation. Otherwise toma stays unset.
        if ((StringUtils.isNotBlank(nota.getLiNotafiscal().getNomeRazaosocialTomNfs())
                || StringUtils.isNotBlank(nota.getLiNotafiscal().getCpfCnpjTomNfs()))
                && CpfCnpjValidate.isCnpjCpfValid(nota.getLiNotafiscal().getCpfCnpjTomNfs())) {
            infDps.setToma(preencherTomador(nota));
        }
        if (tipoEmitenteDPS == TipoEmitenteDPS.INTERMEDIARIO) {
            infDps.setInterm(preencherIntermediario(nota));
        }

        // The service group is built before the values group. Both can throw when required data is
        // missing.
        infDps.setServ(buildServico(nota));
        infDps.setValores(buildValores(nota));

        // Must stay after the party setters, because generateIdDPS reads tpEmit, series, number
        // and the issuing party's document from infDps.
        infDps.setId(generateIdDPS(infDps));

        dps.setInfDPS(infDps);

        return dps;
    }

    /**
     * Builds the values group from the service amount, the taxation group, optional deductions and
     * optional discounts. vReceb is always left null.
     */
    private br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoValores buildValores(NotaEnvioVO nota) {

        var valores = factory_v1_00.createTCInfoValores();
        var vServPrest = factory_v1_00.createTCVServPrest();
        vServPrest.setVReceb(null);
        vServPrest.setVServ(BuildXmlUtils.format(nota.valorServico()));
        valores.setVServPrest(vServPrest);
        valores.setTrib(buildTributacao(nota));

        // The deduction group is filled only under the rules in isPreencherDedRed. A null
        // deduction amount is first turned into zero.
        if (isPreencherDedRed(nota)) {
            var vDedRed = factory_v1_00.createTCInfoDedRed();
            vDedRed.setVDR(BuildXmlUtils.format(BuildXmlUtils.nulledZero(nota.deducoes())));
            // The group is attached only if at least one of its value, percentage or documents
            // fields ended up non-null.
            if (vDedRed.getVDR() != null || vDedRed.getPDR() != null || vDedRed.getDocumentos() != null)
                valores.setVDedRed(vDedRed);
        }

        double descontoCondicional = nota.descontoCondicional();
        double descontoIncondicional = nota.descontoIncondicional();
        // The discount group exists only if a discount is positive. A zero side is passed to
        // format as null instead of 0. For example, conditional 0 and unconditional 15.5 set only
        // the unconditional amount.
        if (descontoCondicional > 0 || descontoIncondicional > 0) {
            var vDescCondIncond = factory_v1_00.createTCVDescCondIncond();
            vDescCondIncond.setVDescCond(BuildXmlUtils.format(descontoCondicional == 0 ? null : descontoCondicional));
            vDescCondIncond
                    .setVDescIncond(BuildXmlUtils.format(descontoIncondicional == 0 ? null : descontoIncondicional));
            valores.setVDescCondIncond(vDescCondIncond);
        }
        return valores;
    }

    private br.com.zalleto.nfse_nacional.schema.v100.nfse.TCListaDocDedRed buildDocumentosReducao(NotaEnvioVO nota) {
        var documentos = factory_v1_00.createTCListaDocDedRed();

        return documentos;
    }

    private static boolean isPreencherDedRed(NotaEnvioVO nota) {
        var optanteSimples = nota.optanteSimples();

        // Preencher DedRed somente se a operação é tributável, se não há regime
        // especial, e se a empresa não é MEI
        if (nota.getTribIssqnNfn() != TributacaoIssqn.OPERACAO_TRIBUTAVEL)
            return false;
        if (optanteSimples == SituacaoSimplesNacional.OPTANTE_MEI)
            return false;
        // The internal special-regime code is mapped to the national enum before comparison. Any
        // mapped value other than NENHUM disables deductions.
        var regime = NFSeUtil.regimeNossoParaNacional(nota.getLiNotafiscal().getRegimeespecialtribPreNfs());
        if (regime != RegimeEspecialTributacaoNacional.NENHUM)
            return false;
        return true;
    }

    /**
     * Builds the taxation group: municipal always, federal conditionally, then approximate tax
     * totals.
     */
    private TCInfoTributacao buildTributacao(NotaEnvioVO nota) {
        var trib = factory_v1_00.createTCInfoTributacao();
        trib.setTribMun(buildTributosMunicipais(nota));
        // The federal group is built only when getCnpjCnt() has a length other than 11. A null
        // value here throws NullPointerException.
        boolean isCpf = nota.getContribuinteDTO().getCnpjCnt().length() != 11;
        if (isCpf) {
            trib.setTribFed(buildTributosFederais(nota));
        }

        var totTrib = factory_v1_00.createTCTribTotal();
        var vTotTrib = factory_v1_00.createTCTribTotalMonet();

        // A non-null array from fetchValoresAprox is read by index: 0 is federal, 1 is state and 2
        // is municipal. When it is null, the three totals are computed from the note's tax values
        // instead.
        double[] arrayValores = ZalletoUtils.fetchValoresAprox(nota.getLiNotafiscal());
        if (arrayValores != null) {
            vTotTrib.setVTotTribFed(BuildXmlUtils.format(arrayValores[0]));
            vTotTrib.setVTotTribEst(BuildXmlUtils.format(arrayValores[1]));
            vTotTrib.setVTotTribMun(BuildXmlUtils.format(arrayValores[2]));
        } else {
            vTotTrib.setVTotTribMun(BuildXmlUtils.format(calcularTotalAproxTributosMunicipais(nota)));
            vTotTrib.setVTotTribEst(BuildXmlUtils.format(calcularTotalAproxTributosEstaduais(nota)));
            vTotTrib.setVTotTribFed(BuildXmlUtils.format(calcularTotalAproxTributosFederais(nota)));
        }
        totTrib.setVTotTrib(vTotTrib );
        trib.setTotTrib(totTrib);
        return trib;
    }

    /**
     * Sums PIS, COFINS, CSLL, IRRF and INSS, then floors to tens with setScale(-1, FLOOR). For
     * example, 10.0 + 5.0 + 3.0 + 0 + 0 = 18.0, which becomes 1E+1, that is 10.
     */
    private BigDecimal calcularTotalAproxTributosFederais(NotaEnvioVO nota) {

        return BigDecimal.valueOf(nota.getLiNotafiscal().getValorpisNfs())
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorcofinsNfs()))
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorcsllNfs()))
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorirrfNfs()))
                .add(BigDecimal.valueOf(nota.getLiNotafiscal().getValorinssNfs()))
                .setScale(-1, RoundingMode.FLOOR);
    }

    /**
     * The state approximate total is always zero.
     */
    private BigDecimal calcularTotalAproxTributosEstaduais(NotaEnvioVO nota) {
        return BigDecimal.ZERO;
    }

    /**
     * ISS above 10.0 is floored to tens, otherwise to units. For example, 47.8 gives 40, 9.9 gives
     * 9, and exactly 10.0 stays 10 because the comparison is strict.
     */
    private BigDecimal calcularTotalAproxTributosMunicipais(NotaEnvioVO nota) {
        return BigDecimal
                .valueOf(nota.getLiNotafiscal().getValorissNfs())
                .setScale(nota.getLiNotafiscal().getValorissNfs() > 10.0 ? -1 : 0, RoundingMode.FLOOR);
    }

    /**
     * Withheld CSLL, IRRF and INSS are always set, with nulls turned into zero. The PIS/COFINS
     * subgroup is added only when isPisCofins is true.
     */
    private TCTribFederal buildTributosFederais(NotaEnvioVO nota) {
        TCTribFederal tribFed = factory_v1_00.createTCTribFederal();
        tribFed.setVRetCSLL(BuildXmlUtils.format(BuildXmlUtils.nulledZero(nota.getLiNotafiscal().getValorcsllNfs())));
        tribFed.setVRetIRRF(BuildXmlUtils.format(BuildXmlUtils.nulledZero(nota.getLiNotafiscal().getValorirrfNfs())));
        tribFed.setVRetCP(BuildXmlUtils.format(BuildXmlUtils.nulledZero(nota.getLiNotafiscal().getValorinssNfs())));

        if (nota.isPisCofins()) {
            var piscofins = factory_v1_00.createTCTribOutrosPisCofins();
            // A missing PIS/COFINS tax situation throws NullPointerException with this message,
            // and the whole build stops.
            piscofins.setCST(Objects.requireNonNull(nota.getLiNotafiscal().getNotaNacional().getSitTribPiscofinsNfn(),
                    "É obrigatório informar a situação tributária do PIS/COFINS").codigo);
            
            piscofins.setVBCPisCofins(BuildXmlUtils.format(nota.getBCPisCofins()));
            
            // When the base is positive and a PIS or COFINS value is positive but its rate is null
            // or zero, the rate is derived and written back onto the note entity. The formatting
            // below reads that written rate, so this block must stay before it.
            if (nota.getBCPisCofins() > 0) {
                if (nota.getLiNotafiscal().getValorcofinsNfs() > 0 
                        && ZalletoUtils.unboxZero(nota.getLiNotafiscal().getAliquotacofinsNfs()) == 0.0d) {
                    nota.getLiNotafiscal().setAliquotacofinsNfs(ZalletoUtils.calcularAliquotaCofins(nota));
                    log.warn("Nota fiscal {}: base de cálculo e valor do COFINS indicados, mas alíquota não. Cálculo automático de alíquota: {}",
                            nota.getLiNotafiscal().getCodNfs(), 
                            nota.getLiNotafiscal().getAliquotacofinsNfs());
                }
                
                if(nota.getLiNotafiscal().getValorpisNfs() > 0 
                        && ZalletoUtils.unboxZero(nota.getLiNotafiscal().getAliquotapisNfs()) == 0.0d) {
                    nota.getLiNotafiscal().setAliquotapisNfs(ZalletoUtils.calcularAliquotaPis(nota));
                    log.warn("Nota fiscal {}: base de cálculo e valor do PIS indicados, mas alíquota não. Cálculo automático de alíquota: {}",
                            nota.getLiNotafiscal().getCodNfs(), 
                            nota.getLiNotafiscal().getAliquotapisNfs());
                }
            }
            
            // The retention type is optional and left null when the note has none.
            piscofins.setTpRetPisCofins(
                    Objects.nonNull(nota.getLiNotafiscal().getNotaNacional().getTpRetPiscofinsNfn())
                            ? nota.getLiNotafiscal().getNotaNacional().getTpRetPiscofinsNfn().codigo
                            : null);
            piscofins.setPAliqPis(BuildXmlUtils.format(nota.getLiNotafiscal().getAliquotapisNfs()));
            piscofins.setVPis(BuildXmlUtils.format(nota.getLiNotafiscal().getValorpisNfs()));

            piscofins.setPAliqCofins(BuildXmlUtils.format(nota.getLiNotafiscal().getAliquotacofinsNfs()));
            piscofins.setVCofins(BuildXmlUtils.format(nota.getLiNotafiscal().getValorcofinsNfs()));
            tribFed.setPiscofins(piscofins);
        }
        return tribFed;
    }

    /**
     * Sets the ISSQN taxation code, the immunity type only for IMUNIDADE, and the retention type
     * from the note. A null getTribIssqnNfn throws here.
     */
    private TCTribMunicipal buildTributosMunicipais(NotaEnvioVO nota) {
        var tribMun = factory_v1_00.createTCTribMunicipal();
        TributacaoIssqn notaTribIssqn = nota.getTribIssqnNfn();
        tribMun.setTribISSQN(notaTribIssqn.codigo);
        tribMun.setTpImunidade(notaTribIssqn == TributacaoIssqn.IMUNIDADE ? nota.getTpImunidadeNfn().codigo : null);
        tribMun.setTpRetISSQN(nota.tipoRetencaoISSQN().codigo);
        return tribMun;
    }

    /**
     * The service location is the municipality when one is set. Otherwise a country is required,
     * it must not be the Brazil code, and it is converted to ISO alpha-2 through utilService.
     */
    private TCServ buildServico(NotaEnvioVO nota) {
        var serv = factory_v1_00.createTCServ();
        var locPrest = factory_v1_00.createTCLocPrest();
        String municipioPrest = BuildXmlUtils.numToString(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs());
        locPrest.setCLocPrestacao(municipioPrest);
        
        if (municipioPrest == null) {
            Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (cdPaisPrestacao == null)
                throw new NotaInaptaException("Ou o município, ou o país de prestação devem ser informados na nota!",
                        nota.getLiNotafiscal());
            // Rejects a note that has no municipality but names Brazil as the service country.
            if (cdPaisPrestacao == Constants.CODIGO_BRASIL)
                throw new NotaInaptaException(
                        "País da prestação informado como Brasil, mas município não informado!",
                        nota.getLiNotafiscal());

            locPrest.setCPaisPrestacao(utilService.findIso2ByCodBce(cdPaisPrestacao));
        }
        serv.setLocPrest(locPrest);

        var cServ = factory_v1_00.createTCCServ();
        cServ.setCTribNac(nota.getCodigoTributacao());
        // The stripped description is wrapped in CDATA markers as part of the string value itself.
        cServ.setXDescServ(String.format("<![CDATA[%s]]>", BuildXmlUtils.strip(nota.getDescricaoServico())));

        // Only the required case is checked. cNBS is set either way, so it may be null when the
        // code is not mandatory.
        if (isObrigatorioInformarNBS(nota)) {
            BuildXmlUtils.required(nota.getCodigoNBS(), "É obrigatório informar a NBS para esta nota");
        }
        cServ.setCNBS(nota.getCodigoNBS());
        serv.setCServ(cServ);

        // Each of these builders returns null when its data is absent and not required, which
        // leaves that optional group out.
        serv.setComExt(buildInfosComercioExterior(nota));
        serv.setObra(buildObra(nota));
        serv.setAtvEvento(buildAtvEvento(nota));

        return serv;
    }

    /**
     * For a provider issuer, the NBS code is required when the taker, intermediary or service
     * country is set and is not Brazil. For taker or intermediary issuers, only the service
     * country counts. A null country counts as domestic.
     */
    private boolean isObrigatorioInformarNBS(NotaEnvioVO nota) {
        TipoEmitenteDPS tpEmit = NFSeUtil.parseTipoEmitente(nota.getLiNotafiscal());
        if (tpEmit == TipoEmitenteDPS.PRESTADOR) {
            Integer paisTomador = nota.getLiNotafiscal().getCodPaisTomNfs();
            if (paisTomador != null && paisTomador != Constants.CODIGO_BRASIL)
                return true;
            LiNotaintermediario intermediario = nota.getLiNotafiscal().getIntermediario();
            if (intermediario != null) {
                Integer paisIntermediario = intermediario.getCdPaisNit();
                if (paisIntermediario != null && paisIntermediario != Constants.CODIGO_BRASIL)
                    return true;
            }
            Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null && paisPrestacao != Constants.CODIGO_BRASIL)
                return true;
        } else if (tpEmit == TipoEmitenteDPS.TOMADOR || tpEmit == TipoEmitenteDPS.INTERMEDIARIO) {
            Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null && paisPrestacao != Constants.CODIGO_BRASIL)
                return true;
        }

        return false;
    }

    private boolean isObrigatorioInformarInfoCompl(NotaEnvioVO nota) {
        TipoEmitenteDPS tpEmit = NFSeUtil.parseTipoEmitente(nota.getLiNotafiscal());
        return tpEmit == TipoEmitenteDPS.TOMADOR || tpEmit == TipoEmitenteDPS.INTERMEDIARIO;
    }

    private TCInfoCompl buildInfoCompl(NotaEnvioVO nota) {
        var infoCompl = factory_v1_00.createTCInfoCompl();
        infoCompl.setDocRef(null);
        return infoCompl;
    }

    /**
     * An event is required when the tributation code starts with "12". A null code throws here.
     */
    private static boolean isObrigatorioInformarAtvEvento(NotaEnvioVO nota) {
        String codigoTrib = nota.getCodigoTributacao();
        return codigoTrib.startsWith("12");
    }

    /**
     * With a blank event name, this returns a placeholder if the note allows placeholders, throws
     * if the event is mandatory and placeholders are not allowed, and returns null otherwise. With
     * a name present, it fills the dates and then either the event id or an address.
     */
    private TCAtvEvento buildAtvEvento(NotaEnvioVO nota) {
        if (StringUtils.isBlank(nota.getLiNotafiscal().getNotaNacional().getNomeEvtoNfn())) {
            if (isObrigatorioInformarAtvEvento(nota)) {
                if (nota.canSendPlaceholders())
                    return PlaceholderGroupsFactory.placeholderAtvEvento(factory_v1_00, nota.getLiNotafiscal().getDatacompeteNfs());
                else
                    throw new ZalletoException("Para as atividades do item 12 da lei 116, é obrigatório inserir as informações de atividade de evento!");
            } else
                return null;
        }
        var atvEvento = factory_v1_00.createTCAtvEvento();
        var liNotaNacional = nota.getLiNotafiscal().getNotaNacional();
        atvEvento.setXNome(BuildXmlUtils.strip(liNotaNacional.getNomeEvtoNfn()));
        atvEvento.setDtIni(BuildXmlUtils.formatToDate(liNotaNacional.getDatainiEvtoNfn()));
        atvEvento.setDtFim(BuildXmlUtils.formatToDate(liNotaNacional.getDatafimEvtoNfn()));

        // A non-null event id takes the place of the address. Otherwise the address uses the CEP
        // when non-blank, or else a foreign postal code, city and region.
        if (liNotaNacional.getIdEvtoNfn() != null) {
            atvEvento.setIdAtvEvt(liNotaNacional.getIdEvtoNfn());
        } else {
            var end = factory_v1_00.createTCEnderecoSimples();
            end.setXLgr(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(liNotaNacional.getLograEvtoNfn())));
            end.setNro(BuildXmlUtils.strip(liNotaNacional.getNroEvtoNfn()));
            end.setXCpl(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(liNotaNacional.getComplEvtoNfn())));
            end.setXBairro(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(liNotaNacional.getBairroEvtoNfn())));
            if (StringUtils.isNotBlank(liNotaNacional.getCepEvtoNfn()))
                end.setCEP(liNotaNacional.getCepEvtoNfn());
            else {
                var endExt = factory_v1_00.createTCEnderExtSimples();
                endExt.setCEndPost(BuildXmlUtils.strip(liNotaNacional.getCpostextEvtoNfn()));
                endExt.setXCidade(BuildXmlUtils.strip(liNotaNacional.getCidextEvtoNfn()));
                endExt.setXEstProvReg(BuildXmlUtils.strip(liNotaNacional.getProvextEvtoNfn()));
                end.setEndExt(endExt);
            }

            atvEvento.setEnd(end);
        }

        return atvEvento;
    }

    /**
     * The work-site group is mandatory only when the code exactly matches one of the listed
     * tributation codes.
     */
    private static boolean isObrigatorioInformarObra(NotaEnvioVO nota) {
        List<String> codigosObrigatorios = List.of("070201", "070202", "070401", "070501", "070502", "070601",
                "070602", "070701", "070801", "071701", "071901");

        return codigosObrigatorios.contains(nota.getCodigoTributacao());
    }

    /**
     * Follows the same pattern as the event: placeholder, exception or null when the work-site
     * data is empty. When data is present, the work code takes the place of the address.
     */
    private TCInfoObra buildObra(NotaEnvioVO nota) {
        if (nota.isObraEmpty()) {
            if (isObrigatorioInformarObra(nota)) {
                if (nota.canSendPlaceholders())
                    return PlaceholderGroupsFactory.placeholderObra(factory_v1_00);
                else
                    throw new ZalletoException("Para a atividade " + nota.getCodigoTributacao()
                            + ", é obrigatório inserir as informações de obra");
            } else
                return null;
        }
        var obra = factory_v1_00.createTCInfoObra();
        obra.setInscImobFisc(nota.getLiNotafiscal().getNotaNacional().getInscObraNfn());
        if (nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn() != null) {
            obra.setCObra(nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn());
        } else {
            obra.setEnd(buildEnderecoObra(nota));
        }
        return obra;
    }

    private TCEnderObraEvento buildEnderecoObra(NotaEnvioVO nota) {
        var end = factory_v1_00.createTCEnderObraEvento();
        var notaNacional = nota.getLiNotafiscal().getNotaNacional();
        end.setXLgr(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(notaNacional.getLograObraNfn())));
        end.setNro(BuildXmlUtils.strip(notaNacional.getNroObraNfn()));
        end.setXCpl(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(notaNacional.getComplObraNfn())));
        end.setXBairro(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(notaNacional.getBairroObraNfn())));

        // A non-blank CEP gives a national address. Otherwise the foreign postal code, city and
        // region are copied unchanged.
        if (StringUtils.isNotBlank(notaNacional.getCepObraNfn())) {
            end.setCEP(notaNacional.getCepObraNfn());
        } else {
            var endExt = factory_v1_00.createTCEnderExtSimples();
            endExt.setCEndPost(notaNacional.getCpostextObraNfn());
            endExt.setXCidade(notaNacional.getCidextObraNfn());
            endExt.setXEstProvReg(notaNacional.getProvextObraNfn());
            end.setEndExt(endExt);
        }

        return end;
    }

    /**
     * Foreign-trade data is required for a provider issuer when any of the taker, intermediary or
     * service countries is set and not Brazil, or when the ISSQN is an export of service. For
     * taker or intermediary issuers, only a foreign service country counts.
     */
    private static boolean isObrigatorioInformarComExt(NotaEnvioVO nota) {
        TipoEmitenteDPS tipoEmitente = NFSeUtil.parseTipoEmitente(nota.getLiNotafiscal());
        Integer cdPaisTomador = nota.getLiNotafiscal().getCodPaisTomNfs();
        Integer cdPaisIntermediario = null;
        if (nota.getLiNotafiscal().getIntermediario() != null)
            cdPaisIntermediario = nota.getLiNotafiscal().getIntermediario().getCdPaisNit();
        Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
        TributacaoIssqn tributacaoIssqn = nota.getTribIssqnNfn();
        return (tipoEmitente == TipoEmitenteDPS.PRESTADOR
                && ((cdPaisTomador != null && cdPaisTomador != Constants.CODIGO_BRASIL)
                || (cdPaisIntermediario != null && cdPaisIntermediario != Constants.CODIGO_BRASIL)
                || (cdPaisPrestacao != null && cdPaisPrestacao != Constants.CODIGO_BRASIL) || (tributacaoIssqn == TributacaoIssqn.EXPORTACAO_DE_SERVICO)))
                || ((tipoEmitente == TipoEmitenteDPS.TOMADOR || tipoEmitente == TipoEmitenteDPS.INTERMEDIARIO)
                && (cdPaisPrestacao != null && cdPaisPrestacao != Constants.CODIGO_BRASIL));
    }

    /**
     * A missing prestação mode is treated as "no foreign-trade data". When data is present, the
     * mode, link, currency, amount in currency and both support mechanisms must all be non-null,
     * or NullPointerException stops the build.
     */
    private TCComExterior buildInfosComercioExterior(NotaEnvioVO nota) {
        if (nota.getLiNotafiscal().getNotaNacional().getMdprestacaoComextNfn() == null) {
            if (isObrigatorioInformarComExt(nota)) {
                if (nota.canSendPlaceholders())
                    return PlaceholderGroupsFactory.placeholderComExt(factory_v1_00, nota.valorServico());
                else
                    throw new ZalletoException(
                            "Para esta nota, é obrigatório inserir as informações de comércio exterior");
            } else
                return null;
        }
        var comExt = factory_v1_00.createTCComExterior();
        var liNotaNacional = nota.getLiNotafiscal().getNotaNacional();
        comExt.setMdPrestacao(Objects.requireNonNull(liNotaNacional.getMdprestacaoComextNfn(),
                "Necessário informar o modo de prestação de comércio exterior").codigo);
        comExt.setVincPrest(Objects.requireNonNull(liNotaNacional.getVincprestComextNfn(),
                "Necessário informar o vínculo entre as partes do comércio exterior").codigo);
        comExt.setTpMoeda(Objects.requireNonNull(liNotaNacional.getTpmoedaComextNfn(),
                "Necessário informar o tipo da moeda usado no comércio exterior"));
        comExt.setVServMoeda(BuildXmlUtils.format(Objects.requireNonNull(liNotaNacional.getVservmoedaComextNfn(),
                "Necessário informar o valor do serviço especificado na moeda")));
        comExt.setMecAFComexP(Objects.requireNonNull(liNotaNacional.getMecafprestComextNfn(),
                "Necessário informar o mecanismo de apoio ao comércio exterior do prestador").codigo);
        comExt.setMecAFComexT(Objects.requireNonNull(liNotaNacional.getMecaftomaComextNfn(), "").codigo);
        comExt.setMovTempBens(Objects.requireNonNull(liNotaNacional.getVincmovbensComextNfn(), "").codigo);
        comExt.setNDI(liNotaNacional.getNdiComextNfn());
        comExt.setNRE(liNotaNacional.getNreComextNfn());
        // The MDIC flag is "1" only for SimNao.SIM, so null and NAO both give "0".
        comExt.setMdic(liNotaNacional.getMdicComextNfn() == SimNao.SIM ? "1" : "0");

        return comExt;
    }

    /**
     * Builds the DPS Id as "DPS" + entity municipality code + inscription type + 14-digit document
     * + 5-digit series + 15-digit number. For example, CPF "12345678901", series "00001" and
     * number "42" give type 1, "00012345678901", "00001" and "000000000000042". The municipality
     * code is appended as it is, without padding.
     */
    private String generateIdDPS(TCInfDPS infDPS) {

        // The document is read from the group matching tpEmit, preferring CNPJ and using CPF when
        // CNPJ is blank.
        var cpfCnpj = switch (TipoEmitenteDPS.of(infDPS.getTpEmit())) {
            case PRESTADOR ->
                    StringUtils.defaultIfBlank(infDPS.getPrest().getCNPJ(), infDPS.getPrest().getCPF());
            case TOMADOR ->
                    StringUtils.defaultIfBlank(infDPS.getToma().getCNPJ(), infDPS.getToma().getCPF());
            case INTERMEDIARIO ->
                    StringUtils.defaultIfBlank(infDPS.getInterm().getCNPJ(), infDPS.getInterm().getCPF());
        };

        final var codigoMunicipio = beanEntidade.municipio().getCdMunicipio();

        // A 14-character document means CNPJ and gives type 2. Any other length gives 1.
        int tipoInscricao = cpfCnpj.length() == 14 ? 2 : 1;

        // Completa o CPF/CNPJ com zeros à esquerda até 14 dígitos

        String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        // Completa a série com zeros à esquerda até 5 dígitos
        String serieDps = StringUtils.leftPad(infDPS.getSerie(), 5, '0');
        // O sistema pega o número da nota e adiciona zeros a esquerda
        String numeroDps = StringUtils.leftPad(infDPS.getNDPS(), 15, '0');

        return "DPS" + codigoMunicipio + tipoInscricao + inscricaoFederal + serieDps + numeroDps;
    }

    /**
     * Keeps only the digits of the document and sets it as CNPJ for 14 digits or CPF for 11. Any
     * other length leaves both unset. Name and address are included only when the provider is not
     * the issuer, and the tax regime is always included.
     */
    private TCInfoPrestador preencherPrestador(NotaEnvioVO nota, TipoEmitenteDPS tipoEmitenteDPS) {
        var prest = factory_v1_00.createTCInfoPrestador();

        String documento = nota.getLiNotafiscal().getCpfCnpjPreNfs().replaceAll("\\D", "");

        if (documento.length() == 14)
            prest.setCNPJ(documento);
        else if (documento.length() == 11)
            prest.setCPF(documento);

        prest.setIM(BuildXmlUtils.nullBlank(BuildXmlUtils.strip(nota.getInscricaoMunicipalCadastro())));

        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR)
            prest.setXNome(nota.getLiNotafiscal().getNomeRazaosocialPreNfs());

        // The phone keeps digits only. A blank result becomes null so the element is omitted.
        prest.setFone(BuildXmlUtils.nullBlank(BuildXmlUtils.removeNonDigits(nota.getLiNotafiscal().getFonePreNfs())));
        
        // XML escaping is left to marshalling, so validEmail sees the stored text.
        String email = BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getEmailPreNfs()));
        
        // An email is set only if it is non-blank and passes validEmail. An invalid address is
        // dropped silently, with no error raised.
        if (StringUtils.isNotBlank(email) && ZalletoUtils.validEmail(email))
                prest.setEmail(email);

        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR)
            prest.setEnd(buildEnderecoPrestador(nota, prest));

        prest.setRegTrib(buildRegTribPrestador(nota));

        return prest;
    }

    /**
     * The national part (CEP and municipality) is added only when the provider has a CNPJ. A blank
     * registration CEP falls back to the entity's CEP, and the municipality code is reduced to its
     * digits.
     */
    private TCEndereco buildEnderecoPrestador(NotaEnvioVO nota, TCInfoPrestador prest) {
        var end = factory_v1_00.createTCEndereco();
        if (prest.getCNPJ() != null) {
            var endNac = factory_v1_00.createTCEnderNac();
            var cepCadastro = nota.getCepCadastro();
            endNac.setCEP(StringUtils.isBlank(cepCadastro) ? beanEntidade.cep() : cepCadastro);
            endNac.setCMun(String.valueOf(nota.getCodCidCadastro()).replaceAll("\\D", ""));
            end.setEndNac(endNac);
        }
        end.setXLgr(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getLogradouroPreNfs())));
        end.setNro(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getNumeroPreNfs())));
        end.setXCpl(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getComplementoPreNfs())));
        end.setXBairro(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getBairroPreNfs())));
        return end;
    }

    /**
     * The special regime is mapped from the internal code, then forced to NENHUM for any ISSQN
     * taxation other than a taxable operation.
     */
    private TCRegTrib buildRegTribPrestador(NotaEnvioVO nota) {
        var regTrib = factory_v1_00.createTCRegTrib();
        var optanteSimples = nota.optanteSimples();
        regTrib.setOpSimpNac(optanteSimples.codigo);

        regTrib.setRegEspTrib(NFSeUtil
                .regimeNossoParaNacional(nota.getLiNotafiscal().getRegimeespecialtribPreNfs()).codigo);

        if (!Objects.equals(nota.getTribIssqnNfn(), TributacaoIssqn.OPERACAO_TRIBUTAVEL)) {
            regTrib.setRegEspTrib(RegimeEspecialTributacaoNacional.NENHUM.codigo);
        }

        // Copies the apuração regime onto the note entity first, so the ME/EPP check below reads
        // the value just computed.
        nota.getLiNotafiscal().getNotaNacional().setRegaptribSnNfn(nota.getRegimeApuracaoSimples());

        if (optanteSimples == SituacaoSimplesNacional.OPTANTE_MEEPP)
            regTrib.setRegApTribSN(Objects.requireNonNull(nota.getLiNotafiscal().getNotaNacional().getRegaptribSnNfn(),
                            "Prestador é ME/EPP e optante do simples, mas não foi informado o regime de apuração")
                    .codigo);

        return regTrib;
    }

    /**
     * For a foreign taker country, the digits-only document goes into NIF. Otherwise it is set as
     * CNPJ for 14 digits or CPF for 11. The address is built last because its branch depends on
     * which document field was set.
     */
    private TCInfoPessoa preencherTomador(NotaEnvioVO nota) {
        var toma = factory_v1_00.createTCInfoPessoa();
        String documento = RegExUtils.replaceAll(nota.getLiNotafiscal().getCpfCnpjTomNfs(), "\\D", "");
        Integer codigoPais = nota.getLiNotafiscal().getCodPaisTomNfs();

        // A null country code counts as domestic.
        if (codigoPais != null && codigoPais != Constants.CODIGO_BRASIL) {
            toma.setNIF(documento);
        } else {
            if (documento.length() == 14)
                toma.setCNPJ(documento);
            else if (documento.length() == 11)
                toma.setCPF(documento);
        }
        toma.setXNome(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getNomeRazaosocialTomNfs())));

        toma.setFone(BuildXmlUtils.nullBlank(BuildXmlUtils.removeNonDigits(nota.getLiNotafiscal().getFoneTomNfs())));
        
        String email = BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getEmailTomNfs()));
        if (StringUtils.isNotBlank(email) && ZalletoUtils.validEmail(email))
                toma.setEmail(email);
        
        toma.setEnd(buildEnderecoTomador(nota, toma));

        return toma;
    }

    private TCEndereco buildEnderecoTomador(NotaEnvioVO nota, TCInfoPessoa toma) {
        var end = factory_v1_00.createTCEndereco();
        // A CPF or CNPJ gives a national address, and a NIF gives a foreign one with ISO alpha-2
        // country. A domestic document of any other length sets neither part, only street, number,
        // complement and district.
        if (toma.getCNPJ() != null || toma.getCPF() != null) {
            var endNac = factory_v1_00.createTCEnderNac();
            endNac.setCEP(nota.getLiNotafiscal().getCepTomNfs().replaceAll("\\D", ""));
            endNac.setCMun(BuildXmlUtils.numToString(nota.getLiNotafiscal().getMunicipioTomador().getCdMunicipio()));
            end.setEndNac(endNac);
        } else if (toma.getNIF() != null) {
            var endExt = factory_v1_00.createTCEnderExt();
            endExt.setCPais(utilService.findIso2ByCodBce(nota.getLiNotafiscal().getCodPaisTomNfs()));
            endExt.setCEndPost(nota.getLiNotafiscal().getCepTomNfs());
            endExt.setXCidade(nota.getLiNotafiscal().getMunicipioTomNfs());
            endExt.setXEstProvReg(nota.getLiNotafiscal().getEstadoProvinciaNfs());
            end.setEndExt(endExt);
        }
        end.setXLgr(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getLogradouroTomNfs())));
        end.setNro(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getNumeroTomNfs())));
        end.setXCpl(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getComplementoTomNfs())));
        end.setXBairro(BuildXmlUtils.strip(BuildXmlUtils.nullBlank(nota.getLiNotafiscal().getBairroTomNfs())));

        return end;
    }

    /**
     * The intermediary's document is mandatory. The foreign flag SIM puts it in NIF. Otherwise 14
     * digits give CNPJ and any other length gives CPF.
     */
    private TCInfoPessoa preencherIntermediario(NotaEnvioVO nota) {
        var interm = factory_v1_00.createTCInfoPessoa();

        String documento = Objects
                .requireNonNull(nota.getLiNotafiscal().getIntermediario().getCpfCnpjNit(),
                        "Documento do intermediário não informado")
                .replaceAll("\\D", "");

        if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM)
            interm.setNIF(documento);
        else {
            if (documento.length() == 14)
                interm.setCNPJ(documento);
            else
                interm.setCPF(documento);
        }
        interm.setIM(BuildXmlUtils
                .nullBlank(BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getInscrmNit())));
        interm.setXNome(BuildXmlUtils
                .nullBlank(BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getNomeRazaosocialNit())));
        interm.setFone(BuildXmlUtils
                .nullBlank(BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getFoneNit())));
        
        String email = BuildXmlUtils.nullBlank(BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getEmailNit()));
        if (StringUtils.isNotBlank(email) && ZalletoUtils.validEmail(email))
                interm.setEmail(email);
        
        interm.setEnd(buildEnderecoIntermediario(nota));

        return interm;
    }

    /**
     * Street fields are stripped but not blank-nulled. The foreign flag chooses between a foreign
     * address, whose postal code comes from the nota nacional record, and a national address with
     * digits-only CEP.
     */
    private TCEndereco buildEnderecoIntermediario(NotaEnvioVO nota) {
        var end = factory_v1_00.createTCEndereco();
        end.setXLgr(BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getLogradouroNit()));
        end.setNro((BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getNumeroNit())));
        end.setXCpl((BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getComplementoNit())));
        end.setXBairro((BuildXmlUtils.strip(nota.getLiNotafiscal().getIntermediario().getBairroNit())));

        if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM) {
            var endExt = factory_v1_00.createTCEnderExt();
            endExt.setCPais(utilService.findIso2ByCodBce(nota.getLiNotafiscal().getIntermediario().getCdPaisNit()));
            endExt.setXCidade(nota.getLiNotafiscal().getIntermediario().getMunicipioNit());
            endExt.setXEstProvReg(nota.getLiNotafiscal().getIntermediario().getEstadoProvinciaNit());
            endExt.setCEndPost(nota.getLiNotafiscal().getNotaNacional().getCpostextInterNfn());
            end.setEndExt(endExt);
        } else {
            var endNac = factory_v1_00.createTCEnderNac();
            endNac.setCMun(BuildXmlUtils
                    .numToString(nota.getLiNotafiscal().getIntermediario().getMunicipio().getCdMunicipio()));
            endNac.setCEP(nota.getLiNotafiscal().getIntermediario().getCepNit().replaceAll("\\D", ""));
            end.setEndNac(endNac);
        }
        return end;
    }
}
