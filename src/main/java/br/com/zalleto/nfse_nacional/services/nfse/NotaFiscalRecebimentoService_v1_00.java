/*
 * Turns a national NFS-e received under an NSU into the local LiNotafiscal entity graph and stores
 * it. ignorarNota and isNotaIncidente compare the note's emission, incidence, service and
 * retention locations with the city code from the injected NFSeRecebimentoService to decide
 * whether the note concerns this municipality. Import takes two calls in order. First,
 * processLiNota picks a new or cached entity and fills the header, tax, provider-registration and
 * movement fields. Then salvarPreencherDados builds the item, provider, intermediary, deduction,
 * work, event and foreign-trade data, saves the graph and drops the key from the shared
 * updateNotasCache. atualizarNotaExistente repeats both steps for a note already stored under the
 * same NSU, and checkShutdown aborts any step with ShutdownSignalException once shutdown has
 * begun.
 */
package br.com.zalleto.nfse_nacional.services.nfse;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.config.ShutdownHook;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaExistenteException;
import br.com.zalleto.nfse_nacional.exception.ShutdownSignalException;
import br.com.zalleto.nfse_nacional.model.LiNotaPrestador;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalDocdedred;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalDocdedredPK;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItens;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItensPK;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalPK;
import br.com.zalleto.nfse_nacional.model.LiNotaintermediario;
import br.com.zalleto.nfse_nacional.model.enums.AliquotaSimplesNacional;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorPrestador;
import br.com.zalleto.nfse_nacional.model.enums.MecanismoComercioExteriorTomador;
import br.com.zalleto.nfse_nacional.model.enums.ModoPrestacaoExportacao;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.ResponsavelRetencao;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoBeneficio;
import br.com.zalleto.nfse_nacional.model.enums.TipoIss;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.model.enums.TipoRetencaoPisCofins;
import br.com.zalleto.nfse_nacional.model.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.model.enums.VinculoOperacaoBens;
import br.com.zalleto.nfse_nacional.model.enums.VinculoPartesExportacao;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeApuracaoSimples;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoTributariaPisCofins;
import br.com.zalleto.nfse_nacional.schema.enums.TipoAmbiente;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.enums.TipoImunidadeIssqn;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderNac;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribOutrosPisCofins;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribTotalMonet;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribTotalPercent;
import br.com.zalleto.nfse_nacional.services.ConfigService;
import br.com.zalleto.nfse_nacional.services.ContribuinteService;
import br.com.zalleto.nfse_nacional.services.MobiliarioService;
import br.com.zalleto.nfse_nacional.services.MovimentoService;
import br.com.zalleto.nfse_nacional.services.UtilService;
import br.com.zalleto.nfse_nacional.services.data.LiAtivdesdoService;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.data.LiServicoNbsService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NFSeUtil;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import jakarta.validation.ConstraintViolationException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.stereotype.Service;

/**
 * Spring service whose constructor Lombok generates from the final fields below. The class keeps
 * no mutable state of its own; everything it reads or changes lives in the injected services, the
 * entities passed in, or the shared cache and city code reached through NFSeRecebimentoService.
 */
@Service
@RequiredArgsConstructor
@Slf4j
public class NotaFiscalRecebimentoService_v1_00 {

    private final MovimentoService movimentoService;
    private final MobiliarioService mobiliarioService;
    private final ContribuinteService contribuinteService;
    private final UtilService utilService;
    private final LiNotafiscalService liNotafiscalService;
    private final LiAtivdesdoService liAtivdesdoService;
    private final ConfigService configService;
    private final LiServicoNbsService liServicoNbsService;
    /**
     * The field has the same name as its type, and Java resolves a simple name to a variable
     * before a type. So every NFSeRecebimentoService.getCodigoCidade(), updateNotasCache and
     * beanEntidade reference in this class goes through this injected field.
     */
    private final NFSeRecebimentoService NFSeRecebimentoService;

    /**
     * Returns false (keep) as soon as the note was emitted, is taxed, or was performed in this
     * city. Otherwise retention decides: a non-retained note is skipped, and a retained one is
     * kept only when the retaining party is located here. Example: emitted, taxed and performed
     * elsewhere, RETIDO_TOMADOR, and the taker's endNac cMun equals the city code, so the method
     * returns false and the note is imported.
     */
    public boolean ignorarNota(NsuObjectHolder<TCNFSe> notaHolder) {
        final var nota = notaHolder.getObject();

        // Verificar emissão
        // Se foi emitido aqui, não ignorar
        final var infDPS = nota.getInfNFSe().getDPS().getInfDPS();
        // The location codes are passed as the equals argument, so an absent value compares
        // unequal instead of throwing, and the check simply falls through to the next one.
        final var localEmissao = infDPS.getCLocEmi();
        final var isEmitidoAqui = NFSeRecebimentoService.getCodigoCidade().equals(localEmissao);
        if (isEmitidoAqui) {
            return false;
        }

        // Verificar incidência
        // Se foi incidido aqui, não ignorar
        final var localIncidenciaIss = nota.getInfNFSe().getCLocIncid();
        final var isIncidenteAqui = NFSeRecebimentoService.getCodigoCidade().equals(localIncidenciaIss);
        if (isIncidenteAqui) {
            return false;
        }

        // Verificar local de prestação
        final var localPrestacao = infDPS.getServ().getLocPrest().getCLocPrestacao();
        final var isPrestacaoAqui = NFSeRecebimentoService.getCodigoCidade().equals(localPrestacao);
        if (isPrestacaoAqui) {
            return false;
        }

        // Se não foi incidido, prestado ou emitido aqui, verificar retenção
        final var tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());
        // From here on all three location checks have failed, so only ISS withheld by a local
        // party can still make the note relevant.
        if (tipoRetencao == TipoRetencaoISSQN.NAO_RETIDO) {
            // Não foi retido, ignorar
            return true;
        }

        // Stays null when the taker has no address or only a foreign one, so isTomadorDaqui is
        // false and a taker-retained note is then skipped.
        String codigoMunicipioTomador = null;
        final var endToma = infDPS.getToma().getEnd();
        if (endToma != null && endToma.getEndNac() != null) {
            codigoMunicipioTomador = endToma.getEndNac().getCMun();
        }
        final var isTomadorDaqui = NFSeRecebimentoService.getCodigoCidade().equals(codigoMunicipioTomador);
        // A taker-retained note never looks at the intermediary. It is decided entirely by the
        // taker's municipality.
        if (tipoRetencao == TipoRetencaoISSQN.RETIDO_TOMADOR) {
            // Foi retido pelo tomador
            if (isTomadorDaqui) {
                // Tomador é daqui, não ignorar
                return false;
            }
            return true;
        }

        // Reached only for retention types other than NAO_RETIDO and RETIDO_TOMADOR. Without an
        // intermediary block no local withholding party exists.
        if (infDPS.getInterm() == null) {
            // Sem intermediário, ignorando a nota.
            return true;
        }

        // Chega aqui se a retenção não foi pelo tomador e há intermediário
        String codigoMunicipioIntermediario = null;
        final var endInter = infDPS.getInterm().getEnd();
        if (endInter != null && endInter.getEndNac() != null) {
            codigoMunicipioIntermediario = endInter.getEndNac().getCMun();
        }
        final var isIntermediarioDaqui = NFSeRecebimentoService.getCodigoCidade().equals(codigoMunicipioIntermediario);
        // Any retention type besides RETIDO_INTERMEDIARIO falls through to the final return true,
        // so it is skipped even with a local intermediary.
        if (tipoRetencao == TipoRetencaoISSQN.RETIDO_INTERMEDIARIO) {
            if (isIntermediarioDaqui) {
                // Foi retido por um intermediário daqui
                return false;
            }
            // Intermediário não é daqui, não importar
            return true;
        }
        // Não é por qualquer outro tipo de retenção
        return true;
    }

    /**
     * Repeats only the incidence test from ignorarNota: true when cLocIncid equals this city's
     * code, false for a different or absent code.
     */
    public boolean isNotaIncidente(NsuObjectHolder<TCNFSe> notaHolder) {
        final var nota = notaHolder.getObject();

        final var localIncidenciaIss = nota.getInfNFSe().getCLocIncid();
        return NFSeRecebimentoService.getCodigoCidade().equals(localIncidenciaIss);
    }

    /**
     * Chooses the entity to fill before delegating to the two-argument overload. The lookup key is
     * the infNFSe Id without its first three characters, the same value later stored in
     * codsegurancaNfs and removed from updateNotasCache after saving. A cached key whose note is
     * not found in the database falls back to a fresh entity, just like an uncached key.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        LiNotafiscal liNotafiscal;
        final var contains = NFSeRecebimentoService.updateNotasCache.contains(tcnfSeHolder.getObject().getInfNFSe().getId().substring(3));
        if (contains) {
            final var opt = liNotafiscalService.findNotaByChave(tcnfSeHolder.getObject().getInfNFSe().getId().substring(3));
            if (opt.isEmpty()) {
                liNotafiscal = novaNota();
            } else {
                liNotafiscal = opt.get();
                // A stored note may lack its national record, so the record is created first, then
                // its send status and layout version are reset as for a new note.
                garantirNotaNacional(liNotafiscal);
                liNotafiscal.getNotaNacional().setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
                liNotafiscal.getNotaNacional().setVersaoLayoutNfn("1.00");
            }
        } else {
            liNotafiscal = novaNota();
        }
        return processLiNota(tcnfSeHolder, liNotafiscal);
    }

    /** Cria uma nova nota já com o registro nacional associado. */
    private static LiNotafiscal novaNota() {
        final var liNotafiscal = new LiNotafiscal();
        liNotafiscal.setPk(new LiNotafiscalPK(1, null));
        final var notaNacional = new LiNotafiscalNacional();
        notaNacional.setPk(liNotafiscal.getPk());
        notaNacional.setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
        notaNacional.setVersaoLayoutNfn("1.00");
        liNotafiscal.setNotaNacional(notaNacional);
        return liNotafiscal;
    }

    /** Notas existentes podem não ter linha em LI_NOTAFISCAL_NACIONAL;
     * cria o registro nacional antes de preencher os campos NFSe Nacional. */
    private static void garantirNotaNacional(LiNotafiscal liNotafiscal) {
        if (liNotafiscal.getNotaNacional() != null) {
            return;
        }

        log.warn("Nota {} sem registro em LI_NOTAFISCAL_NACIONAL: criando o registro nacional", liNotafiscal.getPk());
        final var notaNacional = new LiNotafiscalNacional();
        notaNacional.setPk(liNotafiscal.getPk());
        notaNacional.setStatusEnvioNac(StatusEnvioNotaNacional.IMPORTADA);
        notaNacional.setVersaoLayoutNfn("1.00");
        liNotafiscal.setNotaNacional(notaNacional);
    }

    /**
     * Fills the header of a new or stored note. Order matters: preencherPrestador sets
     * cadastroNfs, codCntNfs, codModNfs and tiponotaNfs, and preencherMovimento reads exactly
     * those fields to find the movement. So the two calls must keep this sequence. Returns the
     * same instance it received.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSe> tcnfSeHolder, LiNotafiscal liNotafiscal) {
        garantirNotaNacional(liNotafiscal);
        final var tcnfSe = tcnfSeHolder.getObject();

        final var infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();
        final var tipoRetencao = TipoRetencaoISSQN.of(infDPS.getValores().getTrib().getTribMun().getTpRetISSQN());

        // The NSU identifies the note in every trace log below, and atualizarNotaExistente later
        // finds stored notes by this value.
        liNotafiscal.setAdnNsuNfs(tcnfSeHolder.getNsu());

        preencherTomador(liNotafiscal, infDPS.getToma());

        // Only defaulted when empty, so a stored note that is re-imported keeps whatever status it
        // already had.
        if (liNotafiscal.getStatusNfs() == null) {
            liNotafiscal.setStatusNfs(StatusNfs.NORMAL);
        }

        // NAO_RETIDO gives NAO with no responsible party. RETIDO_INTERMEDIARIO gives
        // INTERMEDIARIO, and every other retention type, such as RETIDO_TOMADOR, gives TOMADOR.
        final var naoRetido = TipoRetencaoISSQN.NAO_RETIDO == tipoRetencao;
        liNotafiscal.setImpostoretidoNfs(naoRetido ? SimNao.NAO : SimNao.SIM);
        liNotafiscal.setResponsavelretencaoNfs(naoRetido ?
                null :
                (TipoRetencaoISSQN.RETIDO_INTERMEDIARIO == tipoRetencao ? ResponsavelRetencao.INTERMEDIARIO : ResponsavelRetencao.TOMADOR));

        // Compares against the IBGE code of beanEntidade as a string: equal means NAO (ISS due
        // here), different means SIM. An absent cLocIncid leaves the flag unchanged.
        if (tcnfSe.getInfNFSe().getCLocIncid() != null) {
            liNotafiscal.setIssqnforamunicipioNfs(tcnfSe.getInfNFSe().getCLocIncid().equals(NFSeRecebimentoService.beanEntidade.getCodigoIbge().toString()) ? SimNao.NAO : SimNao.SIM);
        }

        // Json: nfse.DPS.infDPS.subst.chSubstda - substituição nativa da nota
        if (tcnfSe.getInfNFSe().getDPS().getInfDPS().getSubst() != null) {
            // Stores the key of the replaced note only when the DPS declares a substitution.
            // Otherwise any earlier value on a stored note stays.
            liNotafiscal.getNotaNacional().setChSubstdaNfn(tcnfSe.getInfNFSe().getDPS().getInfDPS().getSubst().getChSubstda());
        }

        // Json: nfse.DPS.infDPS.dhEmi
        final var dataHoraEmissao = ZalletoUtils.toDateTime(infDPS.getDhEmi());
        liNotafiscal.setDataemissaorpsNfs(dataHoraEmissao);
        // Json: nfse.DPS.infDPS.nDPS
        liNotafiscal.getNotaNacional().setNumerodpsNfn(Long.valueOf(infDPS.getNDPS()));
        // Json: nfse.DPS.infDPS.serie
        liNotafiscal.setSerierpsNfs(infDPS.getSerie());

        // Json: nfse.infNFSe.dhProc
        final var dataHoraProcessamento = ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDhProc());
        liNotafiscal.setDataemissaoNfs(dataHoraProcessamento.toLocalDate());
        liNotafiscal.setHoraemissaoNfs(dataHoraProcessamento.toLocalTime());

        // Json: nfse.infNFSe.valores.vLiq
        liNotafiscal.getNotaNacional().setValorLiquidoInformadoNfn(NumberUtils.createDouble(tcnfSe.getInfNFSe().getValores().getVLiq()));
        // Json: nfse.DPS.infDPS.cLocEmi
        liNotafiscal.getNotaNacional().setMunicipioEmissao(utilService.findMunicipio(Integer.valueOf(tcnfSe.getInfNFSe().getDPS().getInfDPS().getCLocEmi())));
        // Json: nfse.infNFSe.cLocIncid
        liNotafiscal.setCdMunicipioincidenciaissNfs(NumberUtils.createInteger(StringUtils.defaultIfBlank(tcnfSe.getInfNFSe().getCLocIncid(), null)));
        // Json: nfse.DPS.infDPS.serv.locPrest.cLocPrestacao
        liNotafiscal.setCdMunicipioprestacaoNfs(NumberUtils.createInteger(StringUtils.defaultIfBlank(infDPS.getServ().getLocPrest().getCLocPrestacao(), null)));
        // Json: nfse.DPS.infDPS.serv.locPrest.cPaisPrestacao
        liNotafiscal.setCdPaisprestacaoNfs(Optional.ofNullable(utilService.findCodBceByIso2(infDPS.getServ().getLocPrest().getCPaisPrestacao())).orElse(1058));
        // Json: nfse.infNFSe.id
        liNotafiscal.setCodsegurancaNfs(tcnfSe.getInfNFSe().getId().substring(3));
        liNotafiscal.getNotaNacional().setChaveNfseNfn(tcnfSe.getInfNFSe().getId().substring(3));
        // Json: nfse.infNFSe.cStat
        liNotafiscal.getNotaNacional().setCstatNfseNfn(SituacaoNfse.of(tcnfSe.getInfNFSe().getCStat()));
        // Json: nfse.infNFSe.DPS.infDPS.tpAmb
        liNotafiscal.getNotaNacional().setTipoAmbienteNfn(TipoAmbiente.of(tcnfSe.getInfNFSe().getDPS().getInfDPS().getTpAmb()));
        // Json: nfse.infNFSe.DPS.infDPS.tpEmit
        liNotafiscal.getNotaNacional().setTipoEmitenteNfn(TipoEmitenteDPS.of(tcnfSe.getInfNFSe().getDPS().getInfDPS().getTpEmit()));
        // Json: nfse.infNFSe.DPS.infDPS.dCompet
        liNotafiscal.setDatacompeteNfs(ZalletoUtils.toDate(infDPS.getDCompet()));

        // The special tax regime is derived by NFSeUtil from the whole infNFSe rather than from a
        // single field.
        liNotafiscal.setRegimeespecialtribNfs(NFSeUtil.regimeNacionalParaNosso(tcnfSe.getInfNFSe()));

        // Json: nfse.infNFSe.DPS.infDPS.prest.regTrib.opSimpNac
        final var optanteSimplesNfs = switch (SituacaoSimplesNacional.of(infDPS.getPrest().getRegTrib().getOpSimpNac())) {
            case NAO_OPTANTE -> SimNao.NAO;
            case OPTANTE_MEI,
                    OPTANTE_MEEPP -> SimNao.SIM;
        };
        liNotafiscal.setOptantesimplesNfs(optanteSimplesNfs);

        // Shutdown checkpoint before the phases that query and write through other services, so a
        // stopping application does not start them.
        checkShutdown();

        // Tax values first, then the registration that preencherMovimento depends on.
        preencherTributos(tcnfSe, liNotafiscal);

        preencherPrestador(tcnfSe, liNotafiscal);

        preencherMovimento(tcnfSe, liNotafiscal);

        // Json: nfse.infNFSe.nNFSe
        liNotafiscal.setNrnotaNfs(Long.valueOf(tcnfSe.getInfNFSe().getNNFSe()));

        // Configuration is read for every note; the series and species codes always come from it,
        // never from the document.
        final var liconfig = configService.findConfiguracao();
        liNotafiscal.setCodSnfNfs(liconfig.getCodserienfenacCnf());
        liNotafiscal.setCodEnfNfs(liconfig.getCodespecienfeCnf());

        // Json: nfse.DPS.infDPS.serv.infoCompl.xInfComp
        if (infDPS.getServ().getInfoCompl() != null) {
            liNotafiscal.setObsNfs(infDPS.getServ().getInfoCompl().getXInfComp());
            // Json: nfse.DPS.infDPS.serv.infoCompl.docRef
            liNotafiscal.getNotaNacional().setDocrefNfn(infDPS.getServ().getInfoCompl().getDocRef());
            // Json: nfse.DPS.infDPS.serv.infoCompl.idDocTec
            liNotafiscal.getNotaNacional().setIdDocTecNfn(infDPS.getServ().getInfoCompl().getIdDocTec());
        }
        // Json: nfse.infNFSe.xOutInf
        liNotafiscal.getNotaNacional().setXoutinfNfn(tcnfSe.getInfNFSe().getxOutInf());

        // Last checkpoint, so a note is never handed back for saving after shutdown has started.
        checkShutdown();
        return liNotafiscal;
    }

    /**
     * Second phase, after processLiNota: child entities are created only when missing and linked
     * both ways to the note, then filled, and the whole graph is saved in one call. Database
     * errors are translated. Bean-validation failures become ZalletoException with the violation
     * list, and a trigger message naming both TRG_LI_NOTAFISCAL_NRONOTA and NSU_NOTA becomes
     * NotaExistenteException. Every other exception propagates unchanged.
     */
    public void salvarPreencherDados(TCNFSe nfse, LiNotafiscal liNotafiscal) {
        try {
            checkShutdown();
            log.trace("Salvando a nota {}", liNotafiscal.getAdnNsuNfs());
            // ITEM
            LiNotafiscalItens item = liNotafiscal.getItemServico();
            // A stored note keeps its existing item. A new one gets an item keyed by the company
            // component 1, the note's codNfs and sequence 1.
            if (item == null) {
                item = new LiNotafiscalItens();
                item.setPk(new LiNotafiscalItensPK(1, liNotafiscal.getPk().getCodNfs(), 1));
                item.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setItemServico(item);
            }
            // Must run before preencherDocumentosDeducao, which can overwrite the deduction base
            // that preencherServico sets on this item.
            preencherServico(nfse, item);

            // PRESTADOR
            LiNotaPrestador liNotaPrestador = liNotafiscal.getLiNotaPrestador();
            // The provider row shares the note's PK object, the same pattern novaNota uses for the
            // national record.
            if (liNotaPrestador == null) {
                liNotaPrestador = new LiNotaPrestador();
                liNotaPrestador.setPk(liNotafiscal.getPk());
                liNotaPrestador.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setLiNotaPrestador(liNotaPrestador);
            }
            preencherDadosPrestador(liNotaPrestador, nfse);

            // INTERMEDIARIO
            final var interm = nfse.getInfNFSe().getDPS().getInfDPS().getInterm();
            // The intermediary is touched only when the DPS names one. A stored intermediary is
            // left as it was when the new document has none.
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

            // Doc dedução red
            preencherDocumentosDeducao(nfse, liNotafiscal);

            preencherObra(nfse, liNotafiscal.getNotaNacional());

            preencherEvento(nfse, liNotafiscal.getNotaNacional());

            preencherComercioExterior(nfse, liNotafiscal.getNotaNacional());

            // The save result replaces the local variable, so the cache removal and the final log
            // read from the saved instance. The key leaves updateNotasCache only after a
            // successful save; on any exception it stays cached.
            liNotafiscal = liNotafiscalService.save(liNotafiscal);
            NFSeRecebimentoService.updateNotasCache.remove(liNotafiscal.getCodsegurancaNfs());
            log.trace("Processamento concluido, retornando nota {}", liNotafiscal.getAdnNsuNfs());
        } catch (ConstraintViolationException e) {
            throw new ZalletoException("Erro de validação! " + e.getConstraintViolations(), e);
        } catch (Exception e) {
            // && binds tighter than ||, so this reads as (own message has both markers) or (direct
            // cause's message has both markers). Causes deeper than one level are not examined.
            if (e.getMessage() != null && e.getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA") && e.getMessage().contains("NSU_NOTA") ||
                    e.getCause() != null && e.getCause().getMessage() != null
                            && e.getCause().getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA") &&
                            e.getCause().getMessage().contains("NSU_NOTA")) {
                throw new NotaExistenteException();
            }
            throw e;
        }
    }

    /**
     * Replaces, rather than appends, the deduction documents: an existing list is cleared and
     * sequence numbers restart at 1. Nothing happens when vDedRed or its documentos block is
     * absent, and the item keeps the base set by preencherServico. Each document is identified by
     * the first source present, in this order: chNFSe or chNFe key, municipal NFS-e, NF/NFS data,
     * nDocFisc, otherwise nDoc.
     */
    private static void preencherDocumentosDeducao(TCNFSe nfse, LiNotafiscal liNotafiscal) {
        if (nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed() != null) {
            if (nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed().getDocumentos() != null) {
                if (liNotafiscal.getLiNotafiscalDocdedreds() == null) {
                    liNotafiscal.setLiNotafiscalDocdedreds(new ArrayList<>());
                } else {
                    liNotafiscal.getLiNotafiscalDocdedreds().clear();
                }
                int i = 1;
                BigDecimal valorDeducaoTotal = BigDecimal.ZERO;
                // Each document gets the note's company and codNfs plus the running sequence i, so
                // two documents yield sequences 1 and 2.
                for (TCDocDedRed doc : nfse.getInfNFSe().getDPS().getInfDPS().getValores().getVDedRed().getDocumentos().getDocDedRed()) {
                    LiNotafiscalDocdedred docdedred = new LiNotafiscalDocdedred();
                    docdedred.setPk(new LiNotafiscalDocdedredPK(
                            liNotafiscal.getPk().getCodEmpNfs(),
                            liNotafiscal.getPk().getCodNfs(),
                            i++));

                    // A blank NFS-e key falls back to the NF-e key, and either one lands in the
                    // same chaveNfseNfd column. Null only when both are blank.
                    String chave = StringUtils.defaultIfBlank(doc.getChNFSe(), doc.getChNFe());
                    if (chave != null) {
                        docdedred.setChaveNfseNfd(chave);
                    } else {
                        if (doc.getNFSeMun() != null) {
                            docdedred.setCmunNfsemunNfd(Integer.valueOf(doc.getNFSeMun().getCMunNFSeMun()));
                            docdedred.setNnfseNfsemunNfd(Long.valueOf(doc.getNFSeMun().getNNFSeMun()));
                            docdedred.setVerifNfsemunNfd(doc.getNFSeMun().getCVerifNFSeMun());
                        } else {
                            if (doc.getNFNFS() != null) {
                                docdedred.setNnfsNfNfd(Integer.valueOf(doc.getNFNFS().getNNFS()));
                                docdedred.setModnfsNfNfd(Integer.valueOf(doc.getNFNFS().getModNFS()));
                                docdedred.setSerienfsNfNfd(doc.getNFNFS().getSerieNFS());
                            } else {
                                if (doc.getNDocFisc() != null) {
                                    docdedred.setNdocfiscNfd(doc.getNDocFisc());
                                } else {
                                    docdedred.setNdocNfd(doc.getNDoc());
                                }
                            }
                        }
                    }

                    docdedred.setTpdedredNfd(doc.getTpDedRed());
                    docdedred.setXdescdedNfd(doc.getXDescOutDed());

                    // The local date is taken in the calendar's own time zone, so the stored day
                    // is the one written in the document rather than the server's day.
                    final var dataEmi = doc.getDtEmiDoc().toGregorianCalendar().getTime().toInstant()
                            .atZone(doc.getDtEmiDoc().toGregorianCalendar().getTimeZone().toZoneId()).toLocalDate();
                    docdedred.setDtemidocNfd(dataEmi);
                    // Double.valueOf throws for a null or non-numeric amount, failing the whole
                    // save.
                    docdedred.setVdedutivelNfd(Double.valueOf(doc.getVDedutivelRedutivel()));
                    docdedred.setVdeducaoNfd(Double.valueOf(doc.getVDeducaoReducao()));

                    if (doc.getFornec() != null) {
                        // The CNPJ is preferred; a blank CNPJ falls back to CPF. NIF and cNaoNIF
                        // are stored separately.
                        docdedred.setCpfcnpjForNfd(StringUtils.defaultIfBlank(doc.getFornec().getCNPJ(), doc.getFornec().getCPF()));
                        docdedred.setNifForNfd(doc.getFornec().getNIF());
                        docdedred.setCnaonifForNfd(doc.getFornec().getCNaoNIF());
                        docdedred.setImForNfd(doc.getFornec().getIM());
                        docdedred.setNomeForNfd(doc.getFornec().getXNome());

                        // National and foreign parts are checked independently, so both get stored
                        // if both are present. The street fields come from the shared address
                        // level.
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

                    // Summing through BigDecimal built from the Double's decimal text avoids
                    // binary rounding drift: deductions of 100.1 and 50.25 add to exactly 150.35
                    // before being converted back to double.
                    valorDeducaoTotal = valorDeducaoTotal.add(new BigDecimal(docdedred.getVdeducaoNfd().toString()));
                    liNotafiscal.getLiNotafiscalDocdedreds().add(docdedred);
                }
                // Overwrites the vDR or vCalcDR value preencherServico wrote, so when documents
                // exist the item's base is their summed deductions.
                liNotafiscal.getItemServico().setDeducaobaseNfi(valorDeducaoTotal.doubleValue());
            }
        }
    }

    /**
     * Copies the construction-work identification when the service has one. The fiscal
     * registration is stored whenever present, cObra is preferred over an address, and within the
     * address a CEP is preferred over the foreign block. Earlier values on a stored note are not
     * cleared when a field is absent.
     */
    private static void preencherObra(TCNFSe nfse, LiNotafiscalNacional liNotafiscalNacional) {
        // Json: nfse.DPS.infDPS.serv.obra
        final var obra = nfse.getInfNFSe().getDPS().getInfDPS().getServ().getObra();

        if (obra == null) {
            return;
        }

        // Json: nfse.DPS.infDPS.serv.obra.inscImobFisc
        final var inscricaoObra = obra.getInscImobFisc();
        // Json: nfse.DPS.infDPS.serv.obra.cObra
        final var codigoObra = obra.getCObra();
        // Json: nfse.DPS.infDPS.serv.obra.end
        final var obraEnd = obra.getEnd();

        if (inscricaoObra != null) {
            liNotafiscalNacional.setInscObraNfn(inscricaoObra);
        }
        if (codigoObra != null) {
            liNotafiscalNacional.setCodigoObraNfn(codigoObra);
        } else {
            // Json: nfse.DPS.infDPS.serv.obra.end
            if (obraEnd != null) {
                // Json: nfse.DPS.infDPS.serv.obra.end.xLgr
                liNotafiscalNacional.setLograObraNfn(obraEnd.getXLgr());
                // Json: nfse.DPS.infDPS.serv.obra.end.nro
                liNotafiscalNacional.setNroObraNfn(obraEnd.getNro());
                // Json: nfse.DPS.infDPS.serv.obra.end.xCpl
                liNotafiscalNacional.setComplObraNfn(obraEnd.getXCpl());
                // Json: nfse.DPS.infDPS.serv.obra.end.xBairro
                liNotafiscalNacional.setBairroObraNfn(obraEnd.getXBairro());

                // Json: nfse.DPS.infDPS.serv.obra.end.CEP
                final var cep = obraEnd.getCEP();
                if (cep != null) {
                    liNotafiscalNacional.setCepObraNfn(cep);
                } else {
                    // Json: nfse.DPS.infDPS.serv.obra.end.endExt
                    final var endExt = obraEnd.getEndExt();
                    liNotafiscalNacional.setCpostextObraNfn(endExt.getCEndPost());
                    liNotafiscalNacional.setCidextObraNfn(endExt.getXCidade());
                    liNotafiscalNacional.setProvextObraNfn(endExt.getXEstProvReg());
                }
            }
        }
        // A work block carrying none of registration, code or address is rejected with
        // ZalletoException, which aborts the save of the whole note.
        if (inscricaoObra != null || codigoObra != null || obraEnd != null) {
            return;
        }
        throw new ZalletoException("Obra sem nenhum tipo de identificação!");
    }

    /**
     * Copies the event activity: name and dates are always written, then the identifier is
     * idAtvEvt, or the address when there is no id. When neither exists, the literal "N/I" is
     * stored as the id.
     */
    private static void preencherEvento(TCNFSe nfse, LiNotafiscalNacional liNotafiscalNacional) {
        // Json: nfse.DPS.infDPS.serv.atvEvento
        final var evento = nfse.getInfNFSe().getDPS().getInfDPS().getServ().getAtvEvento();
        if (evento == null) {
            return;
        }
        // Json: nfse.DPS.infDPS.serv.atvEvento.xNome
        liNotafiscalNacional.setNomeEvtoNfn(evento.getXNome());
        // Json: nfse.DPS.infDPS.serv.atvEvento.dtIni
        liNotafiscalNacional.setDatainiEvtoNfn(ZalletoUtils.toDate(evento.getDtIni()));
        // Json: nfse.DPS.infDPS.serv.atvEvento.dtFim
        liNotafiscalNacional.setDatafimEvtoNfn(ZalletoUtils.toDate(evento.getDtFim()));
        // Json: nfse.DPS.infDPS.serv.atvEvento.idAtvEvt
        final var id = evento.getIdAtvEvt();
        if (id != null) {
            liNotafiscalNacional.setIdEvtoNfn(id);
        } else {
            // Json: nfse.DPS.infDPS.serv.atvEvento.end
            if (evento.getEnd() != null) {
                // Json: nfse.DPS.infDPS.serv.atvEvento.end.xLgr
                liNotafiscalNacional.setLograEvtoNfn(evento.getEnd().getXLgr());
                // Json: nfse.DPS.infDPS.serv.atvEvento.end.nro
                liNotafiscalNacional.setNroEvtoNfn(evento.getEnd().getNro());
                // Json: nfse.DPS.infDPS.serv.atvEvento.end.xCpl
                liNotafiscalNacional.setComplEvtoNfn(evento.getEnd().getXCpl());
                // Json: nfse.DPS.infDPS.serv.atvEvento.end.xBairro
                liNotafiscalNacional.setBairroEvtoNfn(evento.getEnd().getXBairro());

                // Json: nfse.DPS.infDPS.serv.atvEvento.end.CEP
                final var cep = evento.getEnd().getCEP();
                if (cep != null) {
                    liNotafiscalNacional.setCepEvtoNfn(cep);
                } else {
                    // Json: nfse.DPS.infDPS.serv.atvEvento.end.endExt
                    final var endExt = evento.getEnd().getEndExt();
                    liNotafiscalNacional.setCpostextEvtoNfn(endExt.getCEndPost());
                    liNotafiscalNacional.setCidextEvtoNfn(endExt.getXCidade());
                    liNotafiscalNacional.setProvextEvtoNfn(endExt.getXEstProvReg());
                }
            } else {
                liNotafiscalNacional.setIdEvtoNfn("N/I");
            }
        }
    }

    private static void preencherComercioExterior(TCNFSe nfse, LiNotafiscalNacional liNotafiscalNacional) {
        // Json: nfse.DPS.infDPS.serv.comExt
        final var comExt = nfse.getInfNFSe().getDPS().getInfDPS().getServ().getComExt();
        if (comExt == null) {
            return;
        }

        // Json: nfse.DPS.infDPS.serv.comExt.mdPrestacao
        liNotafiscalNacional.setMdprestacaoComextNfn(ModoPrestacaoExportacao.of(comExt.getMdPrestacao()));
        // Json: nfse.DPS.infDPS.serv.comExt.vincPrest
        liNotafiscalNacional.setVincprestComextNfn(VinculoPartesExportacao.of(comExt.getVincPrest()));
        // Json: nfse.DPS.infDPS.serv.comExt.tpMoeda
        liNotafiscalNacional.setTpmoedaComextNfn(comExt.getTpMoeda());
        // Json: nfse.DPS.infDPS.serv.comExt.vServMoeda
        liNotafiscalNacional.setVservmoedaComextNfn(NumberUtils.toDouble(comExt.getVServMoeda()));
        // Json: nfse.DPS.infDPS.serv.comExt.mecAFComexP
        liNotafiscalNacional.setMecafprestComextNfn(MecanismoComercioExteriorPrestador.of(comExt.getMecAFComexP()));
        // Json: nfse.DPS.infDPS.serv.comExt.mecAFComexT
        liNotafiscalNacional.setMecaftomaComextNfn(MecanismoComercioExteriorTomador.of(comExt.getMecAFComexT()));
        // Json: nfse.DPS.infDPS.serv.comExt.movTempBens
        liNotafiscalNacional.setVincmovbensComextNfn(VinculoOperacaoBens.of(comExt.getMovTempBens()));
        // Json: nfse.DPS.infDPS.serv.comExt.NDI
        liNotafiscalNacional.setNdiComextNfn(comExt.getNDI());
        // Json: nfse.DPS.infDPS.serv.comExt.NRE
        liNotafiscalNacional.setNreComextNfn(comExt.getNRE());
        // Json: nfse.DPS.infDPS.serv.comExt.mdic
        final var simNao = switch (StringUtils.defaultIfBlank(comExt.getMdic(), "")) {
            case "0" -> SimNao.NAO;
            case "1" -> SimNao.SIM;
            case "" -> null;
            default -> throw new IllegalArgumentException("0 ou 1 esperado, mas veio diferente:");
        };
        liNotafiscalNacional.setMdicComextNfn(simNao);
    }

    /**
     * CNPJ is preferred over CPF for the document. Street, number and complement are cut to 128,
     * 10 and 60 characters. A national address gives a municipality lookup and forapais NAO. A
     * foreign address replaces the document with the NIF, stores the country, region and city, and
     * sets forapais SIM. With no address, the address fields keep their previous values.
     */
    private void preencherIntermediario(TCInfoPessoa interm, LiNotaintermediario intermediario) {
        // Json: nfse.DPS.infDPS.interm.xNome
        intermediario.setNomeRazaosocialNit(interm.getXNome());
        // Json: nfse.DPS.infDPS.interm.CNPJ ou CPF
        intermediario.setCpfCnpjNit(StringUtils.isNotBlank(interm.getCNPJ()) ? interm.getCNPJ() : interm.getCPF());
        // Json: nfse.DPS.infDPS.interm.fone
        intermediario.setFoneNit(interm.getFone());
        // Json: nfse.DPS.infDPS.interm.email
        intermediario.setEmailNit(interm.getEmail());
        // Json: nfse.DPS.infDPS.interm.IM
        intermediario.setInscrmNit(interm.getIM());
        // Json: nfse.DPS.infDPS.interm.end
        if (interm.getEnd() != null) {
            // Json: nfse.DPS.infDPS.interm.end.xLgr
            intermediario.setLogradouroNit(StringUtils.truncate(interm.getEnd().getXLgr(), 128));
            // Json: nfse.DPS.infDPS.interm.end.nro
            intermediario.setNumeroNit(StringUtils.truncate(interm.getEnd().getNro(), 10));
            // Json: nfse.DPS.infDPS.interm.end.xCpl
            intermediario.setComplementoNit(StringUtils.truncate(interm.getEnd().getXCpl(), 60));
            // Json: nfse.DPS.infDPS.interm.end.xBairro
            intermediario.setBairroNit(interm.getEnd().getXBairro());

            // Json: nfse.DPS.infDPS.interm.end.endNac
            if (interm.getEnd().getEndNac() != null) {
                // Integer.valueOf throws for a non-numeric cMun; the looked-up municipality
                // supplies both the name text and the entity link.
                final var municipio = utilService.findMunicipio(Integer.valueOf(interm.getEnd().getEndNac().getCMun()));
                // Json: nfse.DPS.infDPS.interm.end.endNac.CEP
                intermediario.setCepNit(interm.getEnd().getEndNac().getCEP());
                // Json: nfse.DPS.infDPS.interm.end.endNac.cMun
                intermediario.setMunicipioNit(municipio.getMunicipio());
                intermediario.setMunicipio(municipio);
                intermediario.setForapaisNit(SimNao.NAO);
            } else {
                // Json: nfse.DPS.infDPS.interm.end.endExt
                if (interm.getEnd().getEndExt() != null) {
                    // Json: nfse.DPS.infDPS.interm.NIF
                    intermediario.setCpfCnpjNit(interm.getNIF());
                    // Json: nfse.DPS.infDPS.interm.end.endExt.cPais
                    intermediario.setCdPaisNit(utilService.findCodBceByIso2(interm.getEnd().getEndExt().getCPais()));
                    // Json: nfse.DPS.infDPS.interm.end.endExt.xEstProvReg
                    intermediario.setEstadoProvinciaNit(interm.getEnd().getEndExt().getXEstProvReg());
                    // Json: nfse.DPS.infDPS.interm.end.endExt.xCidade
                    intermediario.setMunicipioNit(interm.getEnd().getEndExt().getXCidade());
                    intermediario.setForapaisNit(SimNao.SIM);
                }
            }
        }
    }

    /**
     * The source depends on tpEmit. For PRESTADOR, identity and the national address come from the
     * NFS-e emit block, whose enderNac is read without a null check. For any other emitter, the
     * DPS prest block is used, with an optional national or foreign address plus NIF and cNaoNIF.
     * CAEPF and both regime fields always come from prest.
     */
    private void preencherDadosPrestador(LiNotaPrestador liNotaPrestador, TCNFSe nfse) {
        // Json: nfse.infNFSe.DPS.infDPS.tpEmit
        final var tipoEmitente = TipoEmitenteDPS.of(nfse.getInfNFSe().getDPS().getInfDPS().getTpEmit());
        // Json: nfse.infDPS.prest
        final var prest = nfse.getInfNFSe().getDPS().getInfDPS().getPrest();

        if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
            // Json: nfse.emit
            final var emit = nfse.getInfNFSe().getEmit();
            // Json: nfse.emit.CNPJ ou CPF
            liNotaPrestador.setCnpjCpfNfp(StringUtils.defaultIfBlank(emit.getCNPJ(), emit.getCPF()));
            // Json: nfse.emit.IM
            liNotaPrestador.setInscmunNfp(emit.getIM());
            // Json: nfse.emit.xNome
            liNotaPrestador.setNomeNfp(emit.getXNome());
            // Json: nfse.emit.xFant
            liNotaPrestador.setNomeFantasiaNfp(emit.getXFant());

            // Json: nfse.emit.enderNac
            // Json: nfse.emit.enderNac.xLgr
            liNotaPrestador.setLogradouroNfp(emit.getEnderNac().getXLgr());
            // Json: nfse.emit.enderNac.nro
            liNotaPrestador.setNumeroNfp(emit.getEnderNac().getNro());
            // Json: nfse.emit.enderNac.xCpl
            liNotaPrestador.setComplementoNfp(emit.getEnderNac().getXCpl());
            // Json: nfse.emit.enderNac.xBairro
            liNotaPrestador.setBairroNfp(emit.getEnderNac().getXBairro());
            // Json: nfse.emit.enderNac.cMun
            liNotaPrestador.setMunicipio(utilService.findMunicipio(Integer.valueOf(emit.getEnderNac().getCMun())));
            // Json: nfse.emit.enderNac.CEP
            liNotaPrestador.setCepNfp(emit.getEnderNac().getCEP());

            // Json: nfse.emit.fone
            if (Pattern.matches("[0-9]{6,20}", StringUtils.defaultString(emit.getFone()))) {
                liNotaPrestador.setFoneNfp(emit.getFone());
            }
            // Json: nfse.emit.email
            liNotaPrestador.setEmailNfp(emit.getEmail());
        } else {
            // Json: nfse.infDPS.prest.CNPJ ou CPF
            liNotaPrestador.setCnpjCpfNfp(StringUtils.defaultIfBlank(prest.getCNPJ(), prest.getCPF()));
            // Json: nfse.infDPS.prest.NIF
            liNotaPrestador.setNifNfp(prest.getNIF());
            // Json: nfse.infDPS.prest.CNaoNIF
            liNotaPrestador.setCnaoNifNfp(prest.getCNaoNIF());
            // Json: nfse.infDPS.prest.IM
            liNotaPrestador.setInscmunNfp(prest.getIM());
            // Json: nfse.infDPS.prest.xNome
            liNotaPrestador.setNomeNfp(prest.getXNome());

            // Json: nfse.infDPS.prest.end
            if (prest.getEnd() != null) {
                // Json: nfse.infDPS.prest.end.xLgr
                liNotaPrestador.setLogradouroNfp(prest.getEnd().getXLgr());
                // Json: nfse.infDPS.prest.end.nro
                liNotaPrestador.setNumeroNfp(prest.getEnd().getNro());
                // Json: nfse.infDPS.prest.end.xCpl
                liNotaPrestador.setComplementoNfp(prest.getEnd().getXCpl());
                // Json: nfse.infDPS.prest.end.xBairro
                liNotaPrestador.setBairroNfp(prest.getEnd().getXBairro());

                // A national address wins over a foreign one. The foreign country, postal code,
                // city and region are stored only when endNac is absent.
                if (prest.getEnd().getEndNac() != null) {
                    // Json: nfse.infDPS.prest.end.endNac.cMun
                    liNotaPrestador.setMunicipio(utilService.findMunicipio(Integer.valueOf(prest.getEnd().getEndNac().getCMun())));
                    // Json: nfse.infDPS.prest.end.endNac.CEP
                    liNotaPrestador.setCepNfp(prest.getEnd().getEndNac().getCEP());
                } else {
                    if (prest.getEnd().getEndExt() != null) {
                        // Json: nfse.infDPS.prest.end.endExt.cPais
                        liNotaPrestador.setCodBceNfp(utilService.findCodBceByIso2(prest.getEnd().getEndExt().getCPais()));
                        // Json: nfse.infDPS.prest.end.endExt.cEndPost
                        liNotaPrestador.setCendpostExtNfp(prest.getEnd().getEndExt().getCEndPost());
                        // Json: nfse.infDPS.prest.end.endExt.xCidade
                        liNotaPrestador.setCidadeExtNfp(prest.getEnd().getEndExt().getXCidade());
                        // Json: nfse.infDPS.prest.end.endExt.xEstProvReg
                        liNotaPrestador.setEstprovExtNfp(prest.getEnd().getEndExt().getXEstProvReg());
                    }
                }
            }

            // Json: nfse.infDPS.prest.fone
            if (Pattern.matches("[0-9]{6,20}", StringUtils.defaultString(prest.getFone()))) {
                liNotaPrestador.setFoneNfp(prest.getFone());
            }
            // Json: nfse.infDPS.prest.email
            liNotaPrestador.setEmailNfp(prest.getEmail());
        }

        // Json: nfse.infDPS.prest.CAEPF
        liNotaPrestador.setCaepfNfp(prest.getCAEPF());
        // Json: nfse.infDPS.prest.regTrib.opSimpNac
        liNotaPrestador.setOptanteSimplesNfp(SituacaoSimplesNacional.of(prest.getRegTrib().getOpSimpNac()));
        // Json: nfse.infDPS.prest.regTrib.regEspTrib
        liNotaPrestador.setRegimeEspecialNfp(RegimeEspecialTributacaoNacional.of(prest.getRegTrib().getRegEspTrib()));
    }

    private void preencherTributos(TCNFSe tcnfSe, LiNotafiscal notafiscal) {
        checkShutdown();
        log.trace("Preencher tributos nota {}", notafiscal.getAdnNsuNfs());
        final var infDPS = tcnfSe.getInfNFSe().getDPS().getInfDPS();
        // Json: nfse.DPS.infDPS.valores.trib.tribMun
        final var tribMun = infDPS.getValores().getTrib().getTribMun();
        // Json: nfse.DPS.infDPS.valores.trib.tribMun.exigSusp
        final var exigSuspensa = tribMun.getExigSusp();
        if (exigSuspensa != null) {
            notafiscal.setProcessoexigibilidadeNfs(exigSuspensa.getNProcesso());
        }

        // Json: nfse.DPS.infDPS.valores.trib.tribMun.exigSusp.tpSusp
        // Json: nfse.DPS.infDPS.valores.trib.tribMun.tribISSQN
        final var tribIssqn = TributacaoIssqn.of(tribMun.getTribISSQN());
        // Exigibility combines tribISSQN with the suspension block, which may be null.
        notafiscal.setExigibilidadeissNfs(NFSeUtil.parseExigibilidade(tribIssqn, exigSuspensa));

        // Json: nfse.DPS.infDPS.valores
        final var valoresDps = infDPS.getValores();
        // Json: nfse.DPS.infDPS.valores.trib.tribFed
        var tribFed = valoresDps.getTrib().getTribFed();
        if (tribFed == null) {
            tribFed = new TCTribFederal();
        }
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.vRetCSLL
        notafiscal.setValorcsllNfs(NumberUtils.toDouble(tribFed.getVRetCSLL()));
        notafiscal.setIncideCsllNfs(notafiscal.getValorcsllNfs() > 0 ? SimNao.SIM : SimNao.NAO);
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.vRetIRRF
        notafiscal.setValorirrfNfs(NumberUtils.toDouble(tribFed.getVRetIRRF()));
        notafiscal.setIncideIrrfNfs(notafiscal.getValorirrfNfs() > 0 ? SimNao.SIM : SimNao.NAO);
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.vRetCP
        notafiscal.setValorinssNfs(NumberUtils.toDouble(tribFed.getVRetCP()));
        notafiscal.setIncideInssNfs(notafiscal.getValorinssNfs() > 0 ? SimNao.SIM : SimNao.NAO);

        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS
        var piscofins = tribFed.getPiscofins();
        if (piscofins == null) {
            piscofins = new TCTribOutrosPisCofins();
        }

        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.vBCPisCofins
        notafiscal.setBasecalculopisNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setValorpisNfs(0.0);
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.pAliqPis
        notafiscal.setAliquotaApuracaoPisNfs(NumberUtils.toDouble(piscofins.getPAliqPis()));
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.vPis
        notafiscal.setValorApuracaoPisNfs(NumberUtils.toDouble(piscofins.getVPis()));
        if (notafiscal.getValorpisNfs() != null && notafiscal.getValorpisNfs() > 0) {
            notafiscal.setIncidePisNfs(SimNao.SIM);
        }

        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.vBCPisCofins
        notafiscal.setBasecalculocofinsNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setValorcofinsNfs(0.0);
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.pAliqCofins
        notafiscal.setAliquotaApuracaoCofinsNfs(NumberUtils.toDouble(piscofins.getPAliqCofins()));
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.vCofins
        notafiscal.setValorApuracaoCofinsNfs(NumberUtils.toDouble(piscofins.getVCofins()));
        if (notafiscal.getValorcofinsNfs() != null && notafiscal.getValorcofinsNfs() > 0) {
            notafiscal.setIncideCofinsNfs(SimNao.SIM);
        }

        // Json: nfse.infNFSe.valores
        final var valoresNFSe = tcnfSe.getInfNFSe().getValores();
        // Json: nfse.infNFSe.valores.vISSQN
        notafiscal.setValorissNfs(NumberUtils.toDouble(valoresNFSe.getVISSQN()));
        // The ISS amount comes from the NFS-e totals (vISSQN), not from the DPS, and is copied
        // unchanged into the apuração field.
        notafiscal.setValorApuracaoIssNfs(notafiscal.getValorissNfs());

        // Json: nfse.DPS.infDPS.valores.trib.totTrib
        final var tottrib = valoresDps.getTrib().getTotTrib();
        // totTrib itself is read without a null check, but either of its percent or money groups
        // may be missing and is then printed as zeros.
        final var ptottrib = tottrib.getPTotTrib() != null ? tottrib.getPTotTrib() : new TCTribTotalPercent();
        final var vtottrib = tottrib.getVTotTrib() != null ? tottrib.getVTotTrib() : new TCTribTotalMonet();
        // Six values, each formatted with two decimals under the Constants.PT_BR locale, in the
        // fixed order federal, state, municipal, percent before money.
        notafiscal.setValorTributosNfs(String.format(Constants.PT_BR, "Val. Aprox. Tributos: Federal (%.2f%%) R$%.2f Estadual (%.2f%%) R$%.2f Municipal (%.2f%%) R$%.2f",
                // Json: nfse.DPS.infDPS.valores.trib.totTrib.pTotTrib.pTotTribFed
                NumberUtils.toDouble(ptottrib.getPTotTribFed()),
                // Json: nfse.DPS.infDPS.valores.trib.totTrib.vTotTrib.vTotTribFed
                NumberUtils.toDouble(vtottrib.getVTotTribFed()),
                // Json: nfse.DPS.infDPS.valores.trib.totTrib.pTotTrib.pTotTribEst
                NumberUtils.toDouble(ptottrib.getPTotTribEst()),
                // Json: nfse.DPS.infDPS.valores.trib.totTrib.vTotTrib.vTotTribEst
                NumberUtils.toDouble(vtottrib.getVTotTribEst()),
                // Json: nfse.DPS.infDPS.valores.trib.totTrib.pTotTrib.pTotTribMun
                NumberUtils.toDouble(ptottrib.getPTotTribMun()),
                // Json: nfse.DPS.infDPS.valores.trib.totTrib.vTotTrib.vTotTribMun
                NumberUtils.toDouble(vtottrib.getVTotTribMun())));

        // Json: nfse.DPS.infDPS.valores.trib.tribMun.cPaisResult
        notafiscal.getNotaNacional().setCodBceResultNfn(utilService.findCodBceByIso2(tribMun.getCPaisResult()));
        // Json: nfse.DPS.infDPS.valores.trib.tribMun.tpImunidade
        notafiscal.getNotaNacional().setTpImunidadeNfn(TipoImunidadeIssqn.of(tribMun.getTpImunidade()));
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.CST
        notafiscal.getNotaNacional().setSitTribPiscofinsNfn(SituacaoTributariaPisCofins.of(piscofins.getCST()));
        // Json: nfse.DPS.infDPS.valores.trib.tribFed.PISCOFINS.tpRetPisCofins
        notafiscal.getNotaNacional().setTpRetPiscofinsNfn(TipoRetencaoPisCofins.of(piscofins.getTpRetPisCofins()));
        // Json: nfse.infNFSe.valores.tpBM
        notafiscal.getNotaNacional().setTipoBeneficioNfn(TipoBeneficio.of(valoresNFSe.getTpBM()));
        // Runs only with a municipal benefit. A percentage reduction stores the NFS-e's computed
        // vCalcBM, an explicit vRedBCBM is stored as given, and otherwise vCalcBM is used, or null
        // when that is also absent.
        if (valoresDps.getTrib().getTribMun().getBM() != null) {
            // Json: nfse.DPS.infDPS.valores.trib.tribMun.BM.pRedBCBM ? infNFSe.vCalcBM
            if (valoresDps.getTrib().getTribMun().getBM().getPRedBCBM() != null) {
                notafiscal.getNotaNacional().setValorReducaoBcBmNfn(NumberUtils.toDouble(valoresNFSe.getVCalcBM()));
            } else {
                // Json: nfse.DPS.infDPS.valores.trib.tribMun.BM.vRedBCBM
                if (valoresDps.getTrib().getTribMun().getBM().getVRedBCBM() != null) {
                    notafiscal.getNotaNacional().setValorReducaoBcBmNfn(NumberUtils.toDouble(valoresDps.getTrib().getTribMun().getBM().getVRedBCBM()));
                } else {
                    // Json: nfse.infNFSe.valores.vCalcBM
                    notafiscal.getNotaNacional().setValorReducaoBcBmNfn(valoresNFSe.getVCalcBM() != null ? NumberUtils.toDouble(valoresNFSe.getVCalcBM()) : null);
                }
            }
        }
    }

    /**
     * Fills the single service item. The rate prefers pAliqAplic from the NFS-e totals and falls
     * back to the DPS pAliq, which becomes 0.0 if absent. The deduction base is reset to 0, then
     * set from vDR, or from vCalcDR when only pDR is given. Quantity 1, unit "UN" and unit price
     * equal to vServ make quantity times price equal the item value.
     */
    private void preencherServico(TCNFSe tcnfSe, LiNotafiscalItens item) {
        log.trace("Preenchendo servico {}", item.getPk());
        final var tcServ = tcnfSe.getInfNFSe().getDPS().getInfDPS().getServ();
        final var valoresDps = tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores();

        final var aliq = NumberUtils.createDouble(tcnfSe.getInfNFSe().getValores().getPAliqAplic());
        var aliquota = aliq != null ? aliq : NumberUtils.toDouble(valoresDps.getTrib().getTribMun().getPAliq());
        item.setAliquotaNfi(aliquota);
        item.setDeducaobaseNfi(0D);
        //Json: nfse.DPS.infDPS.valores.vDedRed
        if (valoresDps.getVDedRed() != null) {
            //Json: nfse.DPS.infDPS.valores.vDedRed.vDR
            if (valoresDps.getVDedRed().getVDR() != null) {
                item.setDeducaobaseNfi(NumberUtils.toDouble(valoresDps.getVDedRed().getVDR()));
            } else {
                //Json: nfse.DPS.infDPS.valores.vDedRed.pDR
                if (valoresDps.getVDedRed().getPDR() != null) {
                    //Json: nfse.infNFSe.valores.vCalcDR
                    item.setDeducaobaseNfi(NumberUtils.toDouble(tcnfSe.getInfNFSe().getValores().getVCalcDR()));
                }
            }
        }

        //Json: nfse.DPS.infDPS.serv.cServ.cTribNac
        final var cTribNac = tcServ.getCServ().getCTribNac();
        // The activity found by cTribNac provides both activity key parts and the description and
        // law-code fields copied below.
        final var liAtivdesdo = liAtivdesdoService.findByCodigoTributacao(cTribNac);
        // If cTribNac has no matching activity, the whole save fails with ZalletoException.
        if (liAtivdesdo == null) {
            throw new ZalletoException("Atividade não encontrada para o código " + cTribNac);
        }
        item.setCodAtvNfi(liAtivdesdo.getPk().getCodAtvAtd());
        item.setCodAtdNfi(liAtivdesdo.getPk().getCodAtd());
        item.setDescatvLc116Nfi(liAtivdesdo.getDescativAtd());
        item.setCodleiLc116Nfi(liAtivdesdo.getCodleiAtd());
        //Json: nfse.DPS.infDPS.serv.cServ.xDescServ
        item.setDescriNfi(tcServ.getCServ().getXDescServ());

        //Json: nfse.DPS.infDPS.valores.vDescCondIncond.vDescCond
        final var desconto = valoresDps.getVDescCondIncond();
        final var descontoCond = desconto != null ? NumberUtils.toDouble(desconto.getVDescCond()) : 0D;
        item.setDesccondicionalNfi(descontoCond);
        //Json: nfse.DPS.infDPS.valores.vDescCondIncond.vDescIncond
        final var descontoIncond = desconto != null ? NumberUtils.toDouble(desconto.getVDescIncond()) : 0D;
        item.setDescincondicionalNfi(descontoIncond);
        item.setMedidaNfi("UN");
        item.setQuantidadeNfi(1D);
        item.setValorincentivoNfi(0D);

        //Json: nfse.DPS.infDPS.valores.vServPrest.vServ
        item.setValorNfi(NumberUtils.toDouble(valoresDps.getVServPrest().getVServ()));
        item.setVlrUnitarioNfi(NumberUtils.toDouble(valoresDps.getVServPrest().getVServ()));

        //Json: nfse.infNFSe.DPS.infDPS.serv.cServ.CNBS
        if (tcServ.getCServ().getCNBS() != null) {
            // The NBS link is looked up only when CNBS is present. Otherwise the item keeps any
            // link it already had.
            item.setLiServicoNbs(liServicoNbsService.findByCodigo(tcServ.getCServ().getCNBS()));
        }
        checkShutdown();
    }

    /**
     * Needs the registration fields set by preencherPrestador. NOTA_AVULSA gives AVULSA origin,
     * DEC_PRESTADOR and PRESTADOR_OUTRO_MUNICIPIO give PRESTADOR_COMPLETA, and every other type,
     * including NOTA_CONVENCIONAL, stays CONVENCIONAL. The movement is found by the DPS emission
     * date with codMod, cadastro and codCnt, and its codMec key is stored on the note.
     */
    private void preencherMovimento(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
        checkShutdown();
        log.trace("Preencher movimento {}", liNotafiscal.getAdnNsuNfs());
        // Json: nfse.infNFSe.DPS.infDPS.dhEmi
        var origem = liNotafiscal.getTiponotaNfs() == TipoNota.NOTA_AVULSA
                ? OrigemMovimento.AVULSA
                : OrigemMovimento.CONVENCIONAL;
        if (liNotafiscal.getTiponotaNfs() == TipoNota.DEC_PRESTADOR
                || liNotafiscal.getTiponotaNfs() == TipoNota.PRESTADOR_OUTRO_MUNICIPIO) {
            origem = OrigemMovimento.PRESTADOR_COMPLETA;
        }
        final var constOrigem = origem;
        final var liMovimentoeco = movimentoService.recuperarMovimento(
                ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDPS().getInfDPS().getDhEmi()).toLocalDate(),
                liNotafiscal.getCodModNfs(),
                liNotafiscal.getCadastroNfs(),
                liNotafiscal.getCodCntNfs(),
                constOrigem);
        liNotafiscal.setCodMecNfs(liMovimentoeco.getLiMovimentoecoPK().getCodMec());
    }

    /**
     * Decides the registration a note belongs to. An existing mobiliario record wins immediately.
     * Otherwise the contribuinte is synchronized, and if the provider is outside this city, or
     * saving mobiliario is disabled, the note is tied to the contribuinte. Example: a provider
     * from another city while saving is allowed gives codMod 5 and DEC_PRESTADOR, which
     * preencherMovimento turns into PRESTADOR_COMPLETA.
     */
    private void preencherPrestador(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
        checkShutdown();
        log.trace("Preencher prestador {}", liNotafiscal.getAdnNsuNfs());
        // Json: nfse.infNFSe
        final var infNFSe = tcnfSe.getInfNFSe();
        // Json: nfse.infNFSe.DPS.infDPS.prest
        final var prest = infNFSe.getDPS().getInfDPS().getPrest();
        // Json: nfse.infNFSe.DPS.infDPS.tpEmit
        final var tipoEmitente = TipoEmitenteDPS.of(infNFSe.getDPS().getInfDPS().getTpEmit());
        // Only a provider that is not the emitter and has a foreign address yields the region
        // stored on the national record.
        if (tipoEmitente != TipoEmitenteDPS.PRESTADOR
                && prest.getEnd() != null
                && prest.getEnd().getEndExt() != null) {
            // Json: nfse.infNFSe.DPS.infDPS.prest.end.endExt.xEstProvReg
            liNotafiscal.getNotaNacional().setProvextPrestNfn(prest.getEnd().getEndExt().getXEstProvReg());
        }
        // Json: nfse.infNFSe.DPS.infDPS.prest.regTrib.regApTribSN
        liNotafiscal.getNotaNacional().setRegaptribSnNfn(RegimeApuracaoSimples.of(prest.getRegTrib().getRegApTribSN()));
        // Built once and invoked up to twice: before the contribuinte sync, and again after
        // saveMobiliarioFromNota to pick up the record just created.
        final var preencher = createPreencherMobil(liNotafiscal, tipoEmitente, prest, infNFSe);
        try {
            if (preencher.get()) {
                return;
            }
            checkShutdown();
            final var cont = contribuinteService.syncContribuinte(prest, infNFSe.getEmit());
            // Json: tpEmit PRESTADOR ? nfse.infNFSe.emit.enderNac.cMun : nfse.infNFSe.DPS.infDPS.prest.end.endNac.cMun
            String codigoMunicipio = null;
            // Same source choice as elsewhere: the emitter's national address for PRESTADOR,
            // otherwise the provider's national address. A foreign-only provider leaves it null,
            // which counts as another city.
            if (tipoEmitente == TipoEmitenteDPS.PRESTADOR) {
                codigoMunicipio = infNFSe.getEmit().getEnderNac().getCMun();
            } else if (prest.getEnd() != null && prest.getEnd().getEndNac() != null) {
                codigoMunicipio = prest.getEnd().getEndNac().getCMun();
            }
            boolean podeSalvarMobil = utilService.getServicosWebCanSaveMobil();

            // With saving disabled the type is NOTA_CONVENCIONAL even for a local provider. With
            // saving allowed this branch is reached only for another city's provider, which gets
            // DEC_PRESTADOR. Both cases mark the CNPJ so no mobiliario is saved for it.
            if (!NFSeRecebimentoService.getCodigoCidade().equals(codigoMunicipio) || !podeSalvarMobil) {
                liNotafiscal.setCadastroNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodCntNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodModNfs(5);
                liNotafiscal.setTiponotaNfs(!podeSalvarMobil ? TipoNota.NOTA_CONVENCIONAL : TipoNota.DEC_PRESTADOR);
                liNotafiscal.setTipoissNfs(TipoIss.SOBRE_FATURAMENTO.getDescricao());

                mobiliarioService.markDontSave(cont.getCnpjCnt());
                return;
            }

            // A local provider that is a standalone NFS-e, or has no CNPJ (for example a CPF
            // provider), becomes NOTA_AVULSA tied to the contribuinte and is also marked not to
            // save.
            if (SituacaoNfse.of(infNFSe.getCStat()) == SituacaoNfse.NFSE_AVULSA
                    || StringUtils.isBlank(prest.getCNPJ())) {
                log.trace("Sem mobil. Situacao da nota NFSE_AVULSA. Tipo nota NOTA_AVULSA.");
                liNotafiscal.setCadastroNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodCntNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodModNfs(5);
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_AVULSA);
                liNotafiscal.setTipoissNfs(TipoIss.SOBRE_FATURAMENTO.getDescricao());
                mobiliarioService.markDontSave(cont.getCnpjCnt());
                return;
            }
            checkShutdown();
            log.trace("Salvando mobil para cnt {} em nota {}", cont.getCnpjCnt(), liNotafiscal.getAdnNsuNfs());
            // After saving the mobiliario from the note, the second supplier call must find it. If
            // it still does not, the import fails with ZalletoException.
            mobiliarioService.saveMobiliarioFromNota(prest, cont);
            if (!preencher.get()) {
                throw new ZalletoException("Não foi possível preencher o prestador");
            }
        } catch (ConstraintViolationException e) {
            throw new ZalletoException("Erro de validação! " + e.getConstraintViolations(), e);
        }
    }

    /**
     * Returns a lookup-and-fill step rather than running it, so preencherPrestador can repeat it.
     * The document is CNPJ with CPF fallback and the inscription is IM, both taken from emit for
     * PRESTADOR and from prest otherwise. When a record is found, the note gets its cadastro,
     * codCnt, codMod 2 and NOTA_CONVENCIONAL, and the supplier returns true. When none is found,
     * the note is left untouched and the supplier returns false.
     */
    private Supplier<Boolean> createPreencherMobil(LiNotafiscal liNotafiscal, TipoEmitenteDPS tipoEmitente, TCInfoPrestador prest, TCInfNFSe infNFSe) {
        return () -> {
            checkShutdown();
            log.trace("Preenchimento mobiliario para nota {}", liNotafiscal.getAdnNsuNfs());

            final var documento = tipoEmitente == TipoEmitenteDPS.PRESTADOR
                    ? StringUtils.defaultIfBlank(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getCPF())
                    : StringUtils.defaultIfBlank(prest.getCNPJ(), prest.getCPF());

            final var inscricao = tipoEmitente == TipoEmitenteDPS.PRESTADOR
                    ? infNFSe.getEmit().getIM()
                    : prest.getIM();

            // Json: tpEmit PRESTADOR ? nfse.infNFSe.emit.CNPJ : nfse.infDPS.prest.CNPJ
            final var optMobil = mobiliarioService.recuperarEmpresa(documento, inscricao);
            final boolean mobiliarioEncontrado = optMobil.isPresent();

            if (mobiliarioEncontrado) {
                log.trace("Mobiliario found, preenchendo para nota {}", liNotafiscal.getAdnNsuNfs());
                final var mobil = optMobil.get();
                liNotafiscal.setCadastroNfs(mobil.getLiMobilPK().getCodMbl());
                liNotafiscal.setCodCntNfs(mobil.getCodCntMbl());
                liNotafiscal.setCodModNfs(2);
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_CONVENCIONAL);

                // The record's own ISS type wins, with the SOBRE_FATURAMENTO description as
                // fallback when it has none.
                liNotafiscal.setTipoissNfs(mobil.getTipoissMbl() != null ? mobil.getTipoissMbl() : TipoIss.SOBRE_FATURAMENTO.getDescricao());
                if (liNotafiscal.isOptante() && mobil.getSituacaolimiteMbl() == AliquotaSimplesNacional.ALIQUOTA_MUNICIPIO) {
                    liNotafiscal.setAtingiusublimiteNfs(SimNao.SIM);
                }
                // A side effect of the lookup: any matched record not already flagged SIM for
                // consultation only is switched to it through mobiliarioService.
                if (optMobil.get().getUtilizanfeSoconsultaMbl() != SimNao.SIM) {
                    mobiliarioService.atualizarMobiliarioParaApenasConsultar(optMobil.get());
                }
            }
            return mobiliarioEncontrado;
        };
    }

    /**
     * A null taker leaves every taker field as it was. CNPJ is preferred over CPF, and the phone
     * is kept only when shorter than 15 characters. Because the method returns when there is no
     * address, the NIF override below applies only to takers with an address.
     */
    private void preencherTomador(LiNotafiscal liNotafiscal, TCInfoPessoa tomador) {
        if (tomador == null) {
            return;
        }
        log.trace("Preencher tomador");
        liNotafiscal.setCpfCnpjNfs(StringUtils.isNotBlank(tomador.getCNPJ()) ? tomador.getCNPJ() : tomador.getCPF());
        liNotafiscal.setNomeRazaosocialNfs(tomador.getXNome());
        liNotafiscal.setEmailNfs(tomador.getEmail());
        final var fone = tomador.getFone();
        if (fone != null && fone.length() < 15) {
            liNotafiscal.setFoneNfs(fone);
        }
        liNotafiscal.setInscrmNfs(tomador.getIM());
        if (tomador.getEnd() == null) {
            return;
        }
        log.trace("Preencher tomador endereco");
        final TCEnderExt tcEnderExt = tomador.getEnd().getEndExt();
        // A foreign address takes precedence. The NIF replaces CPF/CNPJ on either branch, only
        // when it is non-null.
        if (tomador.getNIF() != null) {
            liNotafiscal.setCpfCnpjNfs(tomador.getNIF());
        }
        if (tcEnderExt != null) {
            log.trace("Tomador endereco exterior");
            liNotafiscal.setMunicipioNfs(tcEnderExt.getXCidade());
            liNotafiscal.setEstadoProvinciaNfs(tcEnderExt.getXEstProvReg());
            liNotafiscal.setCdPaistomadorNfs(utilService.findCodBceByIso2(tcEnderExt.getCPais()));
            liNotafiscal.setTomadorforapaisNfs(SimNao.SIM);
        } else {
            final TCEnderNac tcEnderNac = tomador.getEnd().getEndNac();
            if (tcEnderNac != null) {
                liNotafiscal.setCepNfs(tcEnderNac.getCEP());
                liNotafiscal.setCdMunicipiotomadorNfs(Objects.nonNull(tcEnderNac.getCMun()) ? Integer.valueOf(tcEnderNac.getCMun()) : null);
            }
            // Runs of whitespace, including line breaks, are collapsed to one space before
            // truncating to 125 characters, so "Rua  das\nFlores" is stored as "Rua das Flores".
            liNotafiscal.setLogradouroNfs(tomador.getEnd().getXLgr() != null ? StringUtils.truncate(tomador.getEnd().getXLgr().replaceAll("\\s+", " "), 125) : null);
            liNotafiscal.setNumeroNfs(StringUtils.truncate(tomador.getEnd().getNro(), 10));
            liNotafiscal.setComplementoNfs(StringUtils.truncate(tomador.getEnd().getXCpl(), 60));
            liNotafiscal.setBairroNfs(tomador.getEnd().getXBairro());
            // A national or unspecified address always gets the literal 1058, the same fallback
            // processLiNota uses for the service country.
            liNotafiscal.setCdPaistomadorNfs(1058);
            liNotafiscal.setTomadorforapaisNfs(SimNao.NAO);
        }
    }

    /**
     * Refills and saves a note already stored under the holder's NSU, running processLiNota and
     * salvarPreencherDados in the same order as a new import. It returns the instance
     * processLiNota filled. When no note has that NSU, it logs a warning and throws
     * IllegalStateException.
     */
    public LiNotafiscal atualizarNotaExistente(NsuObjectHolder<TCNFSe> tcnfSeHolder) {
        return liNotafiscalService.findNotaByNsu(tcnfSeHolder.getNsu())
                .map(nota -> {
                    salvarPreencherDados(tcnfSeHolder.getObject(), nota = processLiNota(tcnfSeHolder, nota));
                    return nota;
                })
                .orElseThrow(() -> {
                    log.warn("Nota já existente: {}", tcnfSeHolder.getNsu());
                    return new IllegalStateException("Nota lançou erro no cadastro por já existir, mas não foi encontrada no banco");
                });
    }

    /**
     * Reads the shared flag from ShutdownHook. Once it is set, every checkpoint throws
     * ShutdownSignalException, and a note interrupted before the save call in salvarPreencherDados
     * is not saved.
     */
    private static void checkShutdown() {
        if (ShutdownHook.shutdownInitiaded.get()) {
            throw new ShutdownSignalException();
        }
    }

}
