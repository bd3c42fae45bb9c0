/*
 * Turns a national NFS-e document, received with its NSU, into the local LiNotafiscal entity and
 * saves it. ignorarNota decides whether a note concerns this municipality. processLiNota takes a
 * cached or new entity and fills the header, taker, tax, and provider-and-movement data.
 * salvarPreencherDados then fills the service item and the optional intermediary, deduction, site,
 * event and foreign-trade parts, and persists the note. updateNotasCache, held by
 * NFSeRecebimentoService, is read by processLiNota and cleared by salvarPreencherDados after a
 * save, while a shared shutdown flag is checked between steps. atualizarNotaExistente reruns both
 * phases on the row already stored under the same NSU.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.config.ShutdownHook;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaExistenteException;
import br.com.zalleto.nfse_nacional.exception.ShutdownSignalException;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.GrContribuintesJuridica;
import br.com.zalleto.nfse_nacional.model.LiAtividades;
import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.LiMovimentoeco;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalDocdedred;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItens;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.Configuracoes;
import br.com.zalleto.nfse_nacional.model.enums.ExigibilidadeISS;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorPrestador;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorTomador;
import br.com.zalleto.nfse_nacional.model.enums.ModoPrestacaoExportacao;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.ResponsavelRetencaoISSQN;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins;
import br.com.zalleto.nfse_nacional.model.enums.VinculoOperacaoBens;
import br.com.zalleto.nfse_nacional.model.enums.VinculoPartesExportacao;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoTributariaPisCofins;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.enums.TipoImunidadeIssqn;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.v100.common.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderExtSimples;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCExigSuspensa;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribOutrosPisCofins;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCValoresNFSe;
import br.com.zalleto.nfse_nacional.services.data.LiAtividadesService;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.data.LiServicoNbsService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NFSeUtil;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import jakarta.annotation.PostConstruct;
import jakarta.validation.ConstraintViolationException;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service. Besides the injected collaborators, its state is codigoCidade,
 * written once in init, and the inserirMobil flag read from configuration.
 */
@Service
public class NotaFiscalRecebimentoService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(NotaFiscalRecebimentoService_v1_00.class);

    /**
     * Supplies the configured municipality whose code becomes codigoCidade in init.
     */
    private final EntidadeVO beanEntidade;

    private final LiNotafiscalService liNotafiscalService;
    private final LiAtividadesService liAtividadesService;
    private final LiServicoNbsService liServicoNbsService;
    private final ContribuinteService contribuinteService;
    private final MobiliarioService mobiliarioService;
    private final MovimentoService movimentoService;
    private final UtilService utilService;
    /**
     * Owns updateNotasCache, keyed by access key. processLiNota reads it and salvarPreencherDados
     * removes the entry after a successful save.
     */
    private final NFSeRecebimentoService nfSeRecebimentoService;

    /**
     * Flag read from configuration. When false, the fallback in preencherPrestadorMovimento never
     * saves a mobiliário for a local provider. The note keeps the synced contribuinte and is typed
     * NOTA_CONVENCIONAL.
     */
    @Value("${br.com.zalleto.nfse.inserir-mobil}")
    private Boolean inserirMobil;

    /**
     * Configured municipality code as text. It is compared with String.equals against the codes in
     * the note, so a null code in a note never matches.
     */
    private String codigoCidade;

    /**
     * Country code stored when the provision-country lookup returns null, and for every taker with
     * a national address.
     */
    public static final int CODIGO_PAIS_BRASIL = 1058;

    public NotaFiscalRecebimentoService_v1_00(
            EntidadeVO beanEntidade,
            LiNotafiscalService liNotafiscalService,
            LiAtividadesService liAtividadesService,
            LiServicoNbsService liServicoNbsService,
            ContribuinteService contribuinteService,
            MobiliarioService mobiliarioService,
            MovimentoService movimentoService,
            UtilService utilService,
            NFSeRecebimentoService nfSeRecebimentoService) {
        this.beanEntidade = beanEntidade;
        this.liNotafiscalService = liNotafiscalService;
        this.liAtividadesService = liAtividadesService;
        this.liServicoNbsService = liServicoNbsService;
        this.contribuinteService = contribuinteService;
        this.mobiliarioService = mobiliarioService;
        this.movimentoService = movimentoService;
        this.utilService = utilService;
        this.nfSeRecebimentoService = nfSeRecebimentoService;
    }

    @PostConstruct
    private void init() {
        // Runs after injection. Every code comparison in this class depends on this value being
        // set, since codigoCidade.equals would throw on a null field.
        codigoCidade = String.valueOf(beanEntidade.municipio().getCdMunicipio());
    }

    /**
     * Returns false (keep) as soon as the note was emitted here, has ISS incidence here, or was
     * provided here. It also keeps notes whose ISS is retained by a taker or intermediary with a
     * national address here; all other notes return true. Example: with codigoCidade 1234, a note
     * emitted, incident and provided in 5678 but retained by a taker whose address has cMun 1234
     * is kept.
     */
    public boolean ignorarNota(NsuObjectHolder<TCNFSe> notaHolder) {
        TCNFSe nota = notaHolder.getObject();
        TCInfDPS infDPS = nota.getInfNFSe().getDPS().getInfDPS();

        String localEmissao = infDPS.getCLocEmi();
        boolean isEmitidoAqui = codigoCidade.equals(localEmissao);
        if (isEmitidoAqui) {
            return false;
        }

        String localIncidenciaIss = nota.getInfNFSe().getCLocIncid();
        boolean isIncidenteAqui = codigoCidade.equals(localIncidenciaIss);
        if (isIncidenteAqui) {
            return false;
        }

        String localPrestacao = infDPS.getServ().getLocPrest().getCLocPrestacao();
        boolean isPrestacaoAqui = codigoCidade.equals(localPrestacao);
        if (isPrestacaoAqui) {
            return false;
        }

        // Vamos isentar da ignoração também aquelas notas que possuem a retenção do ISS
        // dos tipos para o tomador ou para o intermediário.
        // Vale destacar que estamos utilizando o tipo de retenção disponível em DPS -> TCInfDPS -> TCInfoValores -> TCTribMunicipal -> tpRetISSQN
        TipoRetencaoISSQN tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());
        if (tipoRetencao != TipoRetencaoISSQN.NAO_RETIDO) {
            // A missing or foreign address leaves the code null, which never equals codigoCidade,
            // so such a taker or intermediary cannot keep the note.
            String codigoMunicipioTomador = null;
            TCEndereco endToma = infDPS.getToma().getEnd();
            if (endToma != null && endToma.getEndNac() != null) {
                codigoMunicipioTomador = endToma.getEndNac().getCMun();
            }
            boolean isTomadorDaqui = codigoCidade.equals(codigoMunicipioTomador);

            if (tipoRetencao == TipoRetencaoISSQN.RETIDO_TOMADOR && isTomadorDaqui) {
                return false;
            }

            // Without a declared intermediary this block is skipped, so intermediary retention
            // with no intermediary falls through to ignoring the note.
            if (infDPS.getInterm() != null) {
                String codigoMunicipioIntermediario = null;
                TCEndereco endInter = infDPS.getInterm().getEnd();
                if (endInter != null && endInter.getEndNac() != null) {
                    codigoMunicipioIntermediario = endInter.getEndNac().getCMun();
                }
                boolean isIntermediarioDaqui = codigoCidade.equals(codigoMunicipioIntermediario);

                if (tipoRetencao == TipoRetencaoISSQN.RETIDO_INTERMEDIARIO && isIntermediarioDaqui) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Looks up updateNotasCache by the access key, which is the Id without its first three
     * characters. A miss builds a new entity with a linked national record marked IMPORTADA and
     * layout 1.00. A hit goes through refreshNota and gets a national record if it lacks one. The
     * two-argument overload then fills either one.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        LiNotafiscal liNotafiscal = nfSeRecebimentoService.updateNotasCache.get(tcnfSeHolder.getObject().getInfNFSe().getId().substring(3));
        if (liNotafiscal == null) {
            liNotafiscal = new LiNotafiscal();
            LiNotafiscalNacional notaNacional = new LiNotafiscalNacional();
            notaNacional.setLiNotafiscal(liNotafiscal);
            notaNacional.setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
            notaNacional.setVersaoLayoutNfn("1.00");

            liNotafiscal.setNotaNacional(notaNacional);
        } else {
            this.liNotafiscalService.refreshNota(liNotafiscal);

            if (liNotafiscal.getNotaNacional() == null) {
                LiNotafiscalNacional notaNacional = new LiNotafiscalNacional();
                notaNacional.setLiNotafiscal(liNotafiscal);

                liNotafiscal.setNotaNacional(notaNacional);
            }

            liNotafiscal.getNotaNacional().setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
            // A cached note being updated has its send status reset to IMPORTADA.
            liNotafiscal.getNotaNacional().setVersaoLayoutNfn("1.00");
        }

        return processLiNota(tcnfSeHolder, liNotafiscal);
    }

    /**
     * Fills header fields in place and returns the same instance; nothing is saved here. Taker,
     * retention, dates and places come first, then tributes and provider/movement, then number,
     * series and species. The national record must already exist because the key and tax codes are
     * written onto it. A shutdown between stages leaves the entity partly filled and unsaved.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder, LiNotafiscal liNotafiscal) {
        TCNFSe tcnfSe = tcnfSeHolder.getObject();
        TCInfDPS infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();
        TipoRetencaoISSQN tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());

        // Stored first so the trace logs in the later steps and in salvarPreencherDados can
        // identify the note.
        liNotafiscal.setAdnNsuNfs(tcnfSeHolder.getNsu());

        preencherTomador(liNotafiscal, infDPS.getToma());

        // A status already present on a reprocessed note is kept; only a note without status gets
        // NORMAL.
        if (liNotafiscal.getStatusNfs() == null) {
            liNotafiscal.setStatusNfs(StatusNfs.NORMAL);
        }
        boolean retido = tipoRetencao != TipoRetencaoISSQN.NAO_RETIDO;
        liNotafiscal.setImpostoretidoNfs(retido ? SimNao.SIM : SimNao.NAO);
        // The responsible party is null when nothing is retained, INTERMEDIARIO for intermediary
        // retention, and TOMADOR for every other retained type.
        liNotafiscal.setResponsavelretencaoNfs(!retido ? null : tipoRetencao == TipoRetencaoISSQN.RETIDO_INTERMEDIARIO ? ResponsavelRetencaoISSQN.INTERMEDIARIO : ResponsavelRetencaoISSQN.TOMADOR);

        // The flag stays unset when no incidence code is present. Otherwise SIM means the
        // incidence municipality differs from this one.
        if (tcnfSe.getInfNFSe().getCLocIncid() != null) {
            liNotafiscal.setIssqnforamunicipioNfs(tcnfSe.getInfNFSe().getCLocIncid().equals(codigoCidade) ? SimNao.NAO : SimNao.SIM);
        }

        // Date and time go to two columns, both taken from the same parsed emission timestamp.
        LocalDateTime dataemissaoNfs = ZalletoUtils.toDateTime(infDPS.getDhEmi());
        liNotafiscal.setDataemissaoNfs(dataemissaoNfs.toLocalDate());
        liNotafiscal.setHoraemissaoNfs(dataemissaoNfs.toLocalTime());

        // defaultIfBlank turns an empty code into null, and NumberUtils.createInteger returns null
        // for null. A blank incidence code therefore reaches findMunicipio as null instead of
        // failing to parse.
        liNotafiscal.setMunicipioIncidencia(utilService.findMunicipio(NumberUtils.createInteger(StringUtils.defaultIfBlank(tcnfSe.getInfNFSe().getCLocIncid(), null))));
        liNotafiscal.setCdMunicipioprestacaoNfs(NumberUtils.createInteger(StringUtils.defaultIfBlank(infDPS.getServ().getLocPrest().getCLocPrestacao(), null)));
        // The provision country arrives as a two-letter ISO code. When the lookup finds no match,
        // 1058 is stored instead.
        Integer paisPrest = utilService.findCodBceByIso2(infDPS.getServ().getLocPrest().getCPaisPrestacao());
        liNotafiscal.setCdPaisprestacaoNfs(paisPrest != null ? paisPrest : CODIGO_PAIS_BRASIL);

        // Drops the first three characters of the Id. The same key is used for the cache lookup in
        // processLiNota and for the cache removal after saving, so all three uses must stay
        // aligned.
        String chave = tcnfSe.getInfNFSe().getId().substring(3);
        liNotafiscal.setCodsegurancaNfs(chave);
        liNotafiscal.getNotaNacional().setChaveNfseNfn(chave);

        liNotafiscal.setDatacompeteNfs(ZalletoUtils.toDate(infDPS.getDCompet()));
        liNotafiscal.setRegimeespecialtribPreNfs(NFSeUtil.regimeNacionalParaNosso(tcnfSe.getInfNFSe()));
        // The switch expression covers each constant without a default. Adding a new situation
        // constant breaks compilation until it is mapped here.
        liNotafiscal.setOptantesimplesPreNfs(switch (SituacaoSimplesNacional.of(infDPS.getPrest().getRegTrib().getOpSimpNac())) {
            case NAO_OPTANTE -> SimNao.NAO;
            case OPTANTE_MEI, OPTANTE_MEEPP -> SimNao.SIM;
        });

        checkShutdown();

        // Faturamento
        preencherTributos(tcnfSe, liNotafiscal);

        // Preenche os dados do prestador e do movimento
        preencherPrestadorMovimento(tcnfSe, liNotafiscal);
        checkShutdown();

        // nNFSe is parsed as a long, so non-numeric text throws NumberFormatException.
        liNotafiscal.setNrnotaNfs(Long.valueOf(tcnfSe.getInfNFSe().getNNFSe()));
        // Series and species come from configuration entries, not from the document.
        liNotafiscal.setCodSnfNfs(Configuracoes.SERIE_NFSE_NACIONAL.valorInt());
        liNotafiscal.setCodEnfNfs(Configuracoes.ESPECIE_NFSE.valorInt());

        checkShutdown();

        return liNotafiscal;
    }

    /**
     * Reads the shared shutdown flag. When it is set, throws ShutdownSignalException to abort the
     * note currently being processed.
     */
    private static void checkShutdown() {
        if (ShutdownHook.shutdownInitiaded.get()) {
            throw new ShutdownSignalException();
        }
    }

    /**
     * Fills the service item, intermediary, deduction documents, obra, event and foreign-trade
     * data, then saves. Constraint violations are rethrown as ZalletoException carrying the
     * violation list.
     */
    public void salvarPreencherDados(TCNFSe nfse, LiNotafiscal liNotafiscal) {
        try {
            log.trace("Salvando a nota {}", liNotafiscal.getAdnNsuNfs());
            // Reuses the item of a reprocessed note; a new item is linked to the note in both
            // directions.
            LiNotafiscalItens item = liNotafiscal.getItemServico();
            if (item == null) {
                item = new LiNotafiscalItens();
                item.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setItemServico(item);
            }
            // preencherServico also writes activity, tax code and NBS fields on the parent note
            // through item.getLiNotafiscal(), so the item must be linked before this call.
            preencherServico(nfse, item);

            // The intermediary entity is reused or created only when the DPS declares one. An
            // intermediary stored earlier stays untouched when the new document has none.
            TCInfoPessoa interm = nfse.getInfNFSe().getDPS().getInfDPS().getInterm();
            if (interm != null) {
                LiNotaintermediario intermediario;
                if (liNotafiscal.getIntermediario() != null) {
                    intermediario = liNotafiscal.getIntermediario();
                } else {
                    intermediario = new LiNotaintermediario();
                    intermediario.setLiNotafiscal(liNotafiscal);
                    liNotafiscal.setIntermediario(intermediario);
                }
                preencherIntermediario(interm, intermediario);
            }

            // The last three writers dereference getNotaNacional, which the one-argument
            // processLiNota always sets.
            preencherDocumentosDeducao(nfse, liNotafiscal);
            preencherObra(nfse, liNotafiscal.getNotaNacional());
            preencherEvento(nfse, liNotafiscal.getNotaNacional());
            preencherComercioExterior(nfse, liNotafiscal.getNotaNacional());

            // The cache entry is removed only after save returns, using the key of the returned
            // entity, so a failing note stays in the cache.
            liNotafiscal = liNotafiscalService.save(liNotafiscal);
            nfSeRecebimentoService.updateNotasCache.remove(liNotafiscal.getCodsegurancaNfs());
            log.trace("Processamento concluido, retornando nota {}", liNotafiscal.getAdnNsuNfs());
        } catch (ConstraintViolationException e) {
            // Bean validation failures carry their violation set in the message. This catch comes
            // before the general one, so they are not tested as duplicates.
            throw new ZalletoException("Erro de validação! " + e.getConstraintViolations(), e);
        } catch (Exception e) {
            // A duplicate is recognised by text: the message of the exception, or of its direct
            // cause, must contain both the trigger name and NSU_NOTA. Deeper causes are not
            // inspected, and anything else is rethrown unchanged.
            if ((e.getMessage() != null && e.getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA") && e.getMessage().contains("NSU_NOTA"))
                    || e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA") && e.getCause().getMessage().contains("NSU_NOTA")) {
                throw new NotaExistenteException();
            } else {
                throw e;
            }
        }
    }

    /**
     * Each call replaces the note's entries with one entry per document.
     */
    private static void preencherDocumentosDeducao(TCNFSe nfse, LiNotafiscal liNotafiscal) {
        // Nothing changes when the DPS has no deduction group or no document list, so earlier
        // entries survive. Otherwise the list is cleared and rebuilt.
        if (nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed() != null
                && nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed().getDocumentos() != null) {
            if (liNotafiscal.getLiNotafiscalDocdedreds() == null) {
                liNotafiscal.setLiNotafiscalDocdedreds(new ArrayList<>());
            } else {
                liNotafiscal.getLiNotafiscalDocdedreds().clear();
            }
            for (TCDocDedRed doc : nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed().getDocumentos().getDocDedRed()) {
                LiNotafiscalDocdedred docdedred = new LiNotafiscalDocdedred();
                docdedred.setLiNotafiscal(liNotafiscal);

                // Identification precedence is the NFS-e key (falling back to the NF-e key when
                // blank), then the municipal NFS-e, then NF/NFS, then the fiscal document number,
                // then the free document number. Only the first branch that applies is stored.
                String chave = StringUtils.defaultIfBlank(doc.getChNFSe(), doc.getChNFe());
                if (chave != null) {
                    docdedred.setChaveNfseNfd(chave);
                } else if (doc.getNFSeMun() != null) {
                    // Numeric parts are parsed with Integer.valueOf and Long.valueOf, so
                    // non-numeric text throws.
                    docdedred.setCmunNfsemunNfd(Integer.valueOf(doc.getNFSeMun().getCMunNFSeMun()));
                    docdedred.setNnfseNfsemunNfd(Long.valueOf(doc.getNFSeMun().getNNFSeMun()));
                    docdedred.setVerifNfsemunNfd(doc.getNFSeMun().getCVerifNFSeMun());
                } else if (doc.getNFNFS() != null) {
                    docdedred.setNnfsNfNfd(Integer.valueOf(doc.getNFNFS().getNNFS()));
                    docdedred.setModnfsNfNfd(Integer.valueOf(doc.getNFNFS().getModNFS()));
                    docdedred.setSerienfsNfNfd(doc.getNFNFS().getSerieNFS());
                } else if (doc.getNDocFisc() != null) {
                    docdedred.setNdocfiscNfd(doc.getNDocFisc());
                } else {
                    docdedred.setNdocNfd(doc.getNDoc());
                }
                docdedred.setTpdedredNfd(doc.getTpDedRed());
                docdedred.setXdescdedNfd(doc.getXDescOutDed());
                // Converts the XML date to a LocalDate in the calendar's own time zone. The stored
                // day therefore matches the day written in the document, not the server's zone.
                LocalDate dataEmi = doc.getDtEmiDoc().toGregorianCalendar().getTime().toInstant().atZone(doc.getDtEmiDoc().toGregorianCalendar().getTimeZone().toZoneId()).toLocalDate();
                docdedred.setDtemidocNfd(dataEmi);
                // Double.valueOf needs both amounts present and numeric; null or malformed text
                // throws.
                docdedred.setVdedutivelNfd(Double.valueOf(doc.getVDedutivelRedutivel()));
                docdedred.setVdeducaoNfd(Double.valueOf(doc.getVDeducaoReducao()));

                // Dados do fornecedor, quando informado
                if (doc.getFornec() != null) {
                    // The supplier document is the CNPJ, or the CPF when the CNPJ is blank. The
                    // NIF and the no-NIF reason go to separate columns.
                    docdedred.setCpfcnpjForNfd(StringUtils.defaultIfBlank(doc.getFornec().getCNPJ(), doc.getFornec().getCPF()));
                    docdedred.setNifForNfd(doc.getFornec().getNIF());
                    docdedred.setCnaonifForNfd(doc.getFornec().getCNaoNIF());
                    docdedred.setImForNfd(doc.getFornec().getIM());
                    docdedred.setNomeForNfd(doc.getFornec().getXNome());

                    // National and foreign parts are each copied when present. Street, number,
                    // district and complement come from the common address part in both cases.
                    if (doc.getFornec().getEnd() != null) {
                        if (doc.getFornec().getEnd().getEndNac() != null) {
                            docdedred.setCmunForNfd(Integer.valueOf(doc.getFornec().getEnd().getEndNac().getCMun()));
                            docdedred.setCepForNfd(doc.getFornec().getEnd().getEndNac().getCEP());
                        }

                        if (doc.getFornec().getEnd().getEndExt() != null) {
                            docdedred.setCpaisForNfd(doc.getFornec().getEnd().getEndExt().getCPais());
                            docdedred.setCendpostForNfd(doc.getFornec().getEnd().getEndExt().getCEndPost());
                            docdedred.setCidadextForNfd(doc.getFornec().getEnd().getEndExt().getXCidade());
                            docdedred.setProvextForNfd(doc.getFornec().getEnd().getEndExt().getXEstProvReg());
                        }
                        docdedred.setLograForNfd(doc.getFornec().getEnd().getXLgr());
                        docdedred.setNroForNfd(doc.getFornec().getEnd().getNro());
                        docdedred.setBairroForNfd(doc.getFornec().getEnd().getXBairro());
                        docdedred.setComplForNfd(doc.getFornec().getEnd().getXCpl());
                    }
                    docdedred.setFoneForNfd(doc.getFornec().getFone());
                    docdedred.setEmailForNfd(doc.getFornec().getEmail());
                }

                liNotafiscal.getLiNotafiscalDocdedreds().add(docdedred);
            }
        }
    }

    /**
     * Copies construction-site data onto the national record. The property inscription is kept
     * whenever given, and a site code takes precedence over an address. An address stores its CEP
     * or, when the CEP is null, the foreign part.
     */
    private static void preencherObra(TCNFSe nfse, LiNotafiscalNacional liNotafiscalNacional) {
        TCInfoObra obra = nfse.getInfNFSe().getDPS().getInfDPS().getServ().getObra();

        if (obra == null) {
            return;
        }

        String inscricaoObra = obra.getInscImobFisc();
        String codigoObra = obra.getCObra();
        TCEnderObraEvento obraEnd = obra.getEnd();

        if (inscricaoObra != null) {
            liNotafiscalNacional.setInscObraNfn(inscricaoObra);
        }

        if (codigoObra != null) {
            liNotafiscalNacional.setCodigoObraNfn(codigoObra);
        } else if (obraEnd != null) {
            liNotafiscalNacional.setLograObraNfn(obraEnd.getXLgr());
            liNotafiscalNacional.setNroObraNfn(obraEnd.getNro());
            liNotafiscalNacional.setComplObraNfn(obraEnd.getXCpl());
            liNotafiscalNacional.setBairroObraNfn(obraEnd.getXBairro());

            String cep = obraEnd.getCEP();
            if (cep != null) {
                liNotafiscalNacional.setCepObraNfn(cep);
            } else {
                // Reached only when the CEP is null. The foreign part is read without a check, so
                // an address must carry one of the two.
                TCEnderExtSimples endExt = obraEnd.getEndExt();
                liNotafiscalNacional.setCpostextObraNfn(endExt.getCEndPost());
                liNotafiscalNacional.setCidextObraNfn(endExt.getXCidade());
                liNotafiscalNacional.setProvextObraNfn(endExt.getXEstProvReg());
            }
        }

        // Checked after copying: a site with none of the three identifiers has set nothing, and
        // the exception aborts the whole save.
        if (inscricaoObra == null && codigoObra == null && obraEnd == null) {
            throw new ZalletoException("Obra sem nenhum tipo de identificação!");
        }
    }

    /**
     * Name and dates are copied whenever an event is declared. An event id takes precedence over
     * an address, and with neither the note is rejected. As with the site address, a missing CEP
     * requires the foreign part.
     */
    private static void preencherEvento(TCNFSe nfse, LiNotafiscalNacional liNotafiscalNacional) {
        TCAtvEvento evento = nfse.getInfNFSe().getDPS().getInfDPS().getServ().getAtvEvento();
        if (evento == null) {
            return;
        }

        liNotafiscalNacional.setNomeEvtoNfn(evento.getXNome());
        liNotafiscalNacional.setDatainiEvtoNfn(ZalletoUtils.toDate(evento.getDtIni()));
        liNotafiscalNacional.setDatafimEvtoNfn(ZalletoUtils.toDate(evento.getDtFim()));

        String id = evento.getIdAtvEvt();

        if (id != null) {
            liNotafiscalNacional.setIdEvtoNfn(id);
        } else if (evento.getEnd() != null) {
            liNotafiscalNacional.setLograEvtoNfn(evento.getEnd().getXLgr());
            liNotafiscalNacional.setNroEvtoNfn(evento.getEnd().getNro());
            liNotafiscalNacional.setComplEvtoNfn(evento.getEnd().getXCpl());
            liNotafiscalNacional.setBairroEvtoNfn(evento.getEnd().getXBairro());

            String cep = evento.getEnd().getCEP();
            if (cep != null) {
                liNotafiscalNacional.setCepEvtoNfn(cep);
            } else {
                TCEnderExtSimples endExt = evento.getEnd().getEndExt();
                liNotafiscalNacional.setCpostextEvtoNfn(endExt.getCEndPost());
                liNotafiscalNacional.setCidextEvtoNfn(endExt.getXCidade());
                liNotafiscalNacional.setProvextEvtoNfn(endExt.getXEstProvReg());
            }
        } else {
            throw new ZalletoException("Atividade de evento sem ID e sem endereço!");
        }
    }

    private static void preencherComercioExterior(TCNFSe nfse, LiNotafiscalNacional liNotafiscalNacional) {
        TCComExterior comExt = nfse.getInfNFSe().getDPS().getInfDPS().getServ().getComExt();
        if (comExt == null) {
            return;
        }

        liNotafiscalNacional.setMdprestacaoComextNfn(ModoPrestacaoExportacao.of(comExt.getMdPrestacao()));
        liNotafiscalNacional.setVincprestComextNfn(VinculoPartesExportacao.of(comExt.getVincPrest()));
        liNotafiscalNacional.setTpmoedaComextNfn(comExt.getTpMoeda());
        liNotafiscalNacional.setVservmoedaComextNfn(NumberUtils.toDouble(comExt.getVServMoeda()));
        liNotafiscalNacional.setMecafprestComextNfn(MecanismoComercioExteriorPrestador.of(comExt.getMecAFComexP()));
        liNotafiscalNacional.setMecaftomaComextNfn(MecanismoComercioExteriorTomador.of(comExt.getMecAFComexT()));
        liNotafiscalNacional.setVincmovbensComextNfn(VinculoOperacaoBens.of(comExt.getMovTempBens()));
        liNotafiscalNacional.setNdiComextNfn(comExt.getNDI());
        liNotafiscalNacional.setNreComextNfn(comExt.getNRE());
        // A blank or null flag becomes empty text and maps to null. Only 0 and 1 are accepted; any
        // other value throws.
        liNotafiscalNacional.setMdicComextNfn(switch (StringUtils.defaultIfBlank(comExt.getMdic(), "")) {
                    case "0" -> SimNao.NAO;
                    case "1" -> SimNao.SIM;
                    case "" -> null;
                    default -> throw new IllegalArgumentException("0 ou 1 esperado, mas veio diferente:");
                });
    }

    /**
     * Copies the intermediary's identity and address, using the CNPJ as the document or the CPF
     * when the CNPJ is blank. A national address resolves the municipality and stores NAO. A
     * foreign address replaces the document with the NIF, stores the country through the ISO
     * lookup, and sets SIM.
     */
    private void preencherIntermediario(TCInfoPessoa interm, LiNotaintermediario intermediario) {
        intermediario.setNomeRazaosocialNit(interm.getXNome());
        intermediario.setCpfCnpjNit(StringUtils.isNotBlank(interm.getCNPJ()) ? interm.getCNPJ() : interm.getCPF());
        intermediario.setFoneNit(interm.getFone());
        intermediario.setEmailNit(interm.getEmail());
        intermediario.setInscrmNit(interm.getIM());
        if (interm.getEnd() != null) {
            intermediario.setLogradouroNit(interm.getEnd().getXLgr());
            intermediario.setNumeroNit(interm.getEnd().getNro());
            intermediario.setComplementoNit(interm.getEnd().getXCpl());
            intermediario.setBairroNit(interm.getEnd().getXBairro());
            if (interm.getEnd().getEndNac() != null) {
                Municipio municipio = utilService.findMunicipio(Integer.valueOf(interm.getEnd().getEndNac().getCMun()));
                intermediario.setCepNit(interm.getEnd().getEndNac().getCEP());
                intermediario.setMunicipioNit(municipio.getMunicipio());
                intermediario.setMunicipio(municipio);
                intermediario.setForapaisNit(SimNao.NAO);
            } else if (interm.getEnd().getEndExt() != null) {
                intermediario.setCpfCnpjNit(interm.getNIF());
                intermediario.setCdPaisNit(utilService.findCodBceByIso2(interm.getEnd().getEndExt().getCPais()));
                intermediario.setEstadoProvinciaNit(interm.getEnd().getEndExt().getXEstProvReg());
                intermediario.setMunicipioNit(interm.getEnd().getEndExt().getXCidade());
                intermediario.setForapaisNit(SimNao.SIM);
            }
        }
    }

    private static void preencherTributos(TCNFSe tcnfSe, LiNotafiscal notafiscal) {
        checkShutdown();
        log.trace("Preencher tributos nota {}", notafiscal.getAdnNsuNfs());
        TCInfDPS infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();

        TCTribMunicipal tribMun = infDPS.getValores().getTrib().getTribMun();
        TCExigSuspensa exigSuspensa = tribMun.getExigSusp();
        if (exigSuspensa != null) {
            // The process number is stored whenever a suspension group exists, whatever its type.
            notafiscal.setProcessoexigibilidadePreNfs(exigSuspensa.getNProcesso());
        }

        // The exigibility comes from the suspension group when present, otherwise from the ISSQN
        // taxation type.
        TributacaoIssqn tribIssqn = TributacaoIssqn.of(tribMun.getTribISSQN());
        notafiscal.setExigibilidadeissPreNfs(parseExigibilidade(tribIssqn, exigSuspensa));

        TCInfoValores valoresDps = infDPS.getValores();

        TCTribFederal tribFed = valoresDps.getTrib().getTribFed();
        if (tribFed == null) {
            tribFed = new TCTribFederal();
        }
        notafiscal.setValorcsllNfs(NumberUtils.toDouble(tribFed.getVRetCSLL()));
        notafiscal.setValorirrfNfs(NumberUtils.toDouble(tribFed.getVRetIRRF()));
        notafiscal.setValorinssNfs(NumberUtils.toDouble(tribFed.getVRetCP()));

        var piscofins = tribFed.getPiscofins();
        if (piscofins == null) {
            piscofins = new TCTribOutrosPisCofins();
        }

        // PIS and COFINS share the single base vBCPisCofins. The incidence flags are set to SIM
        // only for a positive value and never reset here, so a reprocessed note keeps an earlier
        // SIM.
        notafiscal.setBasecalculopisNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setAliquotapisNfs(NumberUtils.toDouble(piscofins.getPAliqPis()));
        notafiscal.setValorpisNfs(NumberUtils.toDouble(piscofins.getVPis()));
        if (notafiscal.getValorpisNfs() > 0) {
            notafiscal.setIncidePisNfs(SimNao.SIM);
        }
        notafiscal.setBasecalculocofinsNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setAliquotacofinsNfs(NumberUtils.toDouble(piscofins.getPAliqCofins()));
        notafiscal.setValorcofinsNfs(NumberUtils.toDouble(piscofins.getVCofins()));
        if (notafiscal.getValorcofinsNfs() > 0) {
            notafiscal.setIncideCofinsNfs(SimNao.SIM);
        }

        TCValoresNFSe valoresNFSe = tcnfSe.getInfNFSe().getValores();
        // Rate and ISS amount come from the NFS-e's own values group rather than from the DPS.
        notafiscal.setAliquotaNfs(NumberUtils.toDouble(valoresNFSe.getPAliqAplic()));
        notafiscal.setValorissNfs(NumberUtils.toDouble(valoresNFSe.getVISSQN()));

        // fonte:
        // DPS -> infDPS -> Valores -> Trib -> TotTrib -> (PTotTrib | VTotTrib)
        var tottrib = valoresDps.getTrib().getTotTrib();
        var ptottrib = tottrib.getPTotTrib();
        var vtottrib = tottrib.getVTotTrib();

        // The summary is written only when both the percentage and value groups exist. Example:
        // percentages 4.5, 0 and 2 with values 45, 0 and 20 give Federal (4.50%) R$45.00, Estadual
        // (0.00%) R$0.00 and Municipal (2.00%) R$20.00. Decimal separators follow Constants.PT_BR.
        if (ptottrib != null && vtottrib != null) {
            notafiscal.setValorTributosNfs(String.format(Constants.PT_BR, "Val. Aprox. Tributos: Federal (%.2f%%) R$%.2f Estadual (%.2f%%) R$%.2f Municipal (%.2f%%) R$%.2f",
                    NumberUtils.toDouble(ptottrib.getPTotTribFed()),
                    NumberUtils.toDouble(vtottrib.getVTotTribFed()),
                    NumberUtils.toDouble(ptottrib.getPTotTribEst()),
                    NumberUtils.toDouble(vtottrib.getVTotTribEst()),
                    NumberUtils.toDouble(ptottrib.getPTotTribMun()),
                    NumberUtils.toDouble(vtottrib.getVTotTribMun())));
        }

        // With the empty-object substitution above, absent groups pass null codes to these of
        // methods.
        notafiscal.getNotaNacional().setTpImunidadeNfn(TipoImunidadeIssqn.of(tribMun.getTpImunidade()));
        notafiscal.getNotaNacional().setSitTribPiscofinsNfn(SituacaoTributariaPisCofins.of(piscofins.getCST()));
        notafiscal.getNotaNacional().setTpRetPiscofinsNfn(TipoRetencaoPisCofins.of(piscofins.getTpRetPisCofins()));
    }

    /**
     * A suspension overrides the taxation type: tpSusp 1 and 2 map to the two suspended values and
     * any other code throws. Without a suspension, the switch covers every TributacaoIssqn
     * constant with no default.
     */
    private static ExigibilidadeISS parseExigibilidade(TributacaoIssqn tribIssqn, TCExigSuspensa exigSuspensa) {
        if (exigSuspensa != null) {
            return switch (exigSuspensa.getTpSusp()) {
                case "1" -> ExigibilidadeISS.EXIBILIDADESUSPENSADJ;
                case "2" -> ExigibilidadeISS.EXIBILIDADESUSPENSAPA;
                default -> {
                    log.debug("exigSusp.TpSusp: valor inesperado: {}", exigSuspensa);
                    throw new ZalletoException("Valor inesperado do tipo de suspensão da exigibilidade: " + exigSuspensa.getTpSusp());
                }
            };
        } else {
            return switch (tribIssqn) {
                case OPERACAO_TRIBUTAVEL -> ExigibilidadeISS.EXIGIVEL;
                case IMUNIDADE -> ExigibilidadeISS.IMUNIDADE;
                case EXPORTACAO_DE_SERVICO -> ExigibilidadeISS.EXPORTACAO;
                case NAO_INCIDENCIA -> ExigibilidadeISS.NAOINCIDENCIA;
            };
        }
    }


    /**
     * Fills the single service item and the note's activity links. The item is one unit whose unit
     * value equals vServ, so value and unit price stay equal. Deduction and both discounts default
     * to 0.0 when their groups are absent.
     */
    public void preencherServico(TCNFSe tcnfSe, LiNotafiscalItens item) {
        log.trace("Preenchendo servico NSU {}", item.getLiNotafiscal().getAdnNsuNfs());
        TCServ tcServ = tcnfSe.getInfNFSe().getDPS().getInfDPS().getServ();
        TCInfoValores tcInfoValores = tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores();

        String cTribNac = tcServ.getCServ().getCTribNac();
        item.getLiNotafiscal().setCodleiLc116Nfs(cTribNac);
        // abbreviate caps the description at 512 characters, including the (...) marker.
        item.getLiNotafiscal().setDescatvLc116Nfs(StringUtils.abbreviate(tcnfSe.getInfNFSe().getXTribNac(), "(...)", 512));

        // When the raw code finds no activity, it is reformatted as its first four characters with
        // a dot; for example, 010101 becomes 01.01. If that also misses, the note is rejected. A
        // code shorter than four characters skips the retry and stores a null activity.
        LiAtividades atividade = liAtividadesService.findByCodigoTributacao(cTribNac);
        if (atividade == null && cTribNac.length() >= 4) {
            cTribNac = cTribNac.substring(0, 2) + "." + cTribNac.substring(2, 4);
            atividade = liAtividadesService.findByCodigoTributacao(cTribNac);
            if (atividade == null) {
                throw new ZalletoException("Atividade não encontrada para o código " + cTribNac);
            }
        }
        item.getLiNotafiscal().setLiAtividades(atividade);

        item.setMedidaNfi("UN");
        item.setQuantidadeNfi(1.0);
        item.setValorincentivoNfi(0.0);
        item.setValorNfi(Double.valueOf(tcInfoValores.getVServPrest().getVServ()));
        item.setVlrUnitarioNfi(Double.valueOf(tcInfoValores.getVServPrest().getVServ()));
        item.setDescricaoNfi(tcServ.getCServ().getXDescServ());
        item.setDeducaobaseNfi(tcInfoValores.getVDedRed() != null ? NumberUtils.toDouble(tcInfoValores.getVDedRed().getVDR()) : 0.0);

        TCVDescCondIncond desconto = tcInfoValores.getVDescCondIncond();
        double descontoCondicional = desconto != null ? NumberUtils.toDouble(desconto.getVDescCond()) : 0.0;
        item.setDesccondicionalNfi(descontoCondicional);

        double descontoIncondicional = desconto != null ? NumberUtils.toDouble(desconto.getVDescIncond()) : 0.0;
        item.setDescincondicionalNfi(descontoIncondicional);

        // The NBS link is set only when the document carries an NBS code.
        if (tcServ.getCServ().getCNBS() != null) {
            item.getLiNotafiscal().setLiServicoNbs(liServicoNbsService.findByCodigo(tcServ.getCServ().getCNBS()));
        }
    }

    /**
     * Fills provider identity and address, then links the economic movement. Provider data come
     * from the NFS-e emitter when the DPS was emitted by the provider, otherwise from the DPS
     * provider block, which may be foreign. The movement goes through a registered mobiliário when
     * one is found. Otherwise a contribuinte is synced, and depending on locality, avulsa status,
     * CNPJ and inserirMobil, a mobiliário may be created and the lookup repeated.
     */
    public void preencherPrestadorMovimento(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
        checkShutdown();
        log.trace("Fill prestador movimento {}", liNotafiscal.getAdnNsuNfs());
        TCInfNFSe infNFSe = tcnfSe.getInfNFSe();
        TCInfDPS infDPS = infNFSe.getDPS().getInfDPS();
        TipoEmitenteDPS tipoEmitente = TipoEmitenteDPS.of(infDPS.getTpEmit());
        TCEmitente emit = infNFSe.getEmit();
        TCInfoPrestador prest = infDPS.getPrest();

        // The emitter path reads enderNac as a national address and sets NAO. The municipality
        // link is set only when the lookup finds a match.
        if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
            liNotafiscal.setNomeRazaosocialPreNfs(emit.getXNome());
            if (StringUtils.isNotBlank(emit.getCNPJ())) {
                liNotafiscal.setCpfCnpjPreNfs(emit.getCNPJ());
            } else if (StringUtils.isNotBlank(emit.getCPF())) {
                liNotafiscal.setCpfCnpjPreNfs(emit.getCPF());
            }
            liNotafiscal.setInscrmPreNfs(emit.getIM());
            liNotafiscal.setFonePreNfs(emit.getFone());
            liNotafiscal.setEmailPreNfs(emit.getEmail());
            liNotafiscal.setLogradouroPreNfs(emit.getEnderNac().getXLgr());
            liNotafiscal.setNumeroPreNfs(emit.getEnderNac().getNro());
            liNotafiscal.setComplementoPreNfs(emit.getEnderNac().getXCpl());
            liNotafiscal.setBairroPreNfs(emit.getEnderNac().getXBairro());
            liNotafiscal.setCepPreNfs(emit.getEnderNac().getCEP());
            liNotafiscal.setForaPaisNfs(SimNao.NAO);

            Municipio municipio = utilService.findMunicipio(NumberUtils.createInteger(emit.getEnderNac().getCMun()));
            if (municipio != null) {
                liNotafiscal.setMunicipioPreNfs(municipio.getMunicipio());
                liNotafiscal.setMunicipioPrestador(municipio);
            }
        } else {
            liNotafiscal.setNomeRazaosocialPreNfs(prest.getXNome());
            if (StringUtils.isNotBlank(prest.getCNPJ())) {
                liNotafiscal.setCpfCnpjPreNfs(prest.getCNPJ());
            } else if (StringUtils.isNotBlank(prest.getCPF())) {
                liNotafiscal.setCpfCnpjPreNfs(prest.getCPF());
            } else {
                // A provider with neither CNPJ nor CPF is identified by its NIF.
                liNotafiscal.setCpfCnpjPreNfs(prest.getNIF());
            }
            liNotafiscal.setInscrmPreNfs(prest.getIM());
            liNotafiscal.setFonePreNfs(prest.getFone());
            liNotafiscal.setEmailPreNfs(prest.getEmail());
            liNotafiscal.setLogradouroPreNfs(prest.getEnd().getXLgr());
            liNotafiscal.setNumeroPreNfs(prest.getEnd().getNro());
            liNotafiscal.setComplementoPreNfs(prest.getEnd().getXCpl());
            liNotafiscal.setBairroPreNfs(prest.getEnd().getXBairro());

            // A national address yields CEP and municipality. A foreign one stores its city as
            // text and the province on the national record. With neither part, the country flag
            // stays unset.
            if (prest.getEnd().getEndNac() != null) {
                liNotafiscal.setForaPaisNfs(SimNao.NAO);
                liNotafiscal.setCepPreNfs(prest.getEnd().getEndNac().getCEP());

                Municipio municipio = utilService.findMunicipio(NumberUtils.createInteger(prest.getEnd().getEndNac().getCMun()));
                if (municipio != null) {
                    liNotafiscal.setMunicipioPreNfs(municipio.getMunicipio());
                    liNotafiscal.setMunicipioPrestador(municipio);
                }
            } else if (prest.getEnd().getEndExt() != null) {
                liNotafiscal.setForaPaisNfs(SimNao.SIM);
                liNotafiscal.setMunicipioPreNfs(prest.getEnd().getEndExt().getXCidade());
                liNotafiscal.getNotaNacional().setProvextPrestNfn(prest.getEnd().getEndExt().getXEstProvReg());
            }
        }

        // Wrapped in a Supplier so the lookup can run again after a mobiliário is saved below. It
        // returns true after linking a movement, and false when no mobiliário matches.
        Supplier<Boolean> preencher = () -> {
            checkShutdown();
            log.trace("Preenchendo os dados relativos à empresa...");
            Optional<LiMobil> optMobil;
            // The lookup uses the emitter's CNPJ and IM when the emitter is the provider, and the
            // DPS provider's CNPJ and IM otherwise.
            optMobil = tipoEmitente == TipoEmitenteDPS.PRESTADOR
                    ? mobiliarioService.recuperarEmpresa(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getIM())
                    : mobiliarioService.recuperarEmpresa(prest.getCNPJ(), prest.getIM());
            if (optMobil.isPresent()) {
                log.trace("Mobiliário encontrado {}. Preenchendo...", optMobil.get().getCodMbl());
                GrContribuintesJuridica juridica = optMobil.get().getGrContribuintes().getGrContribuintesJuridica();
                // Read before it is overwritten, so a note previously typed DEC_PRESTADOR or
                // PRESTADOR_OUTRO_MUNICIPIO keeps PRESTADOR_COMPLETA origin even when avulsa.
                TipoNota tipoNotaAnterior = liNotafiscal.getTiponotaNfs();
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_CONVENCIONAL);
                liNotafiscal.setTipoissPreNfs(juridica.getTipoissPju());

                // Avulsa notes get TOMADOR origin; every other status gets PRESTADOR_COMPLETA.
                OrigemMovimento origem = switch (SituacaoNfse.of(infNFSe.getCStat())) {
                    case SituacaoNfse.NFSE_AVULSA -> OrigemMovimento.TOMADOR;
                    default -> OrigemMovimento.PRESTADOR_COMPLETA;
                };

                if (tipoNotaAnterior == TipoNota.DEC_PRESTADOR
                        || tipoNotaAnterior == TipoNota.PRESTADOR_OUTRO_MUNICIPIO) {
                    origem = OrigemMovimento.PRESTADOR_COMPLETA;
                }

                String dataCompetencia = infDPS.getDCompet();
                // The competence month selects the movement. This path passes 2 and the mobiliário
                // code, while the fallback below passes 5 and no code.
                LiMovimentoeco liMovimentoeco = movimentoService.recuperarMovimento(
                        YearMonth.from(ZalletoUtils.toDate(dataCompetencia)),
                        2,
                        juridica.getGrContribuintes(),
                        optMobil.get().getCodMbl(),
                        origem);

                liNotafiscal.setLiMovimentoeco(liMovimentoeco);
                return true;
            } else {
                log.trace("Mobiliário não encontrado!");
                return false;
            }
        };

        // Fallback when no mobiliário matches: sync the contribuinte from the provider and emitter
        // data, then link a movement for it.
        if (!preencher.get()) {
            checkShutdown();
            log.trace("Recuperando contribuinte...");
            GrContribuintes cont = contribuinteService.syncContribuinte(prest, emit);

            // Stays null for a foreign DPS provider, which therefore never counts as local.
            String codigoMunicipio = null;

            if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
                codigoMunicipio = emit.getEnderNac().getCMun();
            } else if (prest.getEnd().getEndNac() != null) {
                codigoMunicipio = prest.getEnd().getEndNac().getCMun();
            }

            String dataHoraCompetencia = infDPS.getDCompet();
            OrigemMovimento origem = switch (SituacaoNfse.of(infNFSe.getCStat())) {
                case SituacaoNfse.NFSE_AVULSA -> OrigemMovimento.TOMADOR;
                default -> OrigemMovimento.PRESTADOR_COMPLETA;
            };
            liNotafiscal.setLiMovimentoeco(movimentoService.recuperarMovimento(
                    YearMonth.from(ZalletoUtils.toDate(dataHoraCompetencia)),
                    5,
                    cont,
                    null,
                    origem));

            // For a local provider with creation enabled, avulsa notes and providers without a
            // CNPJ are marked not to be saved as mobiliário. Otherwise a mobiliário is saved and
            // the repeated lookup must succeed, or the note is rejected. Example: a local emitter
            // that is not avulsa, has a CNPJ, and has inserirMobil true gets a saved mobiliário,
            // then a second preencher call.
            if (codigoCidade.equals(codigoMunicipio) && inserirMobil) {
                if (SituacaoNfse.of(infNFSe.getCStat()) == SituacaoNfse.NFSE_AVULSA) {
                    liNotafiscal.setTiponotaNfs(TipoNota.NOTA_AVULSA);
                    mobiliarioService.markDontSave(cont.getCnpjCnt());
                } else if (StringUtils.isBlank(prest.getCNPJ())) {
                    // Same movement settings as the non-local branch below, but the type is always
                    // NOTA_CONVENCIONAL.
                    liNotafiscal.getLiMovimentoeco().setGrContribuintes(cont);
                    liNotafiscal.getLiMovimentoeco().setCodModMec(5);
                    liNotafiscal.setTiponotaNfs(TipoNota.NOTA_CONVENCIONAL);
                    mobiliarioService.markDontSave(cont.getCnpjCnt());
                } else {
                    log.trace("Salvando mobil normalmente...");
                    if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
                        mobiliarioService.saveMobiliarioFromNota(emit, cont);
                    } else {
                        mobiliarioService.saveMobiliarioFromNota(prest, cont);
                    }
                    if (!preencher.get()) {
                        throw new ZalletoException("Não foi possível preencher o prestador");
                    }
                }
            } else {
                // Reached for non-local providers or when creation is disabled. Non-local
                // providers become DEC_PRESTADOR; local ones with creation off become
                // NOTA_CONVENCIONAL.
                liNotafiscal.getLiMovimentoeco().setGrContribuintes(cont);
                liNotafiscal.getLiMovimentoeco().setCodModMec(5);
                liNotafiscal.setTiponotaNfs(!codigoCidade.equals(codigoMunicipio) ? TipoNota.DEC_PRESTADOR : TipoNota.NOTA_CONVENCIONAL);
                mobiliarioService.markDontSave(cont.getCnpjCnt());
            }
        }
    }

    /**
     * Copies taker data. Nothing happens when the DPS has no taker, and address fields stay
     * untouched without an address. The document is the CNPJ, then the CPF, then the NIF, each
     * taken only when the earlier one is blank.
     */
    private void preencherTomador(LiNotafiscal liNotafiscal, TCInfoPessoa tomador) {
        if (tomador == null) {
            return;
        }

        String documento = tomador.getCNPJ();
        if (StringUtils.isBlank(documento)) {
            documento = tomador.getCPF();
        }
        if (StringUtils.isBlank(documento)) {
            documento = tomador.getNIF();
        }

        liNotafiscal.setCpfCnpjTomNfs(documento);
        liNotafiscal.setNomeRazaosocialTomNfs(tomador.getXNome());
        liNotafiscal.setEmailTomNfs(tomador.getEmail());
        liNotafiscal.setFoneTomNfs(tomador.getFone());
        liNotafiscal.setInscrmTomNfs(tomador.getIM());

        if (tomador.getEnd() == null) {
            return;
        }

        // A foreign address stores city, province, postal code (in the CEP column) and the country
        // through the ISO lookup, without street fields. Otherwise the national part is read
        // without a check, and street, number and complement are truncated to 125, 10 and 60
        // characters.
        TCEnderExt tcEnderExt = tomador.getEnd().getEndExt();
        if (tcEnderExt != null) {
            liNotafiscal.setMunicipioTomNfs(tcEnderExt.getXCidade());
            liNotafiscal.setEstadoProvinciaNfs(tcEnderExt.getXEstProvReg());
            liNotafiscal.setCepTomNfs(tcEnderExt.getCEndPost());
            liNotafiscal.setCodPaisTomNfs(utilService.findCodBceByIso2(tcEnderExt.getCPais()));
            liNotafiscal.setForaPaisTomNfs(SimNao.SIM);
        } else {
            liNotafiscal.setCepTomNfs(tomador.getEnd().getEndNac().getCEP());
            liNotafiscal.setMunicipioTomador(tomador.getEnd().getEndNac().getCMun() != null ? utilService.findMunicipio(Integer.valueOf(tomador.getEnd().getEndNac().getCMun())) : null);
            liNotafiscal.setLogradouroTomNfs(StringUtils.truncate(tomador.getEnd().getXLgr(), 125));
            liNotafiscal.setNumeroTomNfs(StringUtils.truncate(tomador.getEnd().getNro(), 10));
            liNotafiscal.setComplementoTomNfs(StringUtils.truncate(tomador.getEnd().getXCpl(), 60));
            liNotafiscal.setBairroTomNfs(tomador.getEnd().getXBairro());
            liNotafiscal.setCodPaisTomNfs(CODIGO_PAIS_BRASIL);
            liNotafiscal.setForaPaisTomNfs(SimNao.NAO);
        }
    }

    /**
     * Reprocesses the row already stored under the NSU. It bypasses updateNotasCache by calling
     * the two-argument processLiNota, then saves. It returns the found instance, not the saved
     * one. When no row exists, it logs a warning and throws IllegalStateException.
     */
    public LiNotafiscal atualizarNotaExistente(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        return liNotafiscalService.findNotaByNsu(tcnfSeHolder.getNsu())
                .map(nota -> {
                    salvarPreencherDados(tcnfSeHolder.getObject(), processLiNota(tcnfSeHolder, nota));
                    return nota;
                })
                .orElseThrow(() -> {
                    log.warn("Nota já existente: {}", tcnfSeHolder.getNsu());
                    return new IllegalStateException("Nota lançou erro no cadastro por já existir, mas não foi encontrada no banco");
                });
    }

}
