/*
 * Turns national NFS-e documents, each wrapped in an NsuObjectHolder with its NSU, into local
 * LiNotafiscal entities and saves them. apenasNotasNovas drops documents whose NSU is already
 * stored, and ignorarNota drops documents with no link to this municipality. notasParaAtualizar
 * loads stored notes by security code into updateNotasCache, which processLiNota reads and
 * salvarPreencherDados clears entry by entry after saving. processLiNota maps prestador, tomador,
 * taxes and movement onto the entity, and salvarPreencherDados adds the dependent rows and
 * persists. Every stage calls checkShutdown, so a shutdown aborts work at the next checkpoint.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.config.ShutdownHook;
import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaExistenteException;
import br.com.zalleto.nfse_nacional.exception.ShutdownSignalException;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.LiAtivdesdo;
import br.com.zalleto.nfse_nacional.model.LiConfig;
import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.LiMovimentoeco;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItens;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItensPK;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalPK;
import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorPrestador;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorTomador;
import br.com.zalleto.nfse_nacional.model.enums.ModoPrestacaoExportacao;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.ResponsavelRetencao;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins;
import br.com.zalleto.nfse_nacional.model.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.model.enums.VinculoOperacaoBens;
import br.com.zalleto.nfse_nacional.model.enums.VinculoPartesExportacao;
import br.com.zalleto.nfse_nacional.schema.common.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoTributariaPisCofins;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.enums.TipoImunidadeIssqn;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEnderExtSimples;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.nfse.TCExigSuspensa;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribOutrosPisCofins;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribTotal;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribTotalMonet;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribTotalPercent;
import br.com.zalleto.nfse_nacional.schema.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.nfse.TCValoresNFSe;
import br.com.zalleto.nfse_nacional.services.data.LiAtivdesdoService;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.data.LiNotasubcanceladaService;
import br.com.zalleto.nfse_nacional.services.data.LiServicoNbsService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NFSeUtil;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import jakarta.annotation.PostConstruct;
import jakarta.validation.ConstraintViolationException;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class NotaFiscalRecebimentoService {

    private static final Logger log = LoggerFactory.getLogger(NotaFiscalRecebimentoService.class);

    private final IntegradorCache integradorCache;
    private final EntidadeVO beanEntidade;
    private final MovimentoService movimentoService;
    private final MobiliarioService mobiliarioService;
    private final ContribuinteService contribuinteService;
    private final UtilService utilService;
    private final LiNotafiscalService liNotafiscalService;
    private final LiAtivdesdoService liAtivdesdoService;
    private final LiNotasubcanceladaService liNotasubcanceladaService;
    private final ConfigService configService;
    private final LiServicoNbsService liServicoNbsService;

    /**
     * Local municipality code that the location fields in ignorarNota and preencherPrestador are
     * compared against. It is set once in init and stays null until then.
     */
    private String codigoCidade;

    /**
     * Runs after constructor injection. It looks up the municipality for the entity's IBGE code
     * and keeps its cdMunicipio as a string, so every later String.equals comparison matches by
     * text.
     */
    @PostConstruct
    private void init() {
        codigoCidade = String.valueOf(utilService.findMunicipio(beanEntidade.getCodigoIbge()).getCdMunicipio());
    }

    /**
     * Returns a new NSU-sorted list holding only holders whose NSU is not yet stored; the input
     * list is left unchanged. Example: holders with NSUs 5, 3 and 9 and stored NSUs 3 and 9 give
     * the sorted list 3, 5, 9, and the walk leaves only 5.
     */
    public List<NsuObjectHolder<TCNFSe>> apenasNotasNovas(final List<NsuObjectHolder<TCNFSe>> holders) {
        // Get NSUs from the holders and find which are already registered
        List<Long> nsus = holders.stream()
                .map(NsuObjectHolder::getNsu)
                .toList();

        // The returned list is sorted in place below, so it must be modifiable or sort throws
        // UnsupportedOperationException.
        List<Long> cadastrados = liNotafiscalService.nsusCadastrados(nsus);

        // Sort the registered NSUs
        cadastrados.sort(Long::compare);
        log.trace("Cadastrados com NSU: {}", cadastrados);

        // Create a sortable copy of the holders list
        ArrayList<NsuObjectHolder<TCNFSe>> holdersSorted = new ArrayList<>(holders);
        // Both lists must be in ascending order for the two-pointer walk to see every match in a
        // single pass.
        holdersSorted.sort(Comparator.comparing(NsuObjectHolder::getNsu));

        // Use two pointers to find matching NSUs and remove them
        int i = 0; // pointer for holdersSorted
        int j = 0; // pointer for cadastrados

        while (i < holdersSorted.size() && j < cadastrados.size()) {
            long nsuHolder = holdersSorted.get(i).getNsu();
            long nsuCadastrado = cadastrados.get(j);
            // Each stored NSU removes at most one holder because j advances after a match. With
            // holders 3, 3 and stored 3, one holder with NSU 3 is kept.
            if (nsuHolder == nsuCadastrado) {
                log.debug("Nota existente {}", nsuCadastrado);
                holdersSorted.remove(i);
                j++; // Move to the next cadastrado NSU
                // Don't increment i because we've removed an element
            } else if (nsuHolder > nsuCadastrado) {
                j++; // Move to the next cadastrado NSU to find a potential match
            } else {
                i++; // Move to the next holder to find a potential match
            }
        }

        return holdersSorted;
    }

    /**
     * Maps a security code (the NFS-e id without its first three characters) to the stored note
     * that will be updated in place. The service is a Spring singleton, so entries persist across
     * calls until salvarPreencherDados removes them or cleanup clears the map.
     */
    private final Map<String, LiNotafiscal> updateNotasCache = new HashMap<>();

    /**
     * Fills updateNotasCache for the given documents and removes duplicate stored notes that share
     * a security code. It must run before processLiNota, or existing notes are not found and a new
     * entity is built instead.
     */
    public void notasParaAtualizar(final List<NsuObjectHolder<TCNFSe>> holders) {
        // Drops the first three characters of the id, the same key format used by processLiNota
        // and saved as codsegurancaNfs.
        List<String> ids = holders.stream().map(h -> h.getObject().getInfNFSe().getId().substring(3)).collect(Collectors.toList());
        if (ids.isEmpty()) {
            return;
        }

        liNotafiscalService.notasCadastradasPorCodseguranca(ids).forEach(v -> {
            // Two stored notes share this security code, so one of them is deleted and the
            // survivor stays in the cache.
            if (updateNotasCache.containsKey(v.getCodsegurancaNfs())) {
                LiNotafiscal notaJaAchada = updateNotasCache.get(v.getCodsegurancaNfs());
                // Keeps the note with the lower codNfs. Example: with 10 cached and 7 found, 7
                // replaces 10 and 10 is deleted.
                if (notaJaAchada.getPk().getCodNfs() > v.getPk().getCodNfs()) {
                    // Pegue a nota menor, descarte a ja achada
                    updateNotasCache.replace(v.getCodsegurancaNfs(), v);
                    try {
                        liNotafiscalService.delete(notaJaAchada);
                    } catch (HibernateException e) {
                        // If the delete is blocked by the foreign key named in the message, the
                        // deleted candidate is still referenced by another row. The code then
                        // deletes the other note and keeps the referenced one in the cache. Any
                        // other Hibernate failure propagates.
                        if (e.getMessage().contains("FK_LI_GUIASISSNOTA_LI_NOTAFIS")) {
                            liNotafiscalService.delete(v);
                            updateNotasCache.replace(v.getCodsegurancaNfs(), notaJaAchada);
                        } else {
                            throw e;
                        }
                    }
                } else {
                    // Pegue a ja achada, descarte a atual
                    try {
                        liNotafiscalService.delete(v);
                    } catch (HibernateException e) {
                        // The same fallback applies when the current note is the referenced one:
                        // the cached note is deleted and the current note takes its place.
                        if (e.getMessage().contains("FK_LI_GUIASISSNOTA_LI_NOTAFIS")) {
                            liNotafiscalService.delete(notaJaAchada);
                            updateNotasCache.replace(v.getCodsegurancaNfs(), v);
                        } else {
                            throw e;
                        }
                    }
                }
            } else {
                log.debug("Armazenando nota em cache: {}", v.getPk());
                updateNotasCache.put(v.getCodsegurancaNfs(), v);
            }
        });
        // Ids with no stored note are only logged; processLiNota will build a new entity for them.
        ids.forEach(id -> {
            if (!updateNotasCache.containsKey(id)) {
                log.debug("Nota não presente: {}", id);
            }
        });
    }

    /**
     * Returns false, meaning keep, as soon as one link to this municipality is found, and true
     * when none is found. The checks run in this order: emission place, ISS incidence place,
     * provision place, and then, for retained ISS only, the tomador or intermediary address.
     */
    public boolean ignorarNota(NsuObjectHolder<TCNFSe> notaHolder) {
        TCNFSe nota = notaHolder.getObject();
        TCInfDPS infDPS = nota.getInfNFSe().getDPS().getInfDPS();

        // Check emission location
        String localEmissao = infDPS.getCLocEmi();
        // A null location code never equals codigoCidade, so a missing code counts as not local.
        boolean isEmitidoAqui = codigoCidade.equals(localEmissao);
        if (isEmitidoAqui) {
            return false;
        }

        // Check ISS incidence location
        String localIncidenciaIss = nota.getInfNFSe().getCLocIncid();
        boolean isIncidenteAqui = codigoCidade.equals(localIncidenciaIss);
        if (isIncidenteAqui) {
            return false;
        }

        // Check provision location
        String localPrestacao = infDPS.getServ().getLocPrest().getCLocPrestacao();
        boolean isPrestacaoAqui = codigoCidade.equals(localPrestacao);
        if (isPrestacaoAqui) {
            return false;
        }

        // Check ISSQN retention type
        TipoRetencaoISSQN tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());
        // The tomador and intermediary rules apply only when ISS is retained. For NAO_RETIDO the
        // note is ignored once the three location checks have failed.
        if (tipoRetencao != TipoRetencaoISSQN.NAO_RETIDO) {
            // Check if the taker (client) is from here
            String codigoMunicipioTomador = null;
            // Only a national address carries a municipality code; a foreign or missing address
            // leaves the code null, which never matches.
            TCEndereco endToma = infDPS.getToma().getEnd();
            if (endToma != null && endToma.getEndNac() != null) {
                codigoMunicipioTomador = endToma.getEndNac().getCMun();
            }

            boolean isTomadorDaqui = codigoCidade.equals(codigoMunicipioTomador);
            // A local tomador counts only if the tomador is the retainer. With RETIDO_TOMADOR and
            // a tomador elsewhere, the intermediary check below cannot match either, so the note
            // is ignored.
            if (tipoRetencao == TipoRetencaoISSQN.RETIDO_TOMADOR && isTomadorDaqui) {
                return false;
            }

            // Check if the intermediary is from here
            if (infDPS.getInterm() != null) {
                String codigoMunicipioIntermediario = null;
                TCEndereco endInter = infDPS.getInterm().getEnd();
                if (endInter != null && endInter.getEndNac() != null) {
                    codigoMunicipioIntermediario = endInter.getEndNac().getCMun();
                }

                boolean isIntermediarioDaqui = codigoCidade.equals(codigoMunicipioIntermediario);
                // A local intermediary counts only if the intermediary is the retainer.
                if (tipoRetencao == TipoRetencaoISSQN.RETIDO_INTERMEDIARIO && isIntermediarioDaqui) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reuses the stored note cached by notasParaAtualizar under this document's security code, or
     * builds a new one with key (1, null). Either way the entity has a LiNotafiscalNacional before
     * mapping, which the two-argument overload requires.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        LiNotafiscal liNotafiscal = updateNotasCache.get(tcnfSeHolder.getObject().getInfNFSe().getId().substring(3));
        if (liNotafiscal == null) {
            liNotafiscal = new LiNotafiscal();
            // The second key part stays null for a new note; salvarPreencherDados uses that null
            // to skip refreshing it.
            liNotafiscal.setPk(new LiNotafiscalPK(1, null));
            LiNotafiscalNacional notaNacional = new LiNotafiscalNacional();
            // The national row shares the same key object as the note.
            notaNacional.setPk(liNotafiscal.getPk());
            notaNacional.setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
            liNotafiscal.setNotaNacional(notaNacional);
        } else {
            // Reloads the cached entity from the database before its fields are overwritten by the
            // document.
            liNotafiscalService.refreshNota(liNotafiscal);
            if (liNotafiscal.getNotaNacional() == null) {
                LiNotafiscalNacional notaNacional = new LiNotafiscalNacional();
                notaNacional.setPk(liNotafiscal.getPk());
                notaNacional.setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
                liNotafiscal.setNotaNacional(notaNacional);
            }
        }

        return processLiNota(tcnfSeHolder, liNotafiscal);
    }

    /**
     * Copies the document onto the given entity and returns that same instance. The entity must
     * already hold a LiNotafiscalNacional, since later steps write to it directly. Nothing is
     * saved here; salvarPreencherDados does that.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder, LiNotafiscal liNotafiscal) {
        TCNFSe tcnfSe = tcnfSeHolder.getObject();
        TCInfDPS infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();

        TipoRetencaoISSQN tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());

        liNotafiscal.setAdnNsuNfs(tcnfSeHolder.getNsu());

        preencherTomador(liNotafiscal, infDPS.getToma());

        liNotafiscal.setStatusNfs(StatusNfs.NORMAL);

        boolean naoRetido = TipoRetencaoISSQN.NAO_RETIDO == tipoRetencao;
        // NAO_RETIDO gives NAO with no retainer. RETIDO_INTERMEDIARIO gives SIM with
        // INTERMEDIARIO, and any other retention type gives SIM with TOMADOR.
        liNotafiscal.setImpostoretidoNfs(naoRetido ? SimNao.NAO : SimNao.SIM);
        liNotafiscal.setResponsavelretencaoNfs(naoRetido
                ? null
                : TipoRetencaoISSQN.RETIDO_INTERMEDIARIO == tipoRetencao
                        ? ResponsavelRetencao.INTERMEDIARIO
                        : ResponsavelRetencao.TOMADOR);

        // Out-of-municipality ISS is NAO when the incidence code equals the entity's IBGE code as
        // text and SIM otherwise. When the code is absent the field keeps its previous value.
        if (tcnfSe.getInfNFSe().getCLocIncid() != null) {
            liNotafiscal.setIssqnforamunicipioNfs(tcnfSe.getInfNFSe().getCLocIncid().equals(beanEntidade.getCodigoIbge().toString()) ? SimNao.NAO : SimNao.SIM);
        }

        LocalDateTime dataHoraEmissao = ZalletoUtils.toDateTime(infDPS.getDhEmi());
        liNotafiscal.setDataemissaoNfs(dataHoraEmissao.toLocalDate());
        liNotafiscal.setHoraemissaoNfs(dataHoraEmissao.toLocalTime());

        // A blank or null code becomes null, and createInteger returns null for null. A
        // non-numeric code throws NumberFormatException.
        liNotafiscal.setCdMunicipioincidenciaissNfs(NumberUtils.createInteger(StringUtils.defaultIfBlank(tcnfSe.getInfNFSe().getCLocIncid(), null)));

        liNotafiscal.setCdMunicipioprestacaoNfs(NumberUtils.createInteger(StringUtils.defaultIfBlank(infDPS.getServ().getLocPrest().getCLocPrestacao(), null)));
        // When the ISO-2 country lookup returns null, as it may for a missing country, the country
        // falls back to 1058.
        liNotafiscal.setCdPaisprestacaoNfs(Optional.ofNullable(utilService.findCodBceByIso2(infDPS.getServ().getLocPrest().getCPaisPrestacao())).orElse(1058));

        // The security code and the national key are the same value, and this is the key
        // updateNotasCache is built on.
        liNotafiscal.setCodsegurancaNfs(tcnfSe.getInfNFSe().getId().substring(3));
        liNotafiscal.getNotaNacional().setChaveNfseNfn(tcnfSe.getInfNFSe().getId().substring(3));

        liNotafiscal.setDatacompeteNfs(ZalletoUtils.toDate(infDPS.getDCompet()));
        liNotafiscal.setRegimeespecialtribNfs(NFSeUtil.regimeNacionalParaNosso(tcnfSe.getInfNFSe()));

        SimNao nao;
        // NAO_OPTANTE maps to NAO and both optante kinds map to SIM. Any other value throws
        // MatchException.
        switch (SituacaoSimplesNacional.of(infDPS.getPrest().getRegTrib().getOpSimpNac())) {
            case NAO_OPTANTE:
                nao = SimNao.NAO;
                break;
            case OPTANTE_MEI, OPTANTE_MEEPP:
                nao = SimNao.SIM;
                break;
            default:
                throw new MatchException(null, null);
        }
        liNotafiscal.setOptantesimplesNfs(nao);

        checkShutdown();

        // Tax mapping writes to the national row and needs nothing set by the prestador or
        // movement steps.
        preencherTributos(tcnfSe, liNotafiscal);

        // Must run before preencherMovimento, which reads codModNfs, cadastroNfs, codCntNfs and
        // tiponotaNfs as set by preencherPrestador.
        preencherPrestador(tcnfSe, liNotafiscal);
        preencherMovimento(tcnfSe, liNotafiscal);

        // The document number is parsed as a Long; a non-numeric value throws
        // NumberFormatException.
        liNotafiscal.setNrnotaNfs(Long.valueOf(tcnfSe.getInfNFSe().getNNFSe()));

        // Series and species come from the local configuration and not from the document.
        LiConfig liconfig = configService.findConfiguracao();
        liNotafiscal.setCodSnfNfs(liconfig.getCodserienfenacCnf());
        liNotafiscal.setCodEnfNfs(liconfig.getCodespecienfeCnf());

        if (infDPS.getServ().getInfoCompl() != null) {
            liNotafiscal.setObsNfs(infDPS.getServ().getInfoCompl().getXInfComp());
        }
        checkShutdown();
        return liNotafiscal;
    }

    /**
     * Builds the dependent rows (service item, intermediary, work, event, foreign trade) and saves
     * the note. A failure from the NRONOTA trigger mentioning NSU_NOTA becomes
     * NotaExistenteException; validation failures become ZalletoException.
     */
    public void salvarPreencherDados(TCNFSe nfse, LiNotafiscal liNotafiscal) {
        try {
            checkShutdown();
            log.trace("Salvando a nota {}", liNotafiscal.getAdnNsuNfs());

            // Only a note that already has a codNfs is refreshed; a new entity from processLiNota
            // has none.
            if (liNotafiscal.getPk().getCodNfs() != null) {
                liNotafiscalService.refreshNota(liNotafiscal);
            }

            LiNotafiscalItens item = liNotafiscal.getItemServico();
            if (item == null) {
                item = new LiNotafiscalItens();
                // The item key copies the note's codNfs, which is still null for a new note at
                // this point.
                item.setPk(new LiNotafiscalItensPK(1, liNotafiscal.getPk().getCodNfs(), 1));
                item.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setItemServico(item);
            }
            preencherServico(nfse, item);

            // An intermediary row is created or updated only when the DPS names one; an existing
            // row is left untouched when it does not.
            TCInfoPessoa interm = nfse.getInfNFSe().getDPS().getInfDPS().getInterm();
            if (interm != null) {
                LiNotaintermediario intermediario = liNotafiscal.getIntermediario();
                if (intermediario == null) {
                    intermediario = new LiNotaintermediario();
                    intermediario.setPk(liNotafiscal.getPk());
                    intermediario.setLiNotafiscal(liNotafiscal);
                    liNotafiscal.setIntermediario(intermediario);
                }
                preencherIntermediario(interm, intermediario);
            }

            // Add obra preenchimento
            preencherObra(nfse, liNotafiscal.getNotaNacional());
            // Add evento preenchimento
            preencherEvento(nfse, liNotafiscal.getNotaNacional());
            // Add comercio exterior preenchimento
            preencherComercioExterior(nfse, liNotafiscal.getNotaNacional());

            // The saved instance replaces the local reference only; callers keep the entity they
            // passed in.
            liNotafiscal = liNotafiscalService.save(liNotafiscal);
            // Removing the entry means a later document with the same security code is built as a
            // new entity unless notasParaAtualizar reloads it.
            updateNotasCache.remove(liNotafiscal.getCodsegurancaNfs());

            log.debug("Processamento concluido, retornando nota {}", liNotafiscal.getAdnNsuNfs());
        } catch (ConstraintViolationException e) {
            throw new ZalletoException("Erro de validação! " + e.getConstraintViolations(), e);
        } catch (Exception e) {
            // The trigger text is searched in the exception message and in its direct cause only;
            // deeper causes are not checked. Non-matching exceptions are rethrown unchanged.
            if ((e.getMessage() != null
                    && e.getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA")
                    && e.getMessage().contains("NSU_NOTA"))
                    || (e.getCause() != null
                    && e.getCause().getMessage() != null
                    && e.getCause().getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA")
                    && e.getCause().getMessage().contains("NSU_NOTA"))) {
                throw new NotaExistenteException();
            } else {
                throw e;
            }
        }
    }

    /**
     * Copies the work site onto the national row. A work code takes priority over the address, and
     * the inscription is copied independently of both. A work block with no inscription, code or
     * address is rejected.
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
            // With no CEP the address is taken as foreign, so getEndExt must then be non-null or
            // the call fails with a NullPointerException.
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
        // This throws only when all three identifiers are null, so nothing has been written to the
        // row at that point.
        if (inscricaoObra == null && codigoObra == null && obraEnd == null) {
            throw new ZalletoException("Obra sem nenhum tipo de identificação!");
        }
    }

    /**
     * Name and dates are always copied. The event id is used when present; otherwise the address
     * is required and a missing one throws ZalletoException.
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
            // Without an id the address is the only identification, so its absence is rejected.
            if (evento.getEnd() == null) {
                throw new ZalletoException("Atividade de evento sem ID e sem endereço!");
            }
            liNotafiscalNacional.setLograEvtoNfn(evento.getEnd().getXLgr());
            liNotafiscalNacional.setNroEvtoNfn(evento.getEnd().getNro());
            liNotafiscalNacional.setComplEvtoNfn(evento.getEnd().getXCpl());
            liNotafiscalNacional.setBairroEvtoNfn(evento.getEnd().getXBairro());
            // As in preencherObra, a missing CEP means the foreign address is read and must be
            // present.
            String cep = evento.getEnd().getCEP();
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

    /**
     * Copies the foreign-trade block onto the national row; nothing is written when the DPS has
     * none.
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
        SimNao nao;
        // A blank or null mdic is stored as null, "0" as NAO and "1" as SIM; any other text throws
        // IllegalArgumentException.
        switch (StringUtils.defaultIfBlank(comExt.getMdic(), "")) {
            case "0":
                nao = SimNao.NAO;
                break;
            case "1":
                nao = SimNao.SIM;
                break;
            case "":
                nao = null;
                break;
            default:
                throw new IllegalArgumentException("0 ou 1 esperado, mas veio diferente:");
        }
        liNotafiscalNacional.setMdicComextNfn(nao);
    }

    private void preencherIntermediario(TCInfoPessoa interm, LiNotaintermediario intermediario) {
        intermediario.setNomeRazaosocialNit(interm.getXNome());
        // A non-blank CNPJ wins; otherwise the CPF is used, even if it is null.
        intermediario.setCpfCnpjNit(StringUtils.isNotBlank(interm.getCNPJ()) ? interm.getCNPJ() : interm.getCPF());
        intermediario.setFoneNit(interm.getFone());
        intermediario.setEmailNit(interm.getEmail());
        intermediario.setInscrmNit(interm.getIM());
        // Text fields are cut to 128, 10 and 60 characters so they fit their columns; truncate
        // returns null for null input.
        if (interm.getEnd() != null) {
            intermediario.setLogradouroNit(StringUtils.truncate(interm.getEnd().getXLgr(), 128));
            intermediario.setNumeroNit(StringUtils.truncate(interm.getEnd().getNro(), 10));
            intermediario.setComplementoNit(StringUtils.truncate(interm.getEnd().getXCpl(), 60));
            intermediario.setBairroNit(interm.getEnd().getXBairro());
            if (interm.getEnd().getEndNac() != null) {
                // The municipality code must parse as an Integer, and findMunicipio must return a
                // row, or this fails.
                Municipio municipio = utilService.findMunicipio(Integer.valueOf(interm.getEnd().getEndNac().getCMun()));
                intermediario.setCepNit(interm.getEnd().getEndNac().getCEP());
                intermediario.setMunicipioNit(municipio.getMunicipio());
                intermediario.setMunicipio(municipio);
                intermediario.setForapaisNit(SimNao.NAO);
            } else if (interm.getEnd().getEndExt() != null) {
                // For a foreign address the NIF replaces the CNPJ or CPF set above. When the
                // address is neither national nor foreign, the out-of-country flag is left unset.
                intermediario.setCpfCnpjNit(interm.getNIF());
                intermediario.setCdPaisNit(utilService.findCodBceByIso2(interm.getEnd().getEndExt().getCPais()));
                intermediario.setEstadoProvinciaNit(interm.getEnd().getEndExt().getXEstProvReg());
                intermediario.setMunicipioNit(interm.getEnd().getEndExt().getXCidade());
                intermediario.setForapaisNit(SimNao.SIM);
            }
        }
    }

    /**
     * Fills tax fields on the note and the national row. Missing federal or PIS/COFINS blocks are
     * replaced by empty objects, so every amount read from them becomes 0 instead of failing.
     */
    private static void preencherTributos(TCNFSe tcnfSe, LiNotafiscal notafiscal) {
        checkShutdown();
        log.trace("Preencher tributos nota {}", notafiscal.getAdnNsuNfs());
        TCInfDPS infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();

        TCTribMunicipal tribMun = infDPS.getValores().getTrib().getTribMun();

        // The process number is copied only when exigibility is suspended; parseExigibilidade then
        // gets the same block, or null.
        TCExigSuspensa exigSuspensa = tribMun.getExigSusp();
        if (exigSuspensa != null) {
            notafiscal.setProcessoexigibilidadeNfs(exigSuspensa.getNProcesso());
        }

        TributacaoIssqn tribIssqn = TributacaoIssqn.of(tribMun.getTribISSQN());
        notafiscal.setExigibilidadeissNfs(NFSeUtil.parseExigibilidade(tribIssqn, exigSuspensa));

        TCInfoValores valoresDps = infDPS.getValores();

        // Trib. Fed
        TCTribFederal tribFed = valoresDps.getTrib().getTribFed();
        if (tribFed == null) {
            tribFed = new TCTribFederal();
        }
        notafiscal.setValorcsllNfs(NumberUtils.toDouble(tribFed.getVRetCSLL()));
        notafiscal.setValorirrfNfs(NumberUtils.toDouble(tribFed.getVRetIRRF()));
        TCTribOutrosPisCofins piscofins = tribFed.getPiscofins();
        if (piscofins == null) {
            piscofins = new TCTribOutrosPisCofins();
        }
        notafiscal.setBasecalculopisNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setAliquotapisNfs(NumberUtils.toDouble(piscofins.getPAliqPis()));
        notafiscal.setValorpisNfs(NumberUtils.toDouble(piscofins.getVPis()));
        // The PIS and COFINS incidence flags are only ever set to SIM here, and only for amounts
        // above 0. Otherwise they keep their previous value.
        if (notafiscal.getValorpisNfs() > 0d) {
            notafiscal.setIncidePisNfs(SimNao.SIM);
        }
        // PIS and COFINS share a single calculation base from the document.
        notafiscal.setBasecalculocofinsNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setAliquotacofinsNfs(NumberUtils.toDouble(piscofins.getPAliqCofins()));
        notafiscal.setValorcofinsNfs(NumberUtils.toDouble(piscofins.getVCofins()));
        if (notafiscal.getValorcofinsNfs() > 0d) {
            notafiscal.setIncideCofinsNfs(SimNao.SIM);
        }

        // ISS comes from the NFS-e totals, not the DPS values used for the other taxes.
        TCValoresNFSe valoresNFSe = tcnfSe.getInfNFSe().getValores();
        notafiscal.setValorissNfs(NumberUtils.toDouble(valoresNFSe.getVISSQN()));

        // Valor Aprox. Tributos
        TCTribTotal tottrib = valoresDps.getTrib().getTotTrib();
        TCTribTotalPercent ptottrib = tottrib.getPTotTrib();
        TCTribTotalMonet vtottrib = tottrib.getVTotTrib();
        // The approximate-tax text is built only when both the percentages and the amounts are
        // present. Each number prints with two decimals using the Constants.PT_BR locale.
        if (ptottrib != null && vtottrib != null) {
            notafiscal.setValorTributosNfs(
                    String.format(Constants.PT_BR, "Val. Aprox. Tributos: Federal (%.2f%%) R$%.2f Estadual (%.2f%%) R$%.2f Municipal (%.2f%%) R$%.2f",
                            NumberUtils.toDouble(ptottrib.getPTotTribFed()),
                            NumberUtils.toDouble(vtottrib.getVTotTribFed()),
                            NumberUtils.toDouble(ptottrib.getPTotTribEst()),
                            NumberUtils.toDouble(vtottrib.getVTotTribEst()),
                            NumberUtils.toDouble(ptottrib.getPTotTribMun()),
                            NumberUtils.toDouble(vtottrib.getVTotTribMun())
                    )
            );
        }

        // These codes come from the PIS/COFINS block, so they are read from the empty placeholder
        // when the document has none.
        notafiscal.getNotaNacional().setTpImunidadeNfn(TipoImunidadeIssqn.of(tribMun.getTpImunidade()));
        notafiscal.getNotaNacional().setSitTribPiscofinsNfn(SituacaoTributariaPisCofins.of(piscofins.getCST()));
        notafiscal.getNotaNacional().setTpRetPiscofinsNfn(TipoRetencaoPisCofins.of(piscofins.getTpRetPisCofins()));
    }

    /**
     * Fills the single service item from the DPS. This covers the rate, deduction, activity,
     * discounts, amounts and NBS code.
     */
    private void preencherServico(TCNFSe tcnfSe, LiNotafiscalItens item) {
        log.trace("Preenchendo servico {}", item.getPk());
        TCServ tcServ = tcnfSe.getInfNFSe().getDPS().getInfDPS().getServ();
        TCInfoValores valoresDps = tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores();

        // The applied rate from the NFS-e totals takes priority. The DPS municipal rate is the
        // fallback, and it becomes 0 when it is missing as well.
        Double aliq = NumberUtils.createDouble(tcnfSe.getInfNFSe().getValores().getPAliqAplic());
        double aliquota = aliq != null
                ? aliq
                : NumberUtils.toDouble(valoresDps.getTrib().getTribMun().getPAliq());

        item.setAliquotaNfi(aliquota);
        // Without a deduction block the deduction is 0.
        item.setDeducaobaseNfi(valoresDps.getVDedRed() != null
                ? NumberUtils.toDouble(valoresDps.getVDedRed().getVDR())
                : 0D);

        String cTribNac = tcServ.getCServ().getCTribNac();

        LiAtivdesdo liAtivdesdo = liAtivdesdoService.findByCodigoTributacao(cTribNac);
        // Retries with the code reformatted from characters 0–1 and 2–3, e.g. "140201" becomes
        // "14.02". The code needs at least four characters, or substring throws. The error message
        // shows the reformatted code.
        if (liAtivdesdo == null) {
            cTribNac = cTribNac.substring(0, 2) + "." + cTribNac.substring(2, 4);
            liAtivdesdo = liAtivdesdoService.findByCodigoTributacao(cTribNac);
            if (liAtivdesdo == null) {
                throw new ZalletoException("Atividade não encontrada para o código " + cTribNac);
            }
        }
        item.setCodAtvNfi(liAtivdesdo.getPk().getCodAtvAtd());
        item.setCodAtdNfi(liAtivdesdo.getPk().getCodAtd());
        item.setDescatvLc116Nfi(liAtivdesdo.getDescativAtd());
        item.setCodleiLc116Nfi(liAtivdesdo.getCodleiAtd());

        item.setDescriNfi(tcServ.getCServ().getXDescServ());

        TCVDescCondIncond desconto = valoresDps.getVDescCondIncond();
        // Both discounts are 0 when the DPS has no discount block.
        double descontoCond = desconto != null ? NumberUtils.toDouble(desconto.getVDescCond()) : 0d;
        item.setDesccondicionalNfi(descontoCond);
        double descontoIncond = desconto != null ? NumberUtils.toDouble(desconto.getVDescIncond()) : 0d;
        item.setDescincondicionalNfi(descontoIncond);

        // Each note is stored as one unit of one item. Value and unit price both equal the service
        // value, so quantity times unit price equals the value.
        item.setMedidaNfi("UN");
        item.setQuantidadeNfi(1D);
        item.setValorincentivoNfi(0D);
        item.setValorNfi(NumberUtils.toDouble(valoresDps.getVServPrest().getVServ()));
        item.setVlrUnitarioNfi(NumberUtils.toDouble(valoresDps.getVServPrest().getVServ()));
        // The NBS entity is looked up only when the document has an NBS code.
        if (tcServ.getCServ().getCNBS() != null) {
            item.setLiServicoNbs(liServicoNbsService.findByCodigo(tcServ.getCServ().getCNBS()));
        }

        checkShutdown();
    }

    /**
     * Links the note to an economic movement for its emission date, modality, register and
     * contributor. It depends on preencherPrestador having set those fields first.
     */
    private void preencherMovimento(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
        checkShutdown();
        log.trace("Preencher movimento {}", liNotafiscal.getAdnNsuNfs());
        // The origin comes from the document status: AVULSA for a standalone NFS-e and
        // CONVENCIONAL for everything else.
        OrigemMovimento origem = SituacaoNfse.of(tcnfSe.getInfNFSe().getCStat()) == SituacaoNfse.NFSE_AVULSA
                ? OrigemMovimento.AVULSA
                : OrigemMovimento.CONVENCIONAL;
        // A declared or out-of-municipality prestador overrides the status-based origin, including
        // AVULSA.
        if (liNotafiscal.getTiponotaNfs() == TipoNota.DEC_PRESTADOR
                || liNotafiscal.getTiponotaNfs() == TipoNota.PRESTADOR_OUTRO_MUNICIPIO) {
            origem = OrigemMovimento.PRESTADOR_COMPLETA;
        }
        final OrigemMovimento constOrigem = origem;
        LiMovimentoeco liMovimentoeco = movimentoService.recuperarMovimento(
                ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDPS().getInfDPS().getDhEmi()).toLocalDate(),
                liNotafiscal.getCodModNfs(),
                liNotafiscal.getCadastroNfs(),
                liNotafiscal.getCodCntNfs(),
                constOrigem
        );
        // Only the movement's key is kept on the note.
        liNotafiscal.setCodMecNfs(liMovimentoeco.getLiMovimentoecoPK().getCodMec());
    }

    /**
     * Fills the prestador side of the note. An existing mobil register is used when one is found.
     * Otherwise the contributor is synced and the note is classified as out-of-municipality,
     * standalone, or a new local mobil created from the document.
     */
    private void preencherPrestador(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
        checkShutdown();
        log.trace("Preencher prestador {}", liNotafiscal.getAdnNsuNfs());
        TCInfNFSe infNFSe = tcnfSe.getInfNFSe();
        TCInfoPrestador prest = infNFSe.getDPS().getInfDPS().getPrest();
        TipoEmitenteDPS tipoEmitente = TipoEmitenteDPS.of(infNFSe.getDPS().getInfDPS().getTpEmit());
        // The foreign province is copied only when the DPS was issued by someone other than the
        // prestador.
        if (tipoEmitente != TipoEmitenteDPS.PRESTADOR && prest.getEnd() != null && prest.getEnd().getEndExt() != null) {
            liNotafiscal.getNotaNacional().setProvextPrestNfn(prest.getEnd().getEndExt().getXEstProvReg());
        }

        // Looks up the mobil register by CNPJ and, if found, fills the note with modality 2 and
        // NOTA_CONVENCIONAL. The supplier is reused after a mobil is created so both paths fill
        // the same fields.
        Supplier<Boolean> preencher = () -> {
            checkShutdown();
            log.trace("Preenchimento mobiliario para nota {}", liNotafiscal.getAdnNsuNfs());

            // When the prestador issued the DPS, the emitter's CNPJ is used; otherwise the CNPJ in
            // the prestador block is used.
            String documento = tipoEmitente == TipoEmitenteDPS.PRESTADOR
                    ? infNFSe.getEmit().getCNPJ()
                    : prest.getCNPJ();
            Optional<LiMobil> optMobil = mobiliarioService.recuperarEmpresa(documento);
            if (optMobil.isPresent()) {
                log.debug("Mobiliario found, preenchendo para nota {}", liNotafiscal.getAdnNsuNfs());
                LiMobil mobil = optMobil.get();
                liNotafiscal.setCadastroNfs(mobil.getLiMobilPK().getCodMbl());
                liNotafiscal.setCodCntNfs(mobil.getCodCntMbl());
                liNotafiscal.setCodModNfs(2);
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_CONVENCIONAL);
                liNotafiscal.setTipoissNfs(mobil.getTipoissMbl());
                return true;
            }

            return false;
        };
        try {
            if (preencher.get()) {
                return;
            }
            checkShutdown();

            GrContribuintes cont = contribuinteService.syncContribuinte(prest, infNFSe.getEmit());

            // The municipality stays null when the prestador has no national address, which then
            // counts as another municipality.
            String codigoMunicipio = null;
            if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
                codigoMunicipio = infNFSe.getEmit().getEnderNac().getCMun();
            } else if (prest.getEnd() != null && prest.getEnd().getEndNac() != null) {
                codigoMunicipio = prest.getEnd().getEndNac().getCMun();
            }

            boolean podeSalvarMobil = utilService.getServicosWebCanSaveMobil();
            // A prestador is treated as out-of-municipality when its municipality differs or when
            // saving mobil registers is disabled. Example: a local prestador with saving disabled
            // lands here and gets NOTA_CONVENCIONAL.
            boolean isPrestadoraDeOutroMunicipio = !codigoCidade.equals(codigoMunicipio) || !podeSalvarMobil;

            if (isPrestadoraDeOutroMunicipio) {
                log.debug("Sem mobil. Prestador de outro municipio: tipo nota PRESTADOR_OUTRO_MUNICIPIO");
                liNotafiscal.setCadastroNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodCntNfs(cont.getGrContribuintesPK().getCodCnt());
                // Notes without a mobil use the contributor code for both register fields and
                // modality 5, and the CNPJ is marked so no mobil is saved for it.
                liNotafiscal.setCodModNfs(5);
                liNotafiscal.setTiponotaNfs(!podeSalvarMobil ? TipoNota.NOTA_CONVENCIONAL : TipoNota.PRESTADOR_OUTRO_MUNICIPIO);
                mobiliarioService.markDontSave(cont.getCnpjCnt());
            } else {
                // A standalone NFS-e, or a prestador with no CNPJ, is recorded as NOTA_AVULSA
                // instead of creating a mobil.
                if (SituacaoNfse.of(infNFSe.getCStat()) == SituacaoNfse.NFSE_AVULSA || StringUtils.isBlank(prest.getCNPJ())) {
                    log.trace("Sem mobil. Situacao da nota NFSE_AVULSA. Tipo nota NOTA_AVULSA.");
                    liNotafiscal.setCadastroNfs(cont.getGrContribuintesPK().getCodCnt());
                    liNotafiscal.setCodCntNfs(cont.getGrContribuintesPK().getCodCnt());
                    liNotafiscal.setCodModNfs(5);
                    liNotafiscal.setTiponotaNfs(TipoNota.NOTA_AVULSA);
                    mobiliarioService.markDontSave(cont.getCnpjCnt());
                } else {
                    checkShutdown();
                    log.trace("Salvando mobil para cnt {} em nota {}", cont.getCnpjCnt(), liNotafiscal.getAdnNsuNfs());
                    // After saving the mobil from the document, the lookup must now succeed; if it
                    // still finds nothing, the note is rejected.
                    mobiliarioService.saveMobiliarioFromNota(prest, cont);

                    if (!preencher.get()) {
                        throw new ZalletoException("Não foi possível preencher o prestador");
                    }
                }
            }
        } catch (ConstraintViolationException e) {
            // Only validation failures are wrapped; ShutdownSignalException and other errors
            // propagate.
            throw new ZalletoException("Erro de validação! " + e.getConstraintViolations(), e);
        }
    }

    /**
     * Copies the tomador onto the note, and does nothing when the DPS has no tomador. Address
     * fields are written only when an address exists.
     */
    private void preencherTomador(LiNotafiscal liNotafiscal, TCInfoPessoa tomador) {
        if (tomador == null) {
            return;
        }

        log.trace("Preencher tomador");
        // A non-blank CNPJ wins over the CPF; a national address with a NIF overrides both below.
        liNotafiscal.setCpfCnpjNfs(StringUtils.isNotBlank(tomador.getCNPJ()) ? tomador.getCNPJ() : tomador.getCPF());
        liNotafiscal.setNomeRazaosocialNfs(tomador.getXNome());
        liNotafiscal.setEmailNfs(tomador.getEmail());

        String fone = tomador.getFone();
        // A phone of 15 or more characters is dropped and the previous value is kept.
        if (fone != null && fone.length() < 15) {
            liNotafiscal.setFoneNfs(fone);
        }

        liNotafiscal.setInscrmNfs(tomador.getIM());

        if (tomador.getEnd() == null) {
            return;
        }
        log.trace("Preencher tomador endereco");
        // A foreign address sets the city, province, postal code and ISO-2 country. Everything
        // else is treated as national, so getEndNac must be non-null there.
        TCEnderExt tcEnderExt = tomador.getEnd().getEndExt();
        if (tcEnderExt != null) {
            log.trace("Tomador endereco exterior");
            liNotafiscal.setMunicipioNfs(tcEnderExt.getXCidade());
            liNotafiscal.setEstadoProvinciaNfs(tcEnderExt.getXEstProvReg());
            liNotafiscal.setCepNfs(tcEnderExt.getCEndPost());
            liNotafiscal.setCdPaistomadorNfs(utilService.findCodBceByIso2(tcEnderExt.getCPais()));
            liNotafiscal.setTomadorforapaisNfs(SimNao.SIM);
        } else {
            if (tomador.getNIF() != null) {
                liNotafiscal.setCpfCnpjNfs(tomador.getNIF());
            }
            liNotafiscal.setCepNfs(tomador.getEnd().getEndNac().getCEP());
            // The municipality code is parsed only when present; a non-numeric value throws
            // NumberFormatException.
            liNotafiscal.setCdMunicipiotomadorNfs(
                    Objects.nonNull(tomador.getEnd().getEndNac().getCMun()) ? Integer.valueOf(tomador.getEnd().getEndNac().getCMun()) : null
            );
            liNotafiscal.setLogradouroNfs(tomador.getEnd().getXLgr());
            liNotafiscal.setNumeroNfs(StringUtils.truncate(tomador.getEnd().getNro(), 10));
            liNotafiscal.setComplementoNfs(StringUtils.truncate(tomador.getEnd().getXCpl(), 60));
            liNotafiscal.setBairroNfs(tomador.getEnd().getXBairro());
            // National tomadores always get country 1058 and NAO for out-of-country.
            liNotafiscal.setCdPaistomadorNfs(1058);
            liNotafiscal.setTomadorforapaisNfs(SimNao.NAO);
        }

    }

    /**
     * Records a cancellation or substitution against the stored note with the given key. It does
     * nothing when no note exists or the note is already CANCELADA or SUBSTITUIDA, so repeated
     * events are skipped.
     */
    public void saveCancelamento(String chaveNotaCancelada, LiNotasubcancelada cancelamento, StatusNfs statusNfs) {
        checkShutdown();
        Optional<LiNotafiscal> optNota = liNotafiscalService.findNotaByChave(chaveNotaCancelada);
        if (optNota.isPresent()) {
            LiNotafiscal linota = optNota.get();
            if (linota.getStatusNfs() == StatusNfs.CANCELADA || linota.getStatusNfs() == StatusNfs.SUBSTITUIDA) {
                log.debug("Nota de chave {} já cancelada", chaveNotaCancelada);
                return;
            }

            // The cancellation row takes the note's company and note code as its key.
            cancelamento.setPk(new LiNotafiscalPK(linota.getPk().getCodEmpNfs(), linota.getPk().getCodNfs()));
            log.debug("Salvando LiNotasubcancelada: {}", cancelamento.getPk());
            // The cancellation row is merged before the note's status changes, then the note is
            // saved with the given status.
            liNotasubcanceladaService.merge(cancelamento);

            linota.setStatusNfs(statusNfs);
            liNotafiscalService.save(linota);
        }
    }

    /**
     * Re-maps and re-saves the note stored under the holder's NSU, and returns the mapped entity
     * rather than the instance returned by save. When no note has that NSU, it re-queues the
     * holder with an incremented trial count and throws IllegalStateException.
     */
    public LiNotafiscal atualizarNotaExistente(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        return liNotafiscalService.findNotaByNsu(tcnfSeHolder.getNsu()).map(nota -> {
            // The stored entity must already carry its national row, because the two-argument
            // overload writes to it without creating one.
            nota = processLiNota(tcnfSeHolder, nota);
            salvarPreencherDados(tcnfSeHolder.getObject(), nota);
            return nota;
        }).orElseThrow(() -> {
            log.warn("Nota já existente: {}", tcnfSeHolder.getNsu());
            integradorCache.addNota(tcnfSeHolder.incrementTrial());
            return new IllegalStateException("Nota lançou erro no cadastro por já existir, mas não foi encontrada no banco");
        });
    }

    /**
     * Throws ShutdownSignalException once ShutdownHook reports that shutdown has started. Work
     * stops at the next call, without cleanup of the entity being built.
     */
    private static void checkShutdown() {
        if (ShutdownHook.shutdownInitiaded.get()) {
            throw new ShutdownSignalException();
        }
    }

    /**
     * Clears the mobil cache, the utility database state and updateNotasCache. Until
     * notasParaAtualizar runs again, processLiNota builds new entities for every document.
     */
    public void cleanup() {
        mobiliarioService.cleanupCache();
        utilService.cleanDbAccess();
        updateNotasCache.clear();
    }

    /**
     * Receives all collaborators through constructor injection. codigoCidade is not set here but
     * in init, after construction.
     */
    public NotaFiscalRecebimentoService(
            final IntegradorCache integradorCache,
            final EntidadeVO beanEntidade,
            final MovimentoService movimentoService,
            final MobiliarioService mobiliarioService,
            final ContribuinteService contribuinteService,
            final UtilService utilService,
            final LiNotafiscalService liNotafiscalService,
            final LiAtivdesdoService liAtivdesdoService,
            final LiNotasubcanceladaService liNotasubcanceladaService,
            final ConfigService configService,
            final LiServicoNbsService liServicoNbsService
    ) {
        this.integradorCache = integradorCache;
        this.beanEntidade = beanEntidade;
        this.movimentoService = movimentoService;
        this.mobiliarioService = mobiliarioService;
        this.contribuinteService = contribuinteService;
        this.utilService = utilService;
        this.liNotafiscalService = liNotafiscalService;
        this.liAtivdesdoService = liAtivdesdoService;
        this.liNotasubcanceladaService = liNotasubcanceladaService;
        this.configService = configService;
        this.liServicoNbsService = liServicoNbsService;
    }
}
