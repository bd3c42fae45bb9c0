/*
 * Converts national NFS-e documents (layout 1.01), each received with its NSU, into LiNotafiscal
 * entities and saves them. ignorarNota first decides whether a note concerns this municipality.
 * processLiNota then builds or reuses the entity and fills its header, tomador, tributos and
 * prestador/movimento data. salvarPreencherDados fills the item, intermediary, IBS/CBS, deduction,
 * obra, evento and comércio exterior data and saves, while atualizarNotaExistente runs both steps
 * again on a note already stored under the same NSU. The municipality code is read once after
 * injection, and an entity cache owned by NFSeRecebimentoService is read when a note starts and
 * cleared after its save; checkShutdown between stages aborts the current note once shutdown
 * begins.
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
import br.com.zalleto.nfse_nacional.model.LiNotafiscalCBSIBS;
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
import br.com.zalleto.nfse_nacional.model.enums.SituacaoTributaria;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins;
import br.com.zalleto.nfse_nacional.model.enums.TpEnteGov;
import br.com.zalleto.nfse_nacional.model.enums.TpOperacaoEntesGov;
import br.com.zalleto.nfse_nacional.model.enums.VinculoOperacaoBens;
import br.com.zalleto.nfse_nacional.model.enums.VinculoPartesExportacao;
import br.com.zalleto.nfse_nacional.schema.enums.IndDestinatario;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoTributariaPisCofins;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.enums.TipoImunidadeIssqn;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderExtSimples;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCExigSuspensa;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCListaDoc;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribOutrosPisCofins;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribTotal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribTotalMonet;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribTotalPercent;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCValoresNFSe;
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
 * Spring singleton service whose dependencies all arrive through the constructor; apart from the
 * injected property, codigoCidade is the only state it keeps between calls.
 */
@Service
public class NotaFiscalRecebimentoService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(NotaFiscalRecebimentoService_v1_01.class);

    /**
     * Country code used as the default for the place of service when the ISO lookup gives nothing,
     * and as the tomador's country for national addresses.
     */
    public static final int CODIGO_PAIS_BRASIL = 1058;

    private final EntidadeVO beanEntidade;
    private final LiNotafiscalService liNotafiscalService;
    private final LiAtividadesService liAtividadesService;
    private final LiServicoNbsService liServicoNbsService;
    private final ContribuinteService contribuinteService;
    private final MobiliarioService mobiliarioService;
    private final MovimentoService movimentoService;
    private final UtilService utilService;
    private final NFSeRecebimentoService nfSeRecebimentoService;

    /**
     * Read only in preencherPrestadorMovimento, and only after the prestador's municipality has
     * matched this one, because the && there short-circuits; it decides whether a local
     * prestador's mobiliário may be created from the note.
     */
    @Value("${br.com.zalleto.nfse.inserir-mobil}")
    private Boolean inserirMobil;

    /**
     * Set once in init and compared by String.equals with the municipality codes in each note, so
     * it must have the same text form as those codes; a null code from the note never matches.
     */
    private String codigoCidade;

    @PostConstruct
    private void init() {
        // Runs after constructor injection, so beanEntidade is available; every method that
        // compares municipalities depends on this having run first.
        codigoCidade = String.valueOf(beanEntidade.municipio().getCdMunicipio());
    }

    /**
     * Returns false, meaning keep the note, as soon as any local link is found: issued here, ISS
     * incident here, service rendered here, or ISS retained by a tomador or intermediary whose
     * national address is here. Returns true only when every check fails.
     */
    public boolean ignorarNota(NsuObjectHolder<TCNFSe> notaHolder) {
        TCNFSe nota = notaHolder.getObject();
        TCInfDPS infDPS = nota.getInfNFSe().getDPS().getInfDPS();
        String localEmissao = infDPS.getCLocEmi();
        boolean isEmitidoAqui = codigoCidade.equals(localEmissao);
        if (isEmitidoAqui) {
            return false;
        }

        // The incidence code comes from the NFS-e part produced by the national system, not from
        // the DPS sent by the issuer.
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

        // The retention kind decides whether the tomador and intermediary addresses need checking
        // at all; a note with no retention skips straight to true.
        TipoRetencaoISSQN tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());

        if (tipoRetencao != TipoRetencaoISSQN.NAO_RETIDO) {
            // Stays null when the tomador has no address or only a foreign one, so the equals
            // below is false in those cases.
            String codigoMunicipioTomador = null;

            TCEndereco endToma = infDPS.getToma().getEnd();

            if (endToma != null && endToma.getEndNac() != null) {
                codigoMunicipioTomador = endToma.getEndNac().getCMun();
            }

            boolean isTomadorDaqui = codigoCidade.equals(codigoMunicipioTomador);

            // Both must hold: a note retained by the intermediary is not kept just because the
            // tomador is local.
            if (tipoRetencao == TipoRetencaoISSQN.RETIDO_TOMADOR && isTomadorDaqui) {
                return false;
            }
            // The intermediary branch runs only when the DPS names one; without it a
            // RETIDO_INTERMEDIARIO note with no other local link is ignored.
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
        // Reached only when no local link exists, so the note belongs to another municipality.
        return true;
    }

    /**
     * Reuses the entity cached for this note's key when there is one. A cached entity is refreshed
     * from the database, and a notaNacional is created if it lacks one. Both branches mark the
     * note IMPORTADA with layout "1.01".
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        LiNotafiscal liNotafiscal = nfSeRecebimentoService.updateNotasCache.get(tcnfSeHolder.getObject().getInfNFSe().getId().substring(3));
        if (liNotafiscal == null) {
            liNotafiscal = new LiNotafiscal();
            LiNotafiscalNacional notaNacional = new LiNotafiscalNacional();
            notaNacional.setLiNotafiscal(liNotafiscal);
            notaNacional.setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
            notaNacional.setVersaoLayoutNfn("1.01");
            liNotafiscal.setNotaNacional(notaNacional);
        } else {
            // The cached entity is reloaded before it is overwritten, so fields the note does not
            // set keep their stored values rather than stale in-memory ones.
            liNotafiscalService.refreshNota(liNotafiscal);
            // A stored note may have no national record; one is created because later steps write
            // to getNotaNacional() without a null check.
            if (liNotafiscal.getNotaNacional() == null) {
                LiNotafiscalNacional notaNacional = new LiNotafiscalNacional();
                notaNacional.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setNotaNacional(notaNacional);
            }
            liNotafiscal.getNotaNacional().setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
            liNotafiscal.getNotaNacional().setVersaoLayoutNfn("1.01");
        }

        // Both branches hand a note with a national record to the overload, which fills but does
        // not save it.
        return processLiNota(tcnfSeHolder, liNotafiscal);
    }

    /**
     * Fills the entity in place and returns it without saving; atualizarNotaExistente also calls
     * this with a note loaded by NSU. The entity must already have a national record, since the
     * key, tributos and prestador steps write to it. Order matters: the shutdown checks sit before
     * the steps that query the database, and the series and species are set last.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder, LiNotafiscal liNotafiscal) {

        TCNFSe tcnfSe = tcnfSeHolder.getObject();
        TCInfDPS infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();

        TipoRetencaoISSQN tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());

        // The NSU stored here is what atualizarNotaExistente later uses to find the note again.
        liNotafiscal.setAdnNsuNfs(tcnfSeHolder.getNsu());
        preencherTomador(liNotafiscal, infDPS.getToma());

        // Only a new note gets NORMAL; a reused note keeps whatever status it already had.
        if (liNotafiscal.getStatusNfs() == null) {
            liNotafiscal.setStatusNfs(StatusNfs.NORMAL);
        }
        boolean retido = tipoRetencao != TipoRetencaoISSQN.NAO_RETIDO;
        liNotafiscal.setImpostoretidoNfs(retido ? SimNao.SIM : SimNao.NAO);
        // No retention gives no responsible party, retention by the intermediary gives
        // INTERMEDIARIO, and any other retained kind is recorded as TOMADOR.
        liNotafiscal.setResponsavelretencaoNfs(!retido
                ? null
                : (tipoRetencao == TipoRetencaoISSQN.RETIDO_INTERMEDIARIO
                ? ResponsavelRetencaoISSQN.INTERMEDIARIO
                : ResponsavelRetencaoISSQN.TOMADOR));

        if (tcnfSe.getInfNFSe().getCLocIncid() != null) {
            // NAO when incidence is this municipality and SIM for any other; when the note has no
            // incidence code the field keeps its previous value.
            liNotafiscal.setIssqnforamunicipioNfs(tcnfSe.getInfNFSe().getCLocIncid().equals(codigoCidade) ? SimNao.NAO : SimNao.SIM);
        }
        // The single emission timestamp is split into separate date and time columns.
        LocalDateTime dataemissaoNfs = ZalletoUtils.toDateTime(infDPS.getDhEmi());
        liNotafiscal.setDataemissaoNfs(dataemissaoNfs.toLocalDate());
        liNotafiscal.setHoraemissaoNfs(dataemissaoNfs.toLocalTime());
        // defaultIfBlank turns a blank code into null, and NumberUtils.createInteger(null) returns
        // null, so a note without an incidence code reaches findMunicipio with null instead of
        // failing to parse; a non-numeric code would still throw NumberFormatException.
        liNotafiscal.setMunicipioIncidencia(utilService.findMunicipio(NumberUtils.createInteger(StringUtils.defaultIfBlank(tcnfSe.getInfNFSe().getCLocIncid(), null))));
        liNotafiscal.setCdMunicipioprestacaoNfs(NumberUtils.createInteger(StringUtils.defaultIfBlank(infDPS.getServ().getLocPrest().getCLocPrestacao(), null)));

        // The note carries a two-letter ISO country; the lookup converts it to the code stored
        // here, and a null result falls back to Brazil.
        Integer paisPrest = utilService.findCodBceByIso2(infDPS.getServ().getLocPrest().getCPaisPrestacao());
        liNotafiscal.setCdPaisprestacaoNfs(paisPrest != null ? paisPrest : CODIGO_PAIS_BRASIL);

        String chave = tcnfSe.getInfNFSe().getId().substring(3);
        liNotafiscal.setCodsegurancaNfs(chave);
        liNotafiscal.getNotaNacional().setChaveNfseNfn(chave);
        liNotafiscal.setDatacompeteNfs(ZalletoUtils.toDate(infDPS.getDCompet()));
        // Maps the national special-regime value onto the local one using the whole NFS-e info
        // block.
        liNotafiscal.setRegimeespecialtribPreNfs(NFSeUtil.regimeNacionalParaNosso(tcnfSe.getInfNFSe()));
        // Both Simples Nacional options, MEI and ME/EPP, count as optant; only NAO_OPTANTE gives
        // NAO.
        SimNao nao = switch (SituacaoSimplesNacional.of(infDPS.getPrest().getRegTrib().getOpSimpNac())) {
            case NAO_OPTANTE -> SimNao.NAO;
            case OPTANTE_MEI, OPTANTE_MEEPP -> SimNao.SIM;
        };
        liNotafiscal.setOptantesimplesPreNfs(nao);

        // Checked before the tributos and prestador steps, which may reach the database.
        checkShutdown();

        // Tributos are filled before the prestador step, which may save mobiliário and movement
        // data.
        preencherTributos(tcnfSe, liNotafiscal);

        preencherPrestadorMovimento(tcnfSe, liNotafiscal);

        checkShutdown();

        // The NFS-e number is parsed from text, so a non-numeric value throws
        // NumberFormatException and aborts the note.
        liNotafiscal.setNrnotaNfs(Long.valueOf(tcnfSe.getInfNFSe().getNNFSe()));
        // Series and species come from configuration and are the same for every note received
        // through this service.
        liNotafiscal.setCodSnfNfs(Configuracoes.SERIE_NFSE_NACIONAL.valorInt());
        liNotafiscal.setCodEnfNfs(Configuracoes.ESPECIE_NFSE.valorInt());

        checkShutdown();

        return liNotafiscal;
    }

    /**
     * Reads a flag shared with the shutdown hook and throws an unchecked exception, so whatever
     * note is being built is abandoned before anything is saved.
     */
    private static void checkShutdown() {
        if (ShutdownHook.shutdownInitiaded.get()) {
            throw new ShutdownSignalException();
        }
    }

    /**
     * Fills the child records and saves the note. Existing item, intermediary and IBS/CBS rows are
     * reused rather than recreated. Deduction documents replace the contents of the existing list.
     */
    public void salvarPreencherDados(TCNFSe nfse, LiNotafiscal liNotafiscal) {

        // Must run after processLiNota, which fills the header and gives the note its national
        // record that obra, evento and comércio exterior write to.
        try {
            log.trace("Salvando a nota {}", liNotafiscal.getAdnNsuNfs());

            // A reused note keeps its item row; only a new note gets a fresh one linked both ways.
            LiNotafiscalItens item = liNotafiscal.getItemServico();
            if (item == null) {
                item = new LiNotafiscalItens();
                item.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setItemServico(item);
            }
            // Can throw when the service code matches no activity, which leaves the note unsaved.
            preencherServico(nfse, item);

            TCInfoPessoa interm = nfse.getInfNFSe().getDPS().getInfDPS().getInterm();
            // When the incoming note has no intermediary, an intermediary already on a reused note
            // is left unchanged.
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

            TCRTCIBSCBS ibscbs = nfse.getInfNFSe().getIBSCBS();
            // Same rule as the intermediary: without an IBS/CBS group the existing row is neither
            // filled nor removed.
            if (ibscbs != null) {
                LiNotafiscalCBSIBS liNotafiscalCBSIBS = liNotafiscal.getLiNotafiscalCBSIBS();
                if (liNotafiscalCBSIBS == null) {
                    liNotafiscalCBSIBS = new LiNotafiscalCBSIBS();
                    liNotafiscalCBSIBS.setLiNotafiscal(liNotafiscal);
                    liNotafiscal.setLiNotafiscalCBSIBS(liNotafiscalCBSIBS);
                }
                preencherIbsCbs(nfse, liNotafiscalCBSIBS);
            }

            // Obra, evento and comércio exterior can each throw on incomplete data; those
            // exceptions pass through the generic catch below unchanged.
            preencherDocumentosDeducao(nfse, liNotafiscal);

            preencherObra(nfse, liNotafiscal.getNotaNacional());

            preencherEvento(nfse, liNotafiscal.getNotaNacional());

            preencherComercioExterior(nfse, liNotafiscal.getNotaNacional());

            // The saved instance returned by the service replaces the local reference, so the
            // cache removal and the log use the saved state.
            liNotafiscal = liNotafiscalService.save(liNotafiscal);

            // Drops the cache entry for this key, so a later processLiNota for the same key builds
            // a new entity instead of reusing this one.
            nfSeRecebimentoService.updateNotasCache.remove(liNotafiscal.getCodsegurancaNfs());

            log.trace("Processamento concluido, retornando nota {}", liNotafiscal.getAdnNsuNfs());
        } catch (ConstraintViolationException e) {
            // Bean validation failures are wrapped with the list of violations in the message.
            throw new ZalletoException("Erro de validação! " + e.getConstraintViolations(), e);
        } catch (Exception e) {
            // A duplicate is detected by text only: the message of the exception or of its direct
            // cause must contain both the trigger name and NSU_NOTA. Deeper causes are not
            // inspected, and atualizarNotaExistente is the path for notes already stored under
            // that NSU.
            if ((e.getMessage() != null && e.getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA") && e.getMessage().contains("NSU_NOTA"))
                    || (e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA") && e.getCause().getMessage().contains("NSU_NOTA"))) {
                throw new NotaExistenteException();
            }
            // Any other failure is rethrown as is; this compiles because the try body throws no
            // checked exceptions.
            throw e;
        }
    }

    /**
     * Runs only when the DPS has both a deduction group and a document list; otherwise the stored
     * documents stay. When it runs, the existing list object is emptied and refilled rather than
     * swapped, so the entity keeps the same collection reference.
     */
    private static void preencherDocumentosDeducao(TCNFSe nfse, LiNotafiscal liNotafiscal) {
        if (nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed() != null && nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed().getDocumentos() != null) {
            if (liNotafiscal.getLiNotafiscalDocdedreds() == null) {
                liNotafiscal.setLiNotafiscalDocdedreds(new ArrayList<>());
            } else {
                liNotafiscal.getLiNotafiscalDocdedreds().clear();
            }
            for (TCDocDedRed doc : nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed().getDocumentos().getDocDedRed()) {
                LiNotafiscalDocdedred docdedred = new LiNotafiscalDocdedred();
                docdedred.setLiNotafiscal(liNotafiscal);

                // One identification is stored per document, by precedence: NFS-e key, then NF-e
                // key when the NFS-e key is blank, then municipal NFS-e, then NF/NFS, then fiscal
                // document number, and finally the plain document number.
                String chave = StringUtils.defaultIfBlank(doc.getChNFSe(), doc.getChNFe());
                if (chave != null) {
                    docdedred.setChaveNfseNfd(chave);
                } else if (doc.getNFSeMun() != null) {
                    // Municipality and number are parsed from text, so a non-numeric value throws
                    // NumberFormatException.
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
                // The date is taken in the calendar's own time zone, so it stays the day written
                // in the XML instead of shifting to the JVM default zone.
                LocalDate dataEmi = doc.getDtEmiDoc()
                        .toGregorianCalendar()
                        .getTime().toInstant()
                        .atZone(doc.getDtEmiDoc().toGregorianCalendar().getTimeZone().toZoneId())
                        .toLocalDate();
                docdedred.setDtemidocNfd(dataEmi);
                // Both amounts are parsed from the XML text with Double.valueOf, so a non-numeric
                // value aborts the note.
                docdedred.setVdedutivelNfd(Double.valueOf(doc.getVDedutivelRedutivel()));
                docdedred.setVdeducaoNfd(Double.valueOf(doc.getVDeducaoReducao()));
                if (doc.getFornec() != null) {
                    // CNPJ is preferred and CPF is used when the CNPJ is blank.
                    docdedred.setCpfcnpjForNfd(StringUtils.defaultIfBlank(
                            doc.getFornec().getCNPJ(),
                            doc.getFornec().getCPF())
                    );
                    docdedred.setNifForNfd(doc.getFornec().getNIF());
                    docdedred.setCnaonifForNfd(doc.getFornec().getCNaoNIF());
                    docdedred.setImForNfd(doc.getFornec().getIM());
                    docdedred.setNomeForNfd(doc.getFornec().getXNome());
                    if (doc.getFornec().getEnd() != null) {
                        // National and foreign address parts are copied independently, and the
                        // street fields below are copied in either case.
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
     * The inscription is stored whenever present, and then only one other identification is
     * stored, by precedence: work code, then CIB, then address. For an address, a CEP is kept when
     * present and otherwise the foreign parts are read from endExt.
     */
    private static void preencherObra(TCNFSe nfse, LiNotafiscalNacional liNotafiscalNacional) {
        TCInfoObra obra = nfse.getInfNFSe().getDPS().getInfDPS().getServ().getObra();
        if (obra == null) {
            return;
        }

        String inscricaoObra = obra.getInscImobFisc();
        String codigoObra = obra.getCObra();
        TCEnderObraEvento obraEnd = obra.getEnd();
        String cib = obra.getCCIB();

        if (inscricaoObra != null) {
            liNotafiscalNacional.setInscObraNfn(inscricaoObra);
        }
        if (codigoObra != null) {
            liNotafiscalNacional.setCodigoObraNfn(codigoObra);
        } else if (cib != null) {
            liNotafiscalNacional.setCibObraNfn(cib);
        } else if (obraEnd != null) {
            liNotafiscalNacional.setLograObraNfn(obraEnd.getXLgr());
            liNotafiscalNacional.setNroObraNfn(obraEnd.getNro());
            liNotafiscalNacional.setComplObraNfn(obraEnd.getXCpl());
            liNotafiscalNacional.setBairroObraNfn(obraEnd.getXBairro());
            String cep = obraEnd.getCEP();
            if (cep != null) {
                liNotafiscalNacional.setCepObraNfn(cep);
            } else {
                TCEnderExtSimples endExt = obraEnd.getEndExt();
                liNotafiscalNacional.setCpostextObraNfn(endExt.getCEndPost());
                liNotafiscalNacional.setCidextObraNfn(endExt.getXCidade());
                liNotafiscalNacional.setProvextObraNfn(endExt.getXEstProvReg());

            }
        }

        // Checked after the assignments; with all four absent nothing was written and the
        // exception stops the save.
        if (inscricaoObra == null
                && codigoObra == null
                && obraEnd == null
                && cib == null) {
            throw new ZalletoException("Obra sem nenhum tipo de identificação!");
        }
    }

    /**
     * Name and start and end dates are always copied; the event is then identified by its ID when
     * present, or else by an address that must exist.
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
        } else {
            if (evento.getEnd() == null) {
                throw new ZalletoException("Atividade de evento sem ID e sem endereço!");
            }
            liNotafiscalNacional.setLograEvtoNfn(evento.getEnd().getXLgr());
            liNotafiscalNacional.setNroEvtoNfn(evento.getEnd().getNro());
            liNotafiscalNacional.setComplEvtoNfn(evento.getEnd().getXCpl());
            liNotafiscalNacional.setBairroEvtoNfn(evento.getEnd().getXBairro());
            String cep = evento.getEnd().getCEP();
            // A CEP marks a national address; without one the foreign postal code, city and region
            // are used.
            if (cep != null) {
                liNotafiscalNacional.setCepEvtoNfn(cep);
            } else {
                TCEnderExtSimples endExt = evento.getEnd().getEndExt();
                liNotafiscalNacional.setCpostextEvtoNfn(endExt.getCEndPost());
                liNotafiscalNacional.setCidextEvtoNfn(endExt.getXCidade());
                liNotafiscalNacional.setProvextEvtoNfn(endExt.getXEstProvReg());
            }
        }
    }

    private static void preencherIbsCbs(TCNFSe tcnfSe, LiNotafiscalCBSIBS liNotafiscalCBSIBS) {

        TCRTCInfoIBSCBS ibscbsDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS().getIBSCBS();
        TCRTCIBSCBS ibscbsNFS = tcnfSe.getInfNFSe().getIBSCBS();

        // NumberUtils.createInteger returns null for a null string, so an absent indicator reaches
        // the enum lookups as null.
        liNotafiscalCBSIBS.setIndfinalIbs(NumberUtils.createInteger(ibscbsDPS.getIndFinal()));
        liNotafiscalCBSIBS.setTpoperIbs(TpOperacaoEntesGov.of(NumberUtils.createInteger(ibscbsDPS.getTpOper())));
        liNotafiscalCBSIBS.setCodIdpIbs(ibscbsDPS.getCIndOp());
        liNotafiscalCBSIBS.setTpentegovIbs(TpEnteGov.of(NumberUtils.createInteger(ibscbsDPS.getTpEnteGov())));
        liNotafiscalCBSIBS.setInddestIbs(IndDestinatario.of(ibscbsDPS.getIndDest()));

        if (ibscbsDPS.getImovel() != null) {
            liNotafiscalCBSIBS.setInscimobfiscIbs(ibscbsDPS.getImovel().getInscImobFisc());
            liNotafiscalCBSIBS.setCcibIbs(ibscbsDPS.getImovel().getCCIB());
        }

        liNotafiscalCBSIBS.setCstIbs(SituacaoTributaria.of(ibscbsDPS.getValores().getTrib().getGIBSCBS().getCST()));
        liNotafiscalCBSIBS.setCodCtbIbs(ibscbsDPS.getValores().getTrib().getGIBSCBS().getCClassTrib());
        liNotafiscalCBSIBS.setCcredpresIbs(ibscbsDPS.getValores().getTrib().getGIBSCBS().getCCredPres());

        // The incidence locality is parsed with Integer.valueOf and must be numeric.
        liNotafiscalCBSIBS.setCmunincidIbs(Integer.valueOf(ibscbsNFS.getCLocalidadeIncid()));
        liNotafiscalCBSIBS.setVlrServicosIbs(NumberUtils.toDouble(tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores().getVServPrest().getVServ()));

        // Adds up the reimbursement and pass-through documents; for example values 100.00 and
        // 50.50 give 150.5, and no group gives 0.
        double deducaoTotal = 0;
        if (ibscbsDPS.getValores().getGReeRepRes() != null) {
            for (TCRTCListaDoc documento : ibscbsDPS.getValores().getGReeRepRes().getDocumentos()) {
                deducaoTotal += NumberUtils.toDouble(documento.getVlrReeRepRes());
            }
        }

        liNotafiscalCBSIBS.setVlrDeducaoIbs(deducaoTotal);
        // Base, rates, reductions and effective rates all come from the computed NFS-e values, one
        // set each for the federal, state and municipal parts.
        liNotafiscalCBSIBS.setVlrBcIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getVBC()));

        liNotafiscalCBSIBS.setAliqCbsIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getFed().getPCBS()));
        liNotafiscalCBSIBS.setAliqEstIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getUf().getPIBSUF()));
        liNotafiscalCBSIBS.setAliqMunIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getMun().getPIBSMun()));

        liNotafiscalCBSIBS.setRedAliqIbsUfIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getUf().getPRedAliqUF()));
        liNotafiscalCBSIBS.setRedAliqIbsMunIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getMun().getPRedAliqMun()));
        liNotafiscalCBSIBS.setRedAliqCbsIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getFed().getPRedAliqCBS()));

        liNotafiscalCBSIBS.setAliqEfetIbsUfIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getUf().getPAliqEfetUF()));
        liNotafiscalCBSIBS.setAliqEfetIbsMunIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getMun().getPAliqEfetMun()));
        liNotafiscalCBSIBS.setAliqEfetCbsIbs(NumberUtils.toDouble(ibscbsNFS.getValores().getFed().getPAliqEfetCBS()));

        // Deferred amounts and the IBS and CBS totals are read from the NFS-e totals group.
        liNotafiscalCBSIBS.setVlrDiferIbsUfIbs(NumberUtils.toDouble(ibscbsNFS.getTotCIBS().getGIBS().getGIBSUFTot().getVDifUF()));
        liNotafiscalCBSIBS.setVlrDiferIbsMunIbs(NumberUtils.toDouble(ibscbsNFS.getTotCIBS().getGIBS().getGIBSMunTot().getVDifMun()));
        liNotafiscalCBSIBS.setVlrDiferCbsIbs(NumberUtils.toDouble(ibscbsNFS.getTotCIBS().getGCBS().getVDifCBS()));

        liNotafiscalCBSIBS.setVlrIbsIbs(NumberUtils.toDouble(ibscbsNFS.getTotCIBS().getGIBS().getVIBSTot()));
        liNotafiscalCBSIBS.setVlrCbsIbs(NumberUtils.toDouble(ibscbsNFS.getTotCIBS().getGCBS().getVCBS()));
    }

    /**
     * Copies the foreign-trade block only when the service has one, converting each coded field
     * through its enum's of method.
     */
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

        // A missing or blank flag becomes "" and is stored as null; "0" gives NAO, "1" gives SIM,
        // and any other value throws, which aborts the save.
        SimNao nao = switch (StringUtils.defaultIfBlank(comExt.getMdic(), "")) {
            case "0" -> SimNao.NAO;
            case "1" -> SimNao.SIM;
            case "" -> null;
            default -> throw new IllegalArgumentException("0 ou 1 esperado, mas veio diferente:");
        };
        liNotafiscalNacional.setMdicComextNfn(nao);
    }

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
            // A national address resolves the municipality entity and copies its name; a foreign
            // one stores the converted country, region and city as text.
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

    /**
     * Copies the municipal ISS, federal retentions and PIS/COFINS from the DPS, plus the applied
     * ISS rate and value from the NFS-e. Missing federal and PIS/COFINS groups are replaced by
     * empty instances, so every amount resolves to 0.0 instead of failing. The note must already
     * have a national record, which is written at the end.
     */
    private static void preencherTributos(TCNFSe tcnfSe, LiNotafiscal notafiscal) {
        checkShutdown();

        log.trace("Preencher tributos nota {}", notafiscal.getAdnNsuNfs());

        TCInfDPS infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();

        TCTribMunicipal tribMun = infDPS.getValores().getTrib().getTribMun();

        TCExigSuspensa exigSuspensa = tribMun.getExigSusp();

        if (exigSuspensa != null) {
            // The suspension process number is stored only when a suspension exists; otherwise the
            // previous value stays.
            notafiscal.setProcessoexigibilidadePreNfs(exigSuspensa.getNProcesso());
        }

        TributacaoIssqn tribIssqn = TributacaoIssqn.of(tribMun.getTribISSQN());

        // A suspension takes precedence over the tributação value when choosing the exigibilidade.
        notafiscal.setExigibilidadeissPreNfs(parseExigibilidade(tribIssqn, exigSuspensa));

        TCInfoValores valoresDps = infDPS.getValores();
        TCTribFederal tribFed = valoresDps.getTrib().getTribFed();
        if (tribFed == null) {
            tribFed = new TCTribFederal();
        }
        notafiscal.setValorcsllNfs(NumberUtils.toDouble(tribFed.getVRetCSLL()));
        notafiscal.setValorirrfNfs(NumberUtils.toDouble(tribFed.getVRetIRRF()));
        notafiscal.setValorinssNfs(NumberUtils.toDouble(tribFed.getVRetCP()));

        TCTribOutrosPisCofins piscofins = tribFed.getPiscofins();
        if (piscofins == null) {
            piscofins = new TCTribOutrosPisCofins();
        }
        // PIS and COFINS share the one base from the note, so both base fields always hold the
        // same amount.
        notafiscal.setBasecalculopisNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setAliquotapisNfs(NumberUtils.toDouble(piscofins.getPAliqPis()));
        notafiscal.setValorpisNfs(NumberUtils.toDouble(piscofins.getVPis()));
        // The incidence flags are only ever set to SIM when the value is positive; a zero value
        // leaves whatever the note already had.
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
        // Rate and ISS value come from the NFS-e values computed by the national system, not from
        // the DPS.
        notafiscal.setAliquotaNfs(NumberUtils.toDouble(valoresNFSe.getPAliqAplic()));
        notafiscal.setValorissNfs(NumberUtils.toDouble(valoresNFSe.getVISSQN()));

        TCTribTotal tottrib = valoresDps.getTrib().getTotTrib();
        TCTribTotalPercent ptottrib = tottrib.getPTotTrib();
        TCTribTotalMonet vtottrib = tottrib.getVTotTrib();
        // The summary text is written only when both the percentage and the amount totals exist;
        // each number gets two decimals, so 1.5 prints as 1.50 with the separator of the
        // Constants.PT_BR locale.
        if (ptottrib != null && vtottrib != null) {
            notafiscal.setValorTributosNfs(
                    String.format(
                            Constants.PT_BR,
                            "Val. Aprox. Tributos: Federal (%.2f%%) R$%.2f Estadual (%.2f%%) R$%.2f Municipal (%.2f%%) R$%.2f",
                            NumberUtils.toDouble(ptottrib.getPTotTribFed()),
                            NumberUtils.toDouble(vtottrib.getVTotTribFed()),
                            NumberUtils.toDouble(ptottrib.getPTotTribEst()),
                            NumberUtils.toDouble(vtottrib.getVTotTribEst()),
                            NumberUtils.toDouble(ptottrib.getPTotTribMun()),
                            NumberUtils.toDouble(vtottrib.getVTotTribMun())
                    ));
        }

        notafiscal.getNotaNacional().setTpImunidadeNfn(TipoImunidadeIssqn.of(tribMun.getTpImunidade()));
        notafiscal.getNotaNacional().setSitTribPiscofinsNfn(SituacaoTributariaPisCofins.of(piscofins.getCST()));
        notafiscal.getNotaNacional().setTpRetPiscofinsNfn(TipoRetencaoPisCofins.of(piscofins.getTpRetPisCofins()));
    }

    /**
     * With a suspension, "1" and "2" select the two suspended states and any other code throws.
     * Without one, each of the four tributação values maps to exactly one exigibilidade.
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
     * Writes the single item and also parent-note fields: the service code, the description, the
     * activity and the NBS. The whole service becomes one unit valued at vServ.
     */
    public void preencherServico(TCNFSe tcnfSe, LiNotafiscalItens item) {
        log.trace("Preenchendo servico NSU {}", item.getLiNotafiscal().getAdnNsuNfs());

        TCServ tcServ = tcnfSe.getInfNFSe().getDPS().getInfDPS().getServ();
        TCInfoValores tcInfoValores = tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores();

        String cTribNac = tcServ.getCServ().getCTribNac();

        item.getLiNotafiscal().setCodleiLc116Nfs(cTribNac);
        // Descriptions longer than 512 characters are cut so that the text plus the "(...)" marker
        // totals 512; for example 600 characters become 507 plus the marker.
        item.getLiNotafiscal().setDescatvLc116Nfs(StringUtils.abbreviate(tcnfSe.getInfNFSe().getXTribNac(), "(...)", 512));

        // The code is first looked up as received.
        LiAtividades atividade = liAtividadesService.findByCodigoTributacao(cTribNac);

        // nova tentativa com o código no formato "XX.YY"
        if (atividade == null && cTribNac.length() >= 4) {
            // For example "010101" becomes "01.01"; the exception is thrown only when this second
            // lookup also fails.
            cTribNac = cTribNac.substring(0, 2) + "." + cTribNac.substring(2, 4);
            atividade = liAtividadesService.findByCodigoTributacao(cTribNac);

            if (atividade == null) {
                throw new ZalletoException("Atividade não encontrada para o código " + cTribNac);
            }
        }

        // A code shorter than four characters that was not found leaves the activity null here
        // instead of throwing.
        item.getLiNotafiscal().setLiAtividades(atividade);
        item.setMedidaNfi("UN");
        item.setQuantidadeNfi(1.0);

        item.setValorincentivoNfi(0.0);
        // Quantity is 1, so the total and the unit price both equal vServ; both are parsed with
        // Double.valueOf.
        item.setValorNfi(Double.valueOf(tcInfoValores.getVServPrest().getVServ()));

        item.setVlrUnitarioNfi(Double.valueOf(tcInfoValores.getVServPrest().getVServ()));
        item.setDescricaoNfi(tcServ.getCServ().getXDescServ());

        // The deduction is vDR when the group exists and 0.0 otherwise; both discounts are also
        // 0.0 without their group.
        item.setDeducaobaseNfi(tcInfoValores.getVDedRed() != null
                ? NumberUtils.toDouble(tcInfoValores.getVDedRed().getVDR()) : 0.0);

        TCVDescCondIncond desconto = tcInfoValores.getVDescCondIncond();
        double descontoCondicional = desconto != null ? NumberUtils.toDouble(desconto.getVDescCond()) : 0.0;

        item.setDesccondicionalNfi(descontoCondicional);

        double descontoIncondicional = desconto != null ? NumberUtils.toDouble(desconto.getVDescIncond()) : 0.0;

        item.setDescincondicionalNfi(descontoIncondicional);

        // Without an NBS code, an NBS already on a reused note is kept.
        if (tcServ.getCServ().getCNBS() != null) {
            item.getLiNotafiscal().setLiServicoNbs(liServicoNbsService.findByCodigo(tcServ.getCServ().getCNBS()));
        }
    }

    /**
     * Takes the prestador data from the NFS-e emitter when the emitter is the prestador, and
     * otherwise from the DPS prestador, which may be foreign. It then links an economic movement:
     * through an existing mobiliário when one is found, or through a synchronized contribuinte
     * when none is. For a local prestador with CNPJ and insertion enabled, it saves a mobiliário
     * and repeats the lookup.
     */
    public void preencherPrestadorMovimento(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
        checkShutdown();
        log.trace("Fill prestador movimento {}", liNotafiscal.getAdnNsuNfs());

        TCInfNFSe infNFSe = tcnfSe.getInfNFSe();
        TCInfDPS infDPS = infNFSe.getDPS().getInfDPS();
        TipoEmitenteDPS tipoEmitente = TipoEmitenteDPS.of(infDPS.getTpEmit());
        TCEmitente emit = infNFSe.getEmit();
        TCInfoPrestador prest = infDPS.getPrest();

        if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
            liNotafiscal.setNomeRazaosocialPreNfs(emit.getXNome());

            // CNPJ first, then CPF; when both are blank the stored document is left unchanged.
            if (StringUtils.isNotBlank(emit.getCNPJ())) {
                liNotafiscal.setCpfCnpjPreNfs(emit.getCNPJ());
            } else if (StringUtils.isNotBlank(emit.getCPF())) {
                liNotafiscal.setCpfCnpjPreNfs(emit.getCPF());
            }

            liNotafiscal.setInscrmPreNfs(emit.getIM());
            liNotafiscal.setFonePreNfs(emit.getFone());
            liNotafiscal.setEmailPreNfs(emit.getEmail());
            // The emitter's address is always read as national.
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
                // A foreign prestador with neither CNPJ nor CPF is identified by NIF.
                liNotafiscal.setCpfCnpjPreNfs(prest.getNIF());
            }

            liNotafiscal.setInscrmPreNfs(prest.getIM());
            liNotafiscal.setFonePreNfs(prest.getFone());
            liNotafiscal.setEmailPreNfs(prest.getEmail());
            liNotafiscal.setLogradouroPreNfs(prest.getEnd().getXLgr());
            liNotafiscal.setNumeroPreNfs(prest.getEnd().getNro());
            liNotafiscal.setComplementoPreNfs(prest.getEnd().getXCpl());
            liNotafiscal.setBairroPreNfs(prest.getEnd().getXBairro());

            // A national address sets fora-país NAO and resolves the municipality; a foreign one
            // sets SIM and keeps city and region as text.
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

        // Wrapped in a Supplier so the same lookup can run again after saveMobiliarioFromNota
        // creates the mobiliário; it returns false when no mobiliário is found.
        Supplier<Boolean> preencher = () -> {
            checkShutdown();
            log.trace("Preenchendo os dados relativos à empresa...");
            // The lookup uses the NFS-e emitter's CNPJ and IM when the emitter is the prestador, and
            // the DPS prestador's CNPJ and IM otherwise.
            Optional<LiMobil> optMobil = tipoEmitente == TipoEmitenteDPS.PRESTADOR
                    ? mobiliarioService.recuperarEmpresa(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getIM())
                    : mobiliarioService.recuperarEmpresa(prest.getCNPJ(), prest.getIM());
            if (optMobil.isPresent()) {
                log.trace("Mobiliário encontrado {}. Preenchendo...", optMobil.get().getCodMbl());
                GrContribuintesJuridica juridica = optMobil.get().getGrContribuintes().getGrContribuintesJuridica();

                // The checks below read the type the note had before this one is set.
                TipoNota tipoNotaAnterior = liNotafiscal.getTiponotaNfs();
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_CONVENCIONAL);
                liNotafiscal.setTipoissPreNfs(juridica.getTipoissPju());

                // An avulsa note starts as a TOMADOR movement and any other note as
                // PRESTADOR_COMPLETA; the check below then forces PRESTADOR_COMPLETA for the two
                // previous types, even for an avulsa.
                OrigemMovimento origem1 = switch (SituacaoNfse.of(infNFSe.getCStat())) {
                    case NFSE_AVULSA -> OrigemMovimento.TOMADOR;
                    default -> OrigemMovimento.PRESTADOR_COMPLETA;
                };
                if (tipoNotaAnterior == TipoNota.DEC_PRESTADOR || tipoNotaAnterior == TipoNota.PRESTADOR_OUTRO_MUNICIPIO) {
                    origem1 = OrigemMovimento.PRESTADOR_COMPLETA;
                }

                String dataCompetencia = infDPS.getDCompet();
                // The movement is found or created for the competence month with mode 2, the
                // contribuinte of the mobiliário and its code.
                LiMovimentoeco liMovimentoeco = movimentoService.recuperarMovimento(
                        YearMonth.from(ZalletoUtils.toDate(dataCompetencia)),
                        2,
                        juridica.getGrContribuintes(),
                        optMobil.get().getCodMbl(),
                        origem1
                );
                liNotafiscal.setLiMovimentoeco(liMovimentoeco);
                return true;
            }
            log.trace("Mobiliário não encontrado!");
            return false;
        };

        if (!preencher.get()) {
            checkShutdown();
            log.trace("Recuperando contribuinte...");
            // Reached when no mobiliário matched; the contribuinte is synchronized from both the
            // prestador and the emitter.
            GrContribuintes cont = contribuinteService.syncContribuinte(prest, emit);

            // Stays null when the non-emitter prestador has only a foreign address, so the
            // municipality comparison below is false and the note becomes DEC_PRESTADOR.
            String codigoMunicipio = null;
            if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
                codigoMunicipio = emit.getEnderNac().getCMun();
            } else {
                if (prest.getEnd().getEndNac() != null) {
                    codigoMunicipio = prest.getEnd().getEndNac().getCMun();
                }
            }

            String dataHoraCompetencia = infDPS.getDCompet();

            OrigemMovimento origem = switch (SituacaoNfse.of(infNFSe.getCStat())) {
                case NFSE_AVULSA -> OrigemMovimento.TOMADOR;
                default -> OrigemMovimento.PRESTADOR_COMPLETA;
            };

            LiMovimentoeco movimento = movimentoService.recuperarMovimento(
                    YearMonth.from(ZalletoUtils.toDate(dataHoraCompetencia)),
                    5,
                    cont,
                    null,
                    origem
            );
            liNotafiscal.setLiMovimentoeco(movimento);

            // The && short-circuits, so inserirMobil is unboxed only for a local prestador.
            if (codigoCidade.equals(codigoMunicipio) && inserirMobil) {
                // A local avulsa note is typed NOTA_AVULSA and its contribuinte is marked so no
                // mobiliário is saved for it.
                if (SituacaoNfse.of(infNFSe.getCStat()) == SituacaoNfse.NFSE_AVULSA) {
                    liNotafiscal.setTiponotaNfs(TipoNota.NOTA_AVULSA);
                    mobiliarioService.markDontSave(cont.getCnpjCnt());
                } else {
                    // A local prestador without a CNPJ keeps the mode-5 movement on its
                    // contribuinte and gets no mobiliário.
                    if (StringUtils.isBlank(prest.getCNPJ())) {
                        liNotafiscal.getLiMovimentoeco().setGrContribuintes(cont);
                        liNotafiscal.getLiMovimentoeco().setCodModMec(5);
                        liNotafiscal.setTiponotaNfs(TipoNota.NOTA_CONVENCIONAL);
                        mobiliarioService.markDontSave(cont.getCnpjCnt());
                    } else {
                        log.trace("Salvando mobil normalmente...");
                        // The mobiliário is built from whichever party supplied the prestador data
                        // above, and the repeated lookup must then find it, otherwise the note
                        // fails.
                        if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
                            mobiliarioService.saveMobiliarioFromNota(emit, cont);
                        } else {
                            mobiliarioService.saveMobiliarioFromNota(prest, cont);
                        }
                        if (!preencher.get()) {
                            throw new ZalletoException("Não foi possível preencher o prestador");
                        }
                    }
                }
            } else {
                // Reached for a prestador from another municipality or when insertion is disabled;
                // the first gives DEC_PRESTADOR and a local one gives NOTA_CONVENCIONAL.
                liNotafiscal.getLiMovimentoeco().setGrContribuintes(cont);
                liNotafiscal.getLiMovimentoeco().setCodModMec(5);
                liNotafiscal.setTiponotaNfs(!codigoCidade.equals(codigoMunicipio) ? TipoNota.DEC_PRESTADOR : TipoNota.NOTA_CONVENCIONAL);
                mobiliarioService.markDontSave(cont.getCnpjCnt());
            }
        }
    }

    /**
     * Does nothing without a tomador; without an address it stops after the identity fields. The
     * document is CNPJ, then CPF, then NIF, each used when the previous one is blank.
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
        TCEnderExt tcEnderExt = tomador.getEnd().getEndExt();
        // A foreign address stores city, region and postal code as text with the converted
        // country, and leaves the street fields unset.
        if (tcEnderExt != null) {
            liNotafiscal.setMunicipioTomNfs(tcEnderExt.getXCidade());
            liNotafiscal.setEstadoProvinciaNfs(tcEnderExt.getXEstProvReg());
            liNotafiscal.setCepTomNfs(tcEnderExt.getCEndPost());
            liNotafiscal.setCodPaisTomNfs(utilService.findCodBceByIso2(tcEnderExt.getCPais()));
            liNotafiscal.setForaPaisTomNfs(SimNao.SIM);
        } else {
            // Without a foreign part the national part is read directly, so the address must have
            // one of the two.
            liNotafiscal.setCepTomNfs(tomador.getEnd().getEndNac().getCEP());
            liNotafiscal.setMunicipioTomador(tomador.getEnd().getEndNac().getCMun() != null
                    ? utilService.findMunicipio(Integer.valueOf(tomador.getEnd().getEndNac().getCMun()))
                    : null);
            // Street, number and complement are cut to 125, 10 and 60 characters; the
            // neighbourhood is copied in full.
            liNotafiscal.setLogradouroTomNfs(StringUtils.truncate(tomador.getEnd().getXLgr(), 125));
            liNotafiscal.setNumeroTomNfs(StringUtils.truncate(tomador.getEnd().getNro(), 10));
            liNotafiscal.setComplementoTomNfs(StringUtils.truncate(tomador.getEnd().getXCpl(), 60));
            liNotafiscal.setBairroTomNfs(tomador.getEnd().getXBairro());
            liNotafiscal.setCodPaisTomNfs(CODIGO_PAIS_BRASIL);
            liNotafiscal.setForaPaisTomNfs(SimNao.NAO);
        }
    }

    /**
     * Finds the stored note by NSU, fills it again from the incoming document and saves it; the
     * refill does not create a national record, so the stored note must already have one. When no
     * note has that NSU, a warning is logged and IllegalStateException is thrown.
     */
    public LiNotafiscal atualizarNotaExistente(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        return liNotafiscalService.findNotaByNsu(tcnfSeHolder.getNsu())
                .map(nota -> {
                    nota = processLiNota(tcnfSeHolder, nota);
                    salvarPreencherDados(tcnfSeHolder.getObject(), nota);
                    return nota;
                })
                .orElseThrow(() -> {
                    log.warn("Nota já existente: {}", tcnfSeHolder.getNsu());
                    return new IllegalStateException("Nota lançou erro no cadastro por já existir, mas não foi encontrada no banco");
                });
    }

    /**
     * Every dependency is final and set only here; init reads beanEntidade after this constructor
     * has run.
     */
    public NotaFiscalRecebimentoService_v1_01(final EntidadeVO beanEntidade, final LiNotafiscalService liNotafiscalService, final LiAtividadesService liAtividadesService, final LiServicoNbsService liServicoNbsService, final ContribuinteService contribuinteService, final MobiliarioService mobiliarioService, final MovimentoService movimentoService, final UtilService utilService, final NFSeRecebimentoService nfSeRecebimentoService) {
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
}
