/*
 * Converts one NotaEnvioVO into a version 1.01 TCDPS object tree, built entirely from the injected
 * ObjectFactory. buildDps is the only public entry point. It first rejects notes that fail the
 * date, convênio and emitter checks by throwing NotaInaptaException. It then hands off to private
 * builders for the prestador, tomador, serviço, valores and the optional CBS/IBS group. Last, it
 * derives the Id from fields those builders have already filled. The service keeps no per-call
 * state, but the PIS/COFINS and Simples builders write values back into the note's entity. Missing
 * required data surfaces as NotaInaptaException, or as the NullPointerException thrown by
 * requireNonNull with a Portuguese message.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.exception.NotaInaptaException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalCBSIBS;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalCBSIBSDest;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;
import br.com.zalleto.nfse_nacional.model.enums.MotivoEmissaoDPSTomaInterm;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.schema.enums.IndDestinatario;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCCServ;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderExtSimples;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderNac;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderecoSimples;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoCompl;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCListaDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCLocPrest;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoDest;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoImovel;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoTributosIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoValoresIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRegTrib;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribTotal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCVServPrest;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NFSeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.format;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.formatToDate;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.formatToIsoOffset;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nullBlank;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.nulledZero;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.numToString;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.removeNonDigits;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.required;
import static br.com.zalleto.nfse_nacional.utils.BuildXmlUtils.strip;
import static br.com.zalleto.nfse_nacional.utils.ZalletoUtils.calcularAliquotaCofins;
import static br.com.zalleto.nfse_nacional.utils.ZalletoUtils.calcularAliquotaPis;
import static br.com.zalleto.nfse_nacional.utils.ZalletoUtils.unboxZero;
import static br.com.zalleto.nfse_nacional.utils.NFSeUtil.parseTipoEmitente;
import static java.math.BigDecimal.ZERO;
import static java.math.BigDecimal.valueOf;
import static java.util.Objects.requireNonNull;
import static org.apache.commons.lang3.RegExUtils.replaceAll;
import static org.apache.commons.lang3.StringUtils.defaultIfBlank;
import static org.apache.commons.lang3.StringUtils.isBlank;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

@Slf4j
@Service
@RequiredArgsConstructor
public class DPSBuildService_v1_01 {

    /**
     * Sent as finNFSe in every CBS/IBS group this service builds; no other finalidade value is
     * produced here.
     */
    public static final String FINALIDADE_EMISSAO_NFSE_REGULAR = "0";

    /**
     * Every schema element below is created through this factory and never instantiated directly.
     */
    private final ObjectFactory factory_v1_01;

    /**
     * Supplies the municipality code that is used three times: as cLocEmi, as the key for the
     * convênio lookup, and as the Id prefix.
     */
    private final EntidadeVO beanEntidade;

    /**
     * Used for the municipal convênio lookup and for converting the system's country codes to ISO
     * alpha-2 codes.
     */
    private final UtilService utilService;


    /**
     * Only the exact value "Production" yields tpAmb 1; any other profile, or none, yields 2.
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    /**
     * Sent unchanged as verAplic in each DPS.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    /**
     * Validation runs before any child group is built, so a rejected note produces no partial
     * tree. Id generation comes last because it reads tpEmit, the prestador document, the serie
     * and nDPS from the finished infDPS.
     */
    public TCDPS buildDps(NotaEnvioVO nota) {
        TCDPS dps = factory_v1_01.createTCDPS();
        dps.setVersao("1.01");
        TCInfDPS infDps = factory_v1_01.createTCInfDPS();
        // The switch accepts a null profile explicitly, so an unset property falls into the same
        // branch as any non-production name.
        infDps.setTpAmb(switch (ambiente) {
            case "Production" -> "1";
            case null, default -> "2";
        });

        // A note whose emission timestamp is more than six years before now is rejected; an
        // emission exactly six years ago still passes because isAfter is strict.
        if (LocalDateTime.now().minusYears(6).isAfter(nota.getDataHoraEmissao())) {
            throw new NotaInaptaException("Prazo máximo de 6 anos (da data de emissão) para compartilhamento excedido!", nota.getLiNotafiscal());
        }
        // Competence must fall on or before the emission date; an equal date is accepted.
        if (nota.getLiNotafiscal().getDatacompeteNfs().isAfter(nota.getLiNotafiscal().getDataemissaoNfs())) {
            throw new NotaInaptaException("Data de competência posterior à data de emissão!", nota.getLiNotafiscal());
        }
        // The RPS emission timestamp takes precedence when present; otherwise the note's own
        // emission timestamp is used.
        infDps.setDhEmi(formatToIsoOffset(
                nota.getLiNotafiscal().getDataemissaorpsNfs() != null ? nota.getLiNotafiscal().getDataemissaorpsNfs() : nota.getDataHoraEmissao()
        ));

        infDps.setVerAplic(versaoNfse);

        // The RPS series wins when present; otherwise the numeric series code is converted to
        // text. Either way it is left-padded to five digits, so "7" becomes "00007".
        var serie = nota.getLiNotafiscal().getSerierpsNfs() != null ? nota.getLiNotafiscal().getSerierpsNfs() : numToString(nota.getLiNotafiscal().getCodSnfNfs());
        infDps.setSerie(StringUtils.leftPad(serie, 5, '0'));

        // The RPS number, when present, replaces the note number as nDPS, and the same value later
        // forms the last fifteen digits of the Id.
        long ndps = nota.getLiNotafiscal().getNumerorpsNfs() != null ?
                nota.getLiNotafiscal().getNumerorpsNfs().intValue()
                : nota.getLiNotafiscal().getNrnotaNfs().longValue();
        infDps.setNDPS(numToString(ndps));

        // The comparison date is today, so this branch requires a convênio record for the entity's
        // municipality and a competence date no later than today; failing either throws.
        LocalDate dataInicioConvenio = LocalDate.now();
        if (utilService.fetchDadosConvenioMunicipio(beanEntidade.municipio().getCdMunicipio()) != null && !nota.getLiNotafiscal().getDatacompeteNfs().isAfter(dataInicioConvenio)) {
            infDps.setDCompet(formatToDate(nota.getLiNotafiscal().getDatacompeteNfs().atStartOfDay()));
        } else {
            throw new NotaInaptaException("Data de competência posterior à data de ativação do convênio", nota.getLiNotafiscal());
        }

        // Only PRESTADOR gets past this check, so every later builder can rely on the prestador
        // being the emitter.
        TipoEmitenteDPS tipoEmitenteDPS = parseTipoEmitente(nota.getLiNotafiscal());
        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
            throw new NotaInaptaException("Sistema nacional não aceita DPS emitida por tomador/intermediário", nota.getLiNotafiscal());
        }
        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) {
            infDps.setCMotivoEmisTI(MotivoEmissaoDPSTomaInterm.of(null).codigo);
        }

        infDps.setTpEmit(tipoEmitenteDPS.codigo);
        infDps.setCLocEmi(numToString(beanEntidade.municipio().getCdMunicipio()));
        infDps.setPrest(preencherPrestador(nota, tipoEmitenteDPS));
        // The tomador group is attached when either the name or the document is non-blank; a note
        // with neither carries no toma element.
        if (isNotBlank(nota.getLiNotafiscal().getNomeRazaosocialTomNfs()) || isNotBlank(nota.getLiNotafiscal().getCpfCnpjTomNfs())) {
            infDps.setToma(preencherTomador(nota));
        }
        if (tipoEmitenteDPS == TipoEmitenteDPS.INTERMEDIARIO) {
            infDps.setInterm(preencherIntermediario(nota));
        }
        infDps.setServ(buildServico(nota));
        infDps.setValores(buildValores(nota));
        // The CBS/IBS group goes only with the note's LI_NOTAFISCAL_CBSIBS row.
        if (nota.getLiNotafiscal().getLiNotafiscalCBSIBS() != null) {
            infDps.setIBSCBS(buildIbsCbs(nota));
        }

        infDps.setId(generateIdDPS(infDps));

        dps.setInfDPS(infDps);
        return dps;
    }

    /**
     * Assembles the CBS/IBS group from the note's LiNotafiscalCBSIBS row; the caller guarantees
     * that the row is not null. Optional enum fields become null codes when unset.
     */
    private TCRTCInfoIBSCBS buildIbsCbs(NotaEnvioVO nota) {
        LiNotafiscalCBSIBS cbsibs = nota.getLiNotafiscal().getLiNotafiscalCBSIBS();
        TCRTCInfoIBSCBS ibscbs = factory_v1_01.createTCRTCInfoIBSCBS();
        ibscbs.setFinNFSe(FINALIDADE_EMISSAO_NFSE_REGULAR);
        ibscbs.setIndFinal(numToString(cbsibs.getIndfinalIbs()));
        ibscbs.setCIndOp(cbsibs.getCodIdpIbs());
        // tpOper is filled only for the service codes listed in isObrigatorioInformarTpOper and is
        // left unset for all others.
        if (isObrigatorioInformarTpOper(nota)) {
            ibscbs.setTpOper(cbsibs.getTpoperIbs() != null ? numToString(cbsibs.getTpoperIbs().codigo) : null);
        }
        ibscbs.setTpEnteGov(cbsibs.getTpentegovIbs() != null ? numToString(cbsibs.getTpentegovIbs().codigo) : null);
        ibscbs.setIndDest(cbsibs.getInddestIbs() != null ? cbsibs.getInddestIbs().codigo : null);
        // The dest block is built only when indDest matches DESTINATARIO_OUTRO. In that case the
        // row's destinatario is read without a null check.
        if (IndDestinatario.DESTINATARIO_OUTRO.codigo.equals(ibscbs.getIndDest())) {
            LiNotafiscalCBSIBSDest destinatario = cbsibs.getDestinatario();
            TCRTCInfoDest dest = factory_v1_01.createTCRTCInfoDest();
            // Non-digits are stripped, and a null result becomes "", so the length checks never
            // see null. 14 digits set the CNPJ, 11 set the CPF, and any other length sets neither.
            String documento = Objects.toString(removeNonDigits(destinatario.getCpfCnjpDes()), "");
            if (documento.length() == 14) {
                dest.setCNPJ(documento);
            } else if (documento.length() == 11) {
                dest.setCPF(documento);
            }
            dest.setXNome(strip(destinatario.getNomeDes()));
            ibscbs.setDest(dest);
        }
        ibscbs.setValores(buildValoresIBSCBS(cbsibs));
        return ibscbs;
    }

    /**
     * Only the tributação sub-group (CST, cClassTrib and cCredPres) is filled; no monetary values
     * are set on this group.
     */
    private TCRTCInfoValoresIBSCBS buildValoresIBSCBS(LiNotafiscalCBSIBS cbsibs) {
        TCRTCInfoValoresIBSCBS valores = factory_v1_01.createTCRTCInfoValoresIBSCBS();
        TCRTCInfoTributosIBSCBS trib = factory_v1_01.createTCRTCInfoTributosIBSCBS();
        var gibscbs = factory_v1_01.createTCRTCInfoTributosSitClas();
        gibscbs.setCST(cbsibs.getCstIbs() != null ? cbsibs.getCstIbs().codigo : null);
        gibscbs.setCClassTrib(cbsibs.getCodCtbIbs());
        gibscbs.setCCredPres(cbsibs.getCcredpresIbs());
        trib.setGIBSCBS(gibscbs);

        valores.setTrib(trib);

        return valores;
    }

    private TCRTCInfoImovel buildImovelIBSCBS(NotaEnvioVO nota) {
        TCRTCInfoImovel imovel = factory_v1_01.createTCRTCInfoImovel();
        imovel.setInscImobFisc(null);
        TCEnderObraEvento end = factory_v1_01.createTCEnderObraEvento();

        end.setXLgr(null);
        end.setNro(null);
        end.setXCpl(null);
        end.setXBairro(null);
        TCEnderExtSimples endExt = factory_v1_01.createTCEnderExtSimples();

        endExt.setCEndPost(null);
        endExt.setXCidade(null);
        endExt.setXEstProvReg(null);
        end.setEndExt(endExt);
        imovel.setEnd(end);
        return imovel;
    }

    /**
     * Compares the first four characters of the tributação code with a fixed list; for example
     * "250501" gives "2505" and returns true. The code must have at least four characters, or
     * substring throws StringIndexOutOfBoundsException.
     */
    private boolean isObrigatorioInformarTpOper(NotaEnvioVO nota) {
        if (List.of("2505", "1509", "1702", "1005").contains(nota.getCodigoTributacao().substring(0, 4))) {
            return true;
        }
        return false;
    }


    /**
     * Builds the valores group in a fixed order: the service value and the tributação are always
     * set, while deductions and discounts are attached only when their conditions hold.
     */
    private TCInfoValores buildValores(NotaEnvioVO nota) {
        TCInfoValores valores = factory_v1_01.createTCInfoValores();
        TCVServPrest vServPrest = factory_v1_01.createTCVServPrest();
        vServPrest.setVReceb(null);
        vServPrest.setVServ(format(nota.valorServico()));
        valores.setVServPrest(vServPrest);

        valores.setTrib(buildTributacao(nota));

        // Deductions are considered only when isPreencherDedRed allows them; otherwise the vDedRed
        // element is absent even if the note has deduction amounts.
        if (isPreencherDedRed(nota)) {
            TCInfoDedRed vDedRed = factory_v1_01.createTCInfoDedRed();
            vDedRed.setVDR(format(nulledZero(nota.deducoes())));
            // The deduction group is attached only if at least one of its three fields ended up
            // non-null after formatting.
            if (vDedRed.getVDR() != null || vDedRed.getPDR() != null || vDedRed.getDocumentos() != null) {
                valores.setVDedRed(vDedRed);
            }
        }

        double descontoCondicional = nota.descontoCondicional();
        double descontoIncondicional = nota.descontoIncondicional();
        // The discount group appears only when at least one discount is positive. A zero side is
        // then passed as null, so with 15.0 conditional and 0.0 unconditional only vDescCond is
        // set.
        if (descontoCondicional > 0 || descontoIncondicional > 0) {
            TCVDescCondIncond vDescCondIncond = factory_v1_01.createTCVDescCondIncond();
            vDescCondIncond.setVDescCond(format(descontoCondicional == 0.0 ? null : descontoCondicional));
            vDescCondIncond.setVDescIncond(format(descontoIncondicional == 0.0 ? null : descontoIncondicional));
            valores.setVDescCondIncond(vDescCondIncond);
        }


        return valores;
    }

    private TCListaDocDedRed buildDocumentosReducao(NotaEnvioVO nota) {
        TCListaDocDedRed documentos = factory_v1_01.createTCListaDocDedRed();
        return documentos;
    }

    /**
     * The leading true lets each of the three conditions sit on its own && line. Deductions
     * require a taxable ISSQN operation, a provider that is not MEI, and a special regime that
     * maps to NENHUM.
     */
    private static boolean isPreencherDedRed(NotaEnvioVO nota) {
        SituacaoSimplesNacional optanteSimples = nota.optanteSimples();
        return true // só emite dedução se forem satisfeitas todas as condições abaixo
                && nota.getTribIssqnNfn() == TributacaoIssqn.OPERACAO_TRIBUTAVEL
                && optanteSimples != SituacaoSimplesNacional.OPTANTE_MEI
                && NFSeUtil.regimeNossoParaNacional(nota.getLiNotafiscal().getRegimeespecialtribPreNfs()) == RegimeEspecialTributacaoNacional.NENHUM;
    }

    /**
     * Municipal taxes are always present, federal taxes only for non-CPF contributors, and the
     * approximate totals are either read from stored values or computed.
     */
    private TCInfoTributacao buildTributacao(NotaEnvioVO nota) {
        TCInfoTributacao trib = factory_v1_01.createTCInfoTributacao();

        var tribMun = buildTributosMunicipais(nota);
        trib.setTribMun(tribMun);

        // An 11-character contributor document is treated as a CPF, and the federal group is then
        // omitted entirely.
        if (nota.getContribuinteDTO().getCnpjCnt().length() != 11) { // não é CPF
            var tribFed = buildTributosFederais(nota);
            trib.setTribFed(tribFed);
        }

        TCTribTotal totTrib = factory_v1_01.createTCTribTotal();
        var vTotTrib = factory_v1_01.createTCTribTotalMonet();
        // When stored approximate values exist they are used in the order federal, state,
        // municipal at indices 0, 1 and 2. When none are stored, the calcular* methods supply the
        // three totals instead.
        double[] arrayValores = ZalletoUtils.fetchValoresAprox(nota.getLiNotafiscal());
        if (arrayValores != null) {
            vTotTrib.setVTotTribFed(format(arrayValores[0]));
            vTotTrib.setVTotTribEst(format(arrayValores[1]));
            vTotTrib.setVTotTribMun(format(arrayValores[2]));
        } else {
            vTotTrib.setVTotTribMun(format(calcularTotalAproxTributosMunicipais(nota)));
            vTotTrib.setVTotTribEst(format(calcularTotalAproxTributosEstaduais(nota)));
            vTotTrib.setVTotTribFed(format(calcularTotalAproxTributosFederais(nota)));
        }
        totTrib.setVTotTrib(vTotTrib);



        trib.setTotTrib(totTrib);

        return trib;
    }

    /**
     * Sums PIS, COFINS, CSLL, IRRF and INSS and floors the result to tens with scale -1; for
     * example 57.30 becomes 5E+1, which is 50. All five amounts are dereferenced without a guard,
     * so each must be present.
     */
    private BigDecimal calcularTotalAproxTributosFederais(NotaEnvioVO nota) {
        return valueOf(nota.getLiNotafiscal().getValorpisNfs().doubleValue())
                    .add(valueOf(nota.getLiNotafiscal().getValorcofinsNfs().doubleValue()))
                    .add(valueOf(nota.getLiNotafiscal().getValorcsllNfs().doubleValue()))
                    .add(valueOf(nota.getLiNotafiscal().getValorirrfNfs().doubleValue()))
                    .add(valueOf(nota.getLiNotafiscal().getValorinssNfs().doubleValue()))
                .setScale(-1, RoundingMode.FLOOR);
    }

    /**
     * The state total is always zero.
     */
    private BigDecimal calcularTotalAproxTributosEstaduais(NotaEnvioVO nota) {
        return ZERO;
    }

    /**
     * ISS above 10 is floored to tens and anything else to whole units; for example 23.40 gives 20
     * and 8.75 gives 8.
     */
    private BigDecimal calcularTotalAproxTributosMunicipais(NotaEnvioVO nota) {
        return valueOf(nota.getLiNotafiscal().getValorissNfs().doubleValue())
                // arredonda para casas das dezenas acima de 10,00
                .setScale(nota.getLiNotafiscal().getValorissNfs().doubleValue() > 10 ? -1 : 0, RoundingMode.FLOOR);
    }

    /**
     * The CSLL, IRRF and CP retentions are always written, with nulls normalised through
     * nulledZero. PIS/COFINS is added only when the note flags it.
     */
    private TCTribFederal buildTributosFederais(NotaEnvioVO nota) {
        var tribFed = factory_v1_01.createTCTribFederal();

        tribFed.setVRetCSLL(format(nulledZero(nota.getLiNotafiscal().getValorcsllNfs())));
        tribFed.setVRetIRRF(format(nulledZero(nota.getLiNotafiscal().getValorirrfNfs())));
        tribFed.setVRetCP(format(nulledZero(nota.getLiNotafiscal().getValorinssNfs())));

        if (nota.isPisCofins()) {
            var piscofins = factory_v1_01.createTCTribOutrosPisCofins();
            // The PIS/COFINS CST is mandatory once the group is emitted; if it is missing,
            // requireNonNull throws with the given message.
            piscofins.setCST(requireNonNull(nota.getLiNotafiscal().getNotaNacional().getSitTribPiscofinsNfn(), "É obrigatório informar a situação tributária do PIS/COFINS").codigo);
            piscofins.setVBCPisCofins(format(nota.getBCPisCofins()));
            // When the base and a tax value are positive but the rate is zero, the rate is
            // calculated and stored back on the note's entity. The setters below then read that
            // stored rate, so this block must run before them.
            if (nota.getBCPisCofins() > 0) {
                if (nota.getLiNotafiscal().getValorcofinsNfs() > 0 && unboxZero(nota.getLiNotafiscal().getAliquotacofinsNfs()) == 0) {
                    nota.getLiNotafiscal().setAliquotacofinsNfs(calcularAliquotaCofins(nota));
                    log.warn("Nota fiscal {}: base de cálculo e valor do COFINS indicados, mas alíquota não. Cálculo automático de alíquota: {}", nota.getLiNotafiscal().getCodNfs(), nota.getLiNotafiscal().getAliquotacofinsNfs());
                }
                if (nota.getLiNotafiscal().getValorpisNfs() > 0 && unboxZero(nota.getLiNotafiscal().getAliquotapisNfs()) == 0) {
                    nota.getLiNotafiscal().setAliquotapisNfs(calcularAliquotaPis(nota));
                    log.warn("Nota fiscal {}: base de cálculo e valor do PIS indicados, mas alíquota não. Cálculo automático de alíquota: {}", nota.getLiNotafiscal().getCodNfs(), nota.getLiNotafiscal().getAliquotapisNfs());
                }
            }

            // The retention type is dereferenced without a check, so a note with PIS/COFINS must
            // carry it.
            piscofins.setTpRetPisCofins(nota.getLiNotafiscal().getNotaNacional().getTpRetPiscofinsNfn().codigo);
            piscofins.setPAliqPis(format(nota.getLiNotafiscal().getAliquotapisNfs()));
            piscofins.setVPis(format(nota.getLiNotafiscal().getValorpisNfs()));
            piscofins.setPAliqCofins(format(nota.getLiNotafiscal().getAliquotacofinsNfs()));
            piscofins.setVCofins(format(nota.getLiNotafiscal().getValorcofinsNfs()));
            tribFed.setPiscofins(piscofins);
        }
        return tribFed;
    }

    /**
     * tpImunidade is set only for IMUNIDADE, and its code is read from the note only in that case.
     */
    private TCTribMunicipal buildTributosMunicipais(NotaEnvioVO nota) {
        TCTribMunicipal tribMun = factory_v1_01.createTCTribMunicipal();

        TributacaoIssqn notaTribIssqn = nota.getTribIssqnNfn();
        tribMun.setTribISSQN(notaTribIssqn.codigo);
        tribMun.setTpImunidade(notaTribIssqn == TributacaoIssqn.IMUNIDADE ? nota.getTpImunidadeNfn().codigo : null);

        tribMun.setTpRetISSQN(nota.tipoRetencaoISSQN().codigo);
        return tribMun;
    }

    /**
     * Builds the service block: the place of provision, the service codes, and the optional
     * comércio exterior, obra and evento groups, each of which is null when not applicable.
     */
    private TCServ buildServico(NotaEnvioVO nota) {
        TCServ serv = factory_v1_01.createTCServ();
        TCLocPrest locPrest = factory_v1_01.createTCLocPrest();

        String municipioPrest = numToString(nota.getLiNotafiscal().getCdMunicipioprestacaoNfs());
        locPrest.setCLocPrestacao(municipioPrest);

        // Without a municipality, a country is required. Brazil is rejected because a Brazilian
        // provision must name its municipality; any other country is sent as its ISO alpha-2 code.
        if (municipioPrest == null) {
            Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (cdPaisPrestacao == null)
                throw new NotaInaptaException("Ou o município, ou o país de prestação devem ser" +
                        " informados na nota!", nota.getLiNotafiscal());
            if (cdPaisPrestacao == Constants.CODIGO_BRASIL) {
                throw new NotaInaptaException("País da prestação informado como Brasil, mas município não informado!", nota.getLiNotafiscal());
            }
            locPrest.setCPaisPrestacao(utilService.findIso2ByCodBce(cdPaisPrestacao));
        }
        serv.setLocPrest(locPrest);
        TCCServ cServ = factory_v1_01.createTCCServ();
        cServ.setCTribNac(nota.getCodigoTributacao());
        // The description is wrapped in literal CDATA markers as part of the string value.
        cServ.setXDescServ(String.format("<![CDATA[%s]]>", strip(nota.getDescricaoServico())));
        // The NBS is checked only when required, but it is always copied, so it may be sent as
        // null when not required.
        if (isObrigatorioInformarNBS(nota)) {
            requireNonNull(nota.getCodigoNBS(), "É obrigatório informar a NBS para esta nota!");
        }
        cServ.setCNBS(nota.getCodigoNBS());
        serv.setCServ(cServ);

        serv.setComExt(buildInfosComercioExterior(nota));

        serv.setObra(buildObra(nota));

        serv.setAtvEvento(buildAtvEvento(nota));

        return serv;
    }

    /**
     * A CBS/IBS row makes NBS mandatory on its own. Otherwise, a foreign tomador, intermediário or
     * provision country makes it mandatory for a PRESTADOR emitter, and only the provision country
     * counts for the other emitters. A null country never counts as foreign.
     */
    private boolean isObrigatorioInformarNBS(NotaEnvioVO nota) {
        if (nota.getLiNotafiscal().getLiNotafiscalCBSIBS() != null) {
            return true;
        }

        TipoEmitenteDPS tpEmit = parseTipoEmitente(nota.getLiNotafiscal());
        if (tpEmit == TipoEmitenteDPS.PRESTADOR) {
            Integer paisTomador = nota.getLiNotafiscal().getCodPaisTomNfs();
            if (paisTomador != null) {
                if (paisTomador != Constants.CODIGO_BRASIL) {
                    return true;
                }
            }
            LiNotaintermediario intermediario = nota.getLiNotafiscal().getIntermediario();
            if (intermediario != null) {
                Integer paisIntermediario = intermediario.getCdPaisNit();
                if (paisIntermediario != null) {
                    if (paisIntermediario != Constants.CODIGO_BRASIL) {
                        return true;
                    }
                }
            }
            Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null) {
                if (paisPrestacao != Constants.CODIGO_BRASIL) {
                    return true;
                }
            }
        } else if (tpEmit == TipoEmitenteDPS.TOMADOR || tpEmit == TipoEmitenteDPS.INTERMEDIARIO) {
            Integer paisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
            if (paisPrestacao != null) {
                if (paisPrestacao != Constants.CODIGO_BRASIL) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isObrigatorioInformarInfoCompl(NotaEnvioVO nota) {
        TipoEmitenteDPS tpEmit = parseTipoEmitente(nota.getLiNotafiscal());
        return tpEmit == TipoEmitenteDPS.TOMADOR || tpEmit == TipoEmitenteDPS.INTERMEDIARIO;
    }

    private TCInfoCompl buildInfoCompl(NotaEnvioVO nota) {
        TCInfoCompl infoCompl = factory_v1_01.createTCInfoCompl();
        infoCompl.setDocRef(null);

        return infoCompl;
    }


    /**
     * Every tributação code starting with "12" requires event data.
     */
    private static boolean isObrigatorioInformarAtvEvento(NotaEnvioVO nota) {
        String codigoTrib = nota.getCodigoTributacao();
        return codigoTrib.startsWith("12");
    }

    /**
     * The event name is required for codes starting with "12"; for other codes a blank name makes
     * the whole group null.
     */
    private TCAtvEvento buildAtvEvento(NotaEnvioVO nota) {
        if (isObrigatorioInformarAtvEvento(nota)) {
            required(nota.getLiNotafiscal().getNotaNacional().getNomeEvtoNfn(),
                    "Para as atividades do item 12 da lei 116, é obrigatório inserir as informações de atividade de evento!");
        }
        if (isBlank(nota.getLiNotafiscal().getNotaNacional().getNomeEvtoNfn()))
            return null;

        TCAtvEvento atvEvento = factory_v1_01.createTCAtvEvento();

        LiNotafiscalNacional liNotaNacional = nota.getLiNotafiscal().getNotaNacional();

        atvEvento.setXNome(strip(liNotaNacional.getNomeEvtoNfn()));
        atvEvento.setDtIni(formatToDate(liNotaNacional.getDatainiEvtoNfn()));
        atvEvento.setDtFim(formatToDate(liNotaNacional.getDatafimEvtoNfn()));
        // An event id replaces the address: only one of idAtvEvt or the address is set.
        if (liNotaNacional.getIdEvtoNfn() != null) {
            atvEvento.setIdAtvEvt(liNotaNacional.getIdEvtoNfn());
        } else {
            TCEnderecoSimples end = factory_v1_01.createTCEnderecoSimples();
            end.setXLgr(strip(nullBlank(liNotaNacional.getLograEvtoNfn())));
            end.setNro(strip(liNotaNacional.getNroEvtoNfn()));
            end.setXCpl(strip(nullBlank(liNotaNacional.getComplEvtoNfn())));
            end.setXBairro(strip(nullBlank(liNotaNacional.getBairroEvtoNfn())));
            // A non-blank CEP marks a Brazilian address; otherwise the foreign postal code, city
            // and province are used instead.
            if (StringUtils.isNotBlank(liNotaNacional.getCepEvtoNfn())) {
                end.setCEP(liNotaNacional.getCepEvtoNfn());
            } else {
                TCEnderExtSimples endExt = factory_v1_01.createTCEnderExtSimples();
                endExt.setCEndPost(strip(liNotaNacional.getCpostextEvtoNfn()));
                endExt.setXCidade(strip(liNotaNacional.getCidextEvtoNfn()));
                endExt.setXEstProvReg(strip(liNotaNacional.getProvextEvtoNfn()));
                end.setEndExt(endExt);
            }
            atvEvento.setEnd(end);
        }

        return atvEvento;
    }

    /**
     * An exact match on the full tributação code against this list is what makes obra data
     * mandatory.
     */
    private static boolean isObrigatorioInformarObra(NotaEnvioVO nota) {
        var codigosObrigatorios = List.of("070201", "070202", "070401", "070501", "070502", "070601",
                "070602", "070701", "070801", "071701", "071901");
        return codigosObrigatorios.contains(nota.getCodigoTributacao());
    }

    /**
     * The obra inscription is required for the listed codes; for others, a null inscription means
     * no obra group at all.
     */
    private TCInfoObra buildObra(NotaEnvioVO nota) {
        if (isObrigatorioInformarObra(nota)) {
            required(nota.getLiNotafiscal().getNotaNacional().getInscObraNfn(),
                    "Para a atividade " + nota.getCodigoTributacao() + ", é obrigatório inserir as informações de obra");
        }

        if (nota.getLiNotafiscal().getNotaNacional().getInscObraNfn() == null)
            return null;

        TCInfoObra obra = factory_v1_01.createTCInfoObra();

        obra.setInscImobFisc(nota.getLiNotafiscal().getNotaNacional().getInscObraNfn());
        // A work code, when present, replaces the address; otherwise buildEnderecoObra supplies
        // it.
        if (nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn() != null) {
            obra.setCObra(nota.getLiNotafiscal().getNotaNacional().getCodigoObraNfn());
        } else {
            obra.setEnd(buildEnderecoObra(nota));
        }
        return obra;
    }

    /**
     * Street fields are blank-normalised and stripped. A non-blank CEP selects a national address;
     * otherwise the foreign fields are copied as stored.
     */
    private TCEnderObraEvento buildEnderecoObra(NotaEnvioVO nota) {
        TCEnderObraEvento end = factory_v1_01.createTCEnderObraEvento();

        LiNotafiscalNacional notaNacional = nota.getLiNotafiscal().getNotaNacional();
        end.setXLgr(strip(nullBlank(notaNacional.getLograObraNfn())));
        end.setNro(strip(notaNacional.getNroObraNfn()));
        end.setXCpl(strip(nullBlank(notaNacional.getComplObraNfn())));
        end.setXBairro(strip(nullBlank(notaNacional.getBairroObraNfn())));

        if (isNotBlank(notaNacional.getCepObraNfn())) {
            end.setCEP(notaNacional.getCepObraNfn());
        } else {
            TCEnderExtSimples endExt = factory_v1_01.createTCEnderExtSimples();
            endExt.setCEndPost(notaNacional.getCpostextObraNfn());
            endExt.setXCidade(notaNacional.getCidextObraNfn());
            endExt.setXEstProvReg(notaNacional.getProvextObraNfn());
            end.setEndExt(endExt);
        }
        return end;
    }


    /**
     * Mirrors the foreign-country rules of isObrigatorioInformarNBS and adds EXPORTACAO_DE_SERVICO
     * for PRESTADOR emitters. There is no CBS/IBS condition here.
     */
    private static boolean isObrigatorioInformarComExt(NotaEnvioVO nota) {
        TipoEmitenteDPS tipoEmitente = parseTipoEmitente(nota.getLiNotafiscal());
        Integer cdPaisTomador = nota.getLiNotafiscal().getCodPaisTomNfs();
        Integer cdPaisIntermediario = null;
        if (nota.getLiNotafiscal().getIntermediario() != null) {
            cdPaisIntermediario = nota.getLiNotafiscal().getIntermediario().getCdPaisNit();
        }
        Integer cdPaisPrestacao = nota.getLiNotafiscal().getCdPaisprestacaoNfs();
        TributacaoIssqn tributacaoIssqn = nota.getTribIssqnNfn();
        return (tipoEmitente == TipoEmitenteDPS.PRESTADOR && ((cdPaisTomador != null && cdPaisTomador != Constants.CODIGO_BRASIL) ||
                (cdPaisIntermediario != null && cdPaisIntermediario != Constants.CODIGO_BRASIL) ||
                (cdPaisPrestacao != null && cdPaisPrestacao != Constants.CODIGO_BRASIL) ||
                tributacaoIssqn == TributacaoIssqn.EXPORTACAO_DE_SERVICO)) ||
                ((tipoEmitente == TipoEmitenteDPS.TOMADOR || tipoEmitente == TipoEmitenteDPS.INTERMEDIARIO) &&
                        cdPaisPrestacao != null && cdPaisPrestacao != Constants.CODIGO_BRASIL);
    }

    /**
     * Presence of the provision mode decides whether the group exists at all; once it does, every
     * field below that is wrapped in requireNonNull must also be filled.
     */
    private TCComExterior buildInfosComercioExterior(NotaEnvioVO nota) {
        if (isObrigatorioInformarComExt(nota)) {
            requireNonNull(nota.getLiNotafiscal().getNotaNacional().getMdprestacaoComextNfn(),
                    "Para esta nota, é obrigatório inserir as informações de comércio exterior");
        }

        if (nota.getLiNotafiscal().getNotaNacional().getMdprestacaoComextNfn() == null)
            return null;

        TCComExterior comExt = factory_v1_01.createTCComExterior();
        LiNotafiscalNacional liNotaNacional = nota.getLiNotafiscal().getNotaNacional();

        comExt.setMdPrestacao(requireNonNull(liNotaNacional.getMdprestacaoComextNfn(), "Necessário informar o modo de prestação de comércio exterior").codigo);
        comExt.setVincPrest(requireNonNull(liNotaNacional.getVincprestComextNfn(), "Necessário informar o vínculo entre as partes do comércio exterior").codigo);
        comExt.setTpMoeda(requireNonNull(liNotaNacional.getTpmoedaComextNfn(), "Necessário informar o tipo da moeda usado no comércio exterior"));
        comExt.setVServMoeda(format(requireNonNull(liNotaNacional.getVservmoedaComextNfn(), "Necessário informar o valor do serviço especificado na moeda")));
        comExt.setMecAFComexP(requireNonNull(liNotaNacional.getMecafprestComextNfn(), "Necessário informar o mecanismo de apoio ao comércio exterior do prestador").codigo);
        comExt.setMecAFComexT(requireNonNull(liNotaNacional.getMecaftomaComextNfn(), "").codigo);
        comExt.setMovTempBens(requireNonNull(liNotaNacional.getVincmovbensComextNfn(), "").codigo);

        comExt.setNDI(liNotaNacional.getNdiComextNfn());
        comExt.setNRE(liNotaNacional.getNreComextNfn());
        // Only SimNao.SIM produces "1"; NAO and null both produce "0".
        comExt.setMdic(liNotaNacional.getMdicComextNfn() == SimNao.SIM ? "1" : "0");

        return comExt;
    }

    /**
     * Concatenates "DPS", the municipality code, the inscription type (2 for a 14-character
     * document, otherwise 1), the document left-padded to 14, the serie to 5 and the number to 15.
     * For example, CPF 12345678901 with serie "00001" and number 42 ends in 100012345678901
     * followed by 00001 and then 000000000000042.
     */
    private String generateIdDPS(TCInfDPS infDPS) {
        String cpfCnpj = switch (TipoEmitenteDPS.of(infDPS.getTpEmit())) {
            // The CNPJ is preferred, and the CPF is used when the CNPJ is blank.
            case PRESTADOR -> defaultIfBlank(infDPS.getPrest().getCNPJ(), infDPS.getPrest().getCPF());
            case TOMADOR -> defaultIfBlank(infDPS.getToma().getCNPJ(), infDPS.getToma().getCPF());
            case INTERMEDIARIO -> defaultIfBlank(infDPS.getInterm().getCNPJ(), infDPS.getInterm().getCPF());
        };
        Integer codigoMunicipio = beanEntidade.municipio().getCdMunicipio();
        int tipoInscricao = cpfCnpj.length() == 14 ? 2 : 1;
        String inscricaoFederal = StringUtils.leftPad(cpfCnpj, 14, '0');
        String serieDps = StringUtils.leftPad(infDPS.getSerie(), 5, '0');
        String numeroDps = StringUtils.leftPad(infDPS.getNDPS(), 15, '0');
        return "DPS" + codigoMunicipio + tipoInscricao + inscricaoFederal + serieDps + numeroDps;
    }

    /**
     * The document is reduced to digits and classified by length. The name and address are sent
     * only for emitters other than the prestador, so buildDps never fills them.
     */
    private TCInfoPrestador preencherPrestador(NotaEnvioVO nota, TipoEmitenteDPS tipoEmitenteDPS) {
        TCInfoPrestador prest = factory_v1_01.createTCInfoPrestador();
        String documento = nota.getLiNotafiscal().getCpfCnpjPreNfs().replaceAll("\\D", "");

        if (documento.length() == 14) {
            prest.setCNPJ(documento);
        } else if (documento.length() == 11) {
            prest.setCPF(documento);
        }
        prest.setIM(nullBlank(strip(nota.getInscricaoMunicipalCadastro())));

        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) { // campo nome só deve ser preenchido se emitente != prestador
            prest.setXNome(nota.getLiNotafiscal().getNomeRazaosocialPreNfs());
        }
        prest.setFone(nullBlank(removeNonDigits(nota.getLiNotafiscal().getFonePreNfs())));
        prest.setEmail(strip(nullBlank(nota.getLiNotafiscal().getEmailPreNfs())));

        if (tipoEmitenteDPS != TipoEmitenteDPS.PRESTADOR) { // campo endereço só deve ser preenchido se emitente != prestador
            prest.setEnd(buildEnderecoPrestador(nota, prest));
        }

        // The tax regime is always set, whatever the emitter type.
        prest.setRegTrib(buildRegTribPrestador(nota));

        return prest;
    }

    /**
     * The national part of the address is set only when the prestador has a CNPJ; the street
     * fields are always copied.
     */
    private TCEndereco buildEnderecoPrestador(NotaEnvioVO nota, TCInfoPrestador prest) {
        TCEndereco end = factory_v1_01.createTCEndereco();

        if (prest.getCNPJ() != null) {
            TCEnderNac endNac = factory_v1_01.createTCEnderNac();
            endNac.setCEP(nota.getCepCadastro());
            endNac.setCMun(String.valueOf(nota.getCodCidCadastro()).replaceAll("\\D", ""));
            end.setEndNac(endNac);
        }
        end.setXLgr(strip(nullBlank(nota.getLiNotafiscal().getLogradouroPreNfs())));
        end.setNro(strip(nullBlank(nota.getLiNotafiscal().getNumeroPreNfs())));
        end.setXCpl(strip(nullBlank(nota.getLiNotafiscal().getComplementoPreNfs())));
        end.setXBairro(strip(nullBlank(nota.getLiNotafiscal().getBairroPreNfs())));

        return end;
    }

    /**
     * The special regime is forced to NENHUM whenever ISSQN is not OPERACAO_TRIBUTAVEL, overriding
     * the mapped value.
     */
    private TCRegTrib buildRegTribPrestador(NotaEnvioVO nota) {
        TCRegTrib regTrib = factory_v1_01.createTCRegTrib();
        SituacaoSimplesNacional optanteSimples = nota.optanteSimples();
        regTrib.setOpSimpNac(optanteSimples.codigo);
        var regimeEspecialTributacao = nota.getLiNotafiscal().getRegimeespecialtribPreNfs();
        regTrib.setRegEspTrib(NFSeUtil.regimeNossoParaNacional(regimeEspecialTributacao).codigo);
        if (!Objects.equals(nota.getTribIssqnNfn(), TributacaoIssqn.OPERACAO_TRIBUTAVEL)) {
            regTrib.setRegEspTrib(RegimeEspecialTributacaoNacional.NENHUM.codigo);
        }

        // The regime de apuração is copied onto the note's entity before it is read back, so the
        // ME/EPP check below sees the value from NotaEnvioVO.
        nota.getLiNotafiscal().getNotaNacional().setRegaptribSnNfn(nota.getRegimeApuracaoSimples());
        if (optanteSimples == SituacaoSimplesNacional.OPTANTE_MEEPP) {
            regTrib.setRegApTribSN(requireNonNull(nota.getLiNotafiscal().getNotaNacional().getRegaptribSnNfn(),
                    "Prestador é ME/EPP e optante do simples, mas não foi informado o regime de apuração").codigo);
        }
        return regTrib;
    }

    /**
     * A foreign country code sends the document as NIF, whatever its length. For Brazil or a null
     * country, 14 digits set the CNPJ, 11 set the CPF, and other lengths set no identifier.
     */
    private TCInfoPessoa preencherTomador(NotaEnvioVO nota) {
        TCInfoPessoa toma = factory_v1_01.createTCInfoPessoa();

        String documento = Objects.toString(replaceAll(nota.getLiNotafiscal().getCpfCnpjTomNfs(), "\\D", ""), "");
        Integer codigoPais = nota.getLiNotafiscal().getCodPaisTomNfs();
        if (codigoPais != null && codigoPais != Constants.CODIGO_BRASIL) {
            toma.setNIF(documento);
        } else if (documento.length() == 14) {
            toma.setCNPJ(documento);
        } else if (documento.length() == 11) {
            toma.setCPF(documento);
        }
        toma.setXNome(strip(nullBlank(nota.getLiNotafiscal().getNomeRazaosocialTomNfs())));
        toma.setFone(nullBlank(removeNonDigits(nota.getLiNotafiscal().getFoneTomNfs())));
        toma.setEmail(strip(nullBlank(nota.getLiNotafiscal().getEmailTomNfs())));
        // This must come after the document is set, because the address branches on CPF/CNPJ or
        // NIF.
        toma.setEnd(buildEnderecoTomador(nota, toma));
        return toma;
    }

    /**
     * Chooses a national address for a CPF or CNPJ and a foreign one for a NIF. When none is set,
     * only the street fields are filled.
     */
    private TCEndereco buildEnderecoTomador(NotaEnvioVO nota, TCInfoPessoa toma) {
        TCEndereco end = factory_v1_01.createTCEndereco();

        if (toma.getCNPJ() != null || toma.getCPF() != null) {
            TCEnderNac endNac = factory_v1_01.createTCEnderNac();
            // The CEP is reduced to digits here, but the foreign postal code below is sent as
            // stored.
            endNac.setCEP(nota.getLiNotafiscal().getCepTomNfs().replaceAll("\\D", ""));
            endNac.setCMun(numToString(nota.getLiNotafiscal().getMunicipioTomador().getCdMunicipio()));
            end.setEndNac(endNac);
        } else if (toma.getNIF() != null) {
            TCEnderExt endExt = factory_v1_01.createTCEnderExt();
            endExt.setCPais(utilService.findIso2ByCodBce(nota.getLiNotafiscal().getCodPaisTomNfs()));
            endExt.setCEndPost(nota.getLiNotafiscal().getCepTomNfs());
            endExt.setXCidade(nota.getLiNotafiscal().getMunicipioTomador().getMunicipio());
            endExt.setXEstProvReg(nota.getLiNotafiscal().getEstadoProvinciaNfs());
            end.setEndExt(endExt);
        }

        end.setXLgr(strip(nullBlank(nota.getLiNotafiscal().getLogradouroTomNfs())));
        end.setNro(strip(nullBlank(nota.getLiNotafiscal().getNumeroTomNfs())));
        end.setXCpl(strip(nullBlank(nota.getLiNotafiscal().getComplementoTomNfs())));
        end.setXBairro(strip(nullBlank(nota.getLiNotafiscal().getBairroTomNfs())));
        return end;
    }

    /**
     * The document is mandatory. A foreign intermediário sends it as NIF; otherwise 14 digits set
     * the CNPJ and any other length is sent as CPF.
     */
    private TCInfoPessoa preencherIntermediario(NotaEnvioVO nota) {
        TCInfoPessoa interm = factory_v1_01.createTCInfoPessoa();
        String documento = requireNonNull(nota.getLiNotafiscal().getIntermediario().getCpfCnpjNit(), "Documento do intermediário não informado").replaceAll("\\D", "");
        if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM) {
            interm.setNIF(documento);
        } else if (documento.length() == 14) {
            interm.setCNPJ(documento);
        } else {
            interm.setCPF(documento);
        }
        interm.setIM(nullBlank(strip(nota.getLiNotafiscal().getIntermediario().getInscrmNit())));
        interm.setXNome(nullBlank(strip(nota.getLiNotafiscal().getIntermediario().getNomeRazaosocialNit())));
        interm.setFone(nullBlank(strip(nota.getLiNotafiscal().getIntermediario().getFoneNit())));
        interm.setEmail(nullBlank(strip(nota.getLiNotafiscal().getIntermediario().getEmailNit())));
        interm.setEnd(buildEnderecoIntermediario(nota));
        return interm;
    }

    /**
     * The foreign flag picks the address type, mirroring the NIF choice in preencherIntermediario.
     * The foreign postal code comes from the note's national record rather than from the
     * intermediário row.
     */
    private TCEndereco buildEnderecoIntermediario(NotaEnvioVO nota) {
        TCEndereco end = factory_v1_01.createTCEndereco();
        end.setXLgr(strip(nota.getLiNotafiscal().getIntermediario().getLogradouroNit()));
        end.setNro(strip(nota.getLiNotafiscal().getIntermediario().getNumeroNit()));
        end.setXCpl(strip(nota.getLiNotafiscal().getIntermediario().getComplementoNit()));
        end.setXBairro(strip(nota.getLiNotafiscal().getIntermediario().getBairroNit()));
        if (nota.getLiNotafiscal().getIntermediario().getForapaisNit() == SimNao.SIM) {
            TCEnderExt endExt = factory_v1_01.createTCEnderExt();
            endExt.setCPais(utilService.findIso2ByCodBce(nota.getLiNotafiscal().getIntermediario().getCdPaisNit()));
            endExt.setXCidade(nota.getLiNotafiscal().getIntermediario().getMunicipioNit());
            endExt.setXEstProvReg(nota.getLiNotafiscal().getIntermediario().getEstadoProvinciaNit());
            endExt.setCEndPost(nota.getLiNotafiscal().getNotaNacional().getCpostextInterNfn());
            end.setEndExt(endExt);
        } else {
            TCEnderNac endNac = factory_v1_01.createTCEnderNac();
            endNac.setCMun(numToString(nota.getLiNotafiscal().getIntermediario().getMunicipio().getCdMunicipio()));
            // The CEP is dereferenced and reduced to digits, so a national intermediário must have
            // one.
            endNac.setCEP(nota.getLiNotafiscal().getIntermediario().getCepNit().replaceAll("\\D", ""));
            end.setEndNac(endNac);
        }

        return end;
    }

}
