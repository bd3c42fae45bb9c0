/*
 * Turns a received, parsed road-use NFS-e document (TCNFSeViaProc, held with its NSU) into a
 * LiNotafiscal with its via, service item, provider and CBS/IBS child rows, and saves it. The work
 * runs in two stages that must be called in order. processLiNota picks a new or stored nota and
 * fills the header, taxes, provider link and movement without saving. salvarPreencherDados then
 * fills the child rows, saves the nota and removes its key from the updateNotasCache held by
 * NFSeRecebimentoService. atualizarNotaExistente runs both stages for a nota already stored under
 * the same NSU. Shutdown checks between steps stop the work with ShutdownSignalException once the
 * shared ShutdownHook flag is set.
 */
package br.com.zalleto.nfse_nacional.services.nfse;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.config.ShutdownHook;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.exception.NotaExistenteException;
import br.com.zalleto.nfse_nacional.exception.ShutdownSignalException;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.LiAtivdesdo;
import br.com.zalleto.nfse_nacional.model.LiConfig;
import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.LiMovimentoeco;
import br.com.zalleto.nfse_nacional.model.LiNotaPrestador;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalCBSIBS;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItens;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItensPK;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalPK;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalVia;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.CategoriaVeiculo;
import br.com.zalleto.nfse_nacional.model.enums.ExigibilidadeISS;
import br.com.zalleto.nfse_nacional.model.enums.ModalidadePagamento;
import br.com.zalleto.nfse_nacional.model.enums.ModalidadePassagem;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.SituacaoTributaria;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoIss;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.TipoAmbiente;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCFornec;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCIBSCBS;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCInfNFSeVia;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCNFSeVia;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCNFSeViaProc;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCPiscofins;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCTribFed;
import br.com.zalleto.nfse_nacional.schema.via.v100.nfse.TCValores;
import br.com.zalleto.nfse_nacional.services.ConfigService;
import br.com.zalleto.nfse_nacional.services.ContribuinteService;
import br.com.zalleto.nfse_nacional.services.MobiliarioService;
import br.com.zalleto.nfse_nacional.services.MovimentoService;
import br.com.zalleto.nfse_nacional.services.UtilService;
import br.com.zalleto.nfse_nacional.services.data.LiAtivdesdoService;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.data.LiServicoNbsService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import jakarta.validation.ConstraintViolationException;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Its only fields are the final collaborators set in the constructor; every method works on the
 * LiNotafiscal passed in or returned, plus the shared state read through NFSeRecebimentoService
 * and ShutdownHook.
 */
@Service
public class NotaFiscalViaRecebimentoService {

    private static final Logger log = LoggerFactory.getLogger(NotaFiscalViaRecebimentoService.class);

    /**
     * Besides being a collaborator, this field supplies shared state: updateNotasCache of keys to
     * refresh, beanEntidade whose IBGE code is compared with cLocEmi, and getCodigoCidade. Because
     * the field has the same name as its type, expressions such as
     * NFSeRecebimentoService.updateNotasCache resolve to this field under Java's obscuring rules.
     */
    private final NFSeRecebimentoService NFSeRecebimentoService;
    private final LiNotafiscalService liNotafiscalService;
    private final UtilService utilService;
    private final MobiliarioService mobiliarioService;
    private final ContribuinteService contribuinteService;
    private final MovimentoService movimentoService;
    private final ConfigService configService;

    private final LiServicoNbsService liServicoNbsService;
    private final LiAtivdesdoService liAtivdesdoService;

    /**
     * Reuses a stored nota only when its key is in updateNotasCache and findNotaByChave finds a
     * row; otherwise it starts a new one. Example: if the key is cached but no row exists,
     * novaNota is used, so a cache hit alone never loads anything.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSeViaProc> tcnfSeViaHolder) {
        LiNotafiscal liNotafiscal;
        // The key is the document Id with its first three characters dropped. The same substring
        // is later stored as codsegurancaNfs and chaveNfv, and the save stage uses it to remove
        // the entry from the cache.
        boolean contains = NFSeRecebimentoService.updateNotasCache.contains(
                tcnfSeViaHolder.getObject().getNFSeVia().getInfNFSeVia().getId().substring(3));
        if (contains) {
            Optional<LiNotafiscal> opt = liNotafiscalService.findNotaByChave(
                    tcnfSeViaHolder.getObject().getNFSeVia().getInfNFSeVia().getId().substring(3));
            if (opt.isEmpty()) {
                liNotafiscal = novaNota();
            } else {
                liNotafiscal = opt.get();
                // A stored nota may have no via row; one is attached before processLiNota writes
                // the via fields through getLiNotafiscalVia().
                garantirNotaVia(liNotafiscal);
            }
        } else {
            liNotafiscal = novaNota();
        }
        return processLiNota(tcnfSeViaHolder, liNotafiscal);
    }

    /**
     * Builds an unsaved nota whose PK has 1 as its first part and null as its second. It attaches
     * a via that is given the nota's PK, so both rows are keyed alike when saved.
     */
    private static LiNotafiscal novaNota() {
        LiNotafiscal liNotafiscal = new LiNotafiscal();
        liNotafiscal.setPk(new LiNotafiscalPK(1, null));
        LiNotafiscalVia notaVia = new LiNotafiscalVia();
        notaVia.setPk(liNotafiscal.getPk());
        liNotafiscal.setLiNotafiscalVia(notaVia);
        return liNotafiscal;
    }

    /**
     * Returns at once when a via exists, so repeated calls are harmless. Otherwise it logs a
     * warning and attaches a via keyed by the nota's PK. Every via setter in processLiNota depends
     * on that via being present.
     */
    private static void garantirNotaVia(LiNotafiscal liNotafiscal) {
        if (liNotafiscal.getLiNotafiscalVia() != null) {
            return;
        }

        log.warn("Nota {} sem registro em LI_NOTAFISCAL_VIA: criando o registro da via", liNotafiscal.getPk());
        LiNotafiscalVia notaVia = new LiNotafiscalVia();
        notaVia.setPk(liNotafiscal.getPk());
        liNotafiscal.setLiNotafiscalVia(notaVia);
    }

    /**
     * Copies header, via, tax, provider and movement data from the document onto the given nota
     * without saving it; salvarPreencherDados must follow. Order matters: preencherMovimento reads
     * codMod, cadastro and codCnt, which preencherPrestador sets, so those two calls cannot be
     * swapped.
     */
    public LiNotafiscal processLiNota(NsuObjectHolder<TCNFSeViaProc> tcnfSeHolder, LiNotafiscal liNotafiscal) {
        garantirNotaVia(liNotafiscal);
        TCNFSeViaProc nfseViaProc = tcnfSeHolder.getObject();
        TCNFSeVia nfSeVia = nfseViaProc.getNFSeVia();
        // The holder's NSU is recorded on the nota. findNotaByNsuVia in atualizarNotaExistente
        // looks notas up by it, and the trace logs identify the nota by it.
        liNotafiscal.setAdnNsuViaNfs(tcnfSeHolder.getNsu());
        // On re-processing, an existing status is kept; only a nota without a status gets NORMAL.
        if (liNotafiscal.getStatusNfs() == null) {
            liNotafiscal.setStatusNfs(StatusNfs.NORMAL);
        }
        // issqnforamunicipioNfs becomes NAO when cLocEmi equals the entity's IBGE code as a
        // string, and SIM otherwise. It is left untouched when cLocEmi is null.
        if (nfSeVia.getInfNFSeVia().getServ().getCLocEmi() != null) {
            liNotafiscal.setIssqnforamunicipioNfs(
                    nfSeVia.getInfNFSeVia().getServ().getCLocEmi().equals(NFSeRecebimentoService.beanEntidade.getCodigoIbge().toString())
                            ? SimNao.NAO
                            : SimNao.SIM);
        }
        // dhEmi fills the RPS emission date. The protocol's receipt time dhRecbto, read next,
        // supplies the nota's own emission date and time, split into separate date and time
        // fields.
        LocalDateTime dataHoraEmissao = ZalletoUtils.toDateTime(nfSeVia.getInfNFSeVia().getDhEmi());
        liNotafiscal.setDataemissaorpsNfs(dataHoraEmissao);
        liNotafiscal.setSerierpsNfs(nfSeVia.getInfNFSeVia().getServ().getSerie());
        LocalDateTime dataHoraProcessamento = ZalletoUtils.toDateTime(nfseViaProc.getProtNFSeVia().getInfProt().getDhRecbto());
        liNotafiscal.setDataemissaoNfs(dataHoraProcessamento.toLocalDate());
        liNotafiscal.setHoraemissaoNfs(dataHoraProcessamento.toLocalTime());
        // The municipality found from cLocEmi becomes both the incidence and the service
        // municipality. Integer.valueOf requires cLocEmi to be a numeric string.
        liNotafiscal.getLiNotafiscalVia().setMunicipio(utilService.findMunicipio(Integer.valueOf(nfSeVia.getInfNFSeVia().getServ().getCLocEmi())));
        liNotafiscal.setCdMunicipioincidenciaissNfs(liNotafiscal.getLiNotafiscalVia().getMunicipio().getCdMunicipio());
        liNotafiscal.setCdMunicipioprestacaoNfs(liNotafiscal.getLiNotafiscalVia().getMunicipio().getCdMunicipio());
        // The country of service is a fixed value, not one read from the document.
        liNotafiscal.setCdPaisprestacaoNfs(1058);
        liNotafiscal.setCodsegurancaNfs(nfSeVia.getInfNFSeVia().getId().substring(3));
        liNotafiscal.getLiNotafiscalVia().setChaveNfv(nfSeVia.getInfNFSeVia().getId().substring(3));
        // Coded document values are converted to enums through their of factories: status,
        // environment, vehicle category, passage and payment modality.
        liNotafiscal.getLiNotafiscalVia().setCStatNfv(SituacaoNfse.of(nfSeVia.getInfNFSeVia().getCStat()));
        liNotafiscal.getLiNotafiscalVia().setTpAmbNfv(TipoAmbiente.of(nfSeVia.getInfNFSeVia().getTpAmb()));
        liNotafiscal.getLiNotafiscalVia().setVerAplicNfv(nfSeVia.getInfNFSeVia().getVerAplic());
        liNotafiscal.getLiNotafiscalVia().setCodPracaEmiNfv(nfSeVia.getInfNFSeVia().getServ().getCPracaEmi());
        liNotafiscal.getLiNotafiscalVia().setNomePracaEmiNfv(nfSeVia.getInfNFSeVia().getServ().getXPracaEmi());
        liNotafiscal.getLiNotafiscalVia().setKmPracaEmiNfv(nfSeVia.getInfNFSeVia().getServ().getKmPracaEmi());
        liNotafiscal.getLiNotafiscalVia().setCategVeicNfv(CategoriaVeiculo.of(nfSeVia.getInfNFSeVia().getServ().getExplVia().getCategVeic()));
        // Short.valueOf throws NumberFormatException unless sentido is numeric and within short
        // range.
        liNotafiscal.getLiNotafiscalVia().setSentidoNfv(Short.valueOf(nfSeVia.getInfNFSeVia().getServ().getExplVia().getSentido()));
        liNotafiscal.getLiNotafiscalVia().setPlacaNfv(nfSeVia.getInfNFSeVia().getServ().getExplVia().getPlaca());
        liNotafiscal.getLiNotafiscalVia().setCodAcessoPedNfv(nfSeVia.getInfNFSeVia().getServ().getExplVia().getCodAcessoPed());
        liNotafiscal.getLiNotafiscalVia().setModPassagemNfv(ModalidadePassagem.of(nfSeVia.getInfNFSeVia().getServ().getExplVia().getModPassagem()));
        liNotafiscal.getLiNotafiscalVia().setCodContratoNfv(nfSeVia.getInfNFSeVia().getServ().getExplVia().getCodContrato());
        liNotafiscal.getLiNotafiscalVia()
                .setModPagamentoNfv(ModalidadePagamento.of(nfSeVia.getInfNFSeVia().getValores().getModPagamento()));
        // The PIS/COFINS CST is copied only when both the federal group and its piscofins child
        // exist. preencherTributos later writes this field again, from the same group or from an
        // empty placeholder.
        if (nfSeVia.getInfNFSeVia().getValores().getTrib().getTribFed() != null
                && nfSeVia.getInfNFSeVia().getValores().getTrib().getTribFed().getPiscofins() != null) {
            liNotafiscal.getLiNotafiscalVia()
                    .setCstPiscofinsNfv(nfSeVia.getInfNFSeVia().getValores().getTrib().getTribFed().getPiscofins().getCST());
        }
        liNotafiscal.getLiNotafiscalVia().setCLocOperNfv(nfSeVia.getInfNFSeVia().getServ().getCLocOper());
        // The competence date is the date part of dhCompet. preencherMovimento derives the same
        // date again to find the movement.
        liNotafiscal.setDatacompeteNfs(ZalletoUtils.toDateTime(nfSeVia.getInfNFSeVia().getDhCompet()).toLocalDate());
        liNotafiscal.setRegimeespecialtribNfs(RegimeEspecialTributacao.NAOPOSSUI);
        liNotafiscal.setOptantesimplesNfs(SimNao.NAO);
        // Each checkShutdown between stages lets a pending shutdown stop the work before the next
        // stage. The final check means a nota is returned only if no shutdown was flagged by then.
        checkShutdown();
        preencherTributos(nfSeVia, liNotafiscal);
        preencherPrestador(nfSeVia, liNotafiscal);
        preencherMovimento(nfSeVia, liNotafiscal);
        // The nota number is nNFSeVia parsed with Long.valueOf. The series and species codes come
        // from the configuration row, not from the document.
        liNotafiscal.setNrnotaNfs(Long.valueOf(nfSeVia.getInfNFSeVia().getServ().getNNFSeVia()));
        LiConfig liconfig = configService.findConfiguracao();
        liNotafiscal.setCodSnfNfs(liconfig.getCodserienfenacCnf());
        liNotafiscal.setCodEnfNfs(liconfig.getCodespecienfeCnf());
        liNotafiscal.setObsNfs(nfSeVia.getInfNFSeVia().getServ().getExplVia().getXInfComp());

        checkShutdown();
        return liNotafiscal;
    }

    /**
     * Reads the shared ShutdownHook flag and throws once it is set. The method declares no throws
     * clause, so ShutdownSignalException is unchecked and unwinds through every caller here
     * without being caught. No state is changed, so it can be called at any point.
     */
    private static void checkShutdown() {
        if (ShutdownHook.shutdownInitiaded.get()) {
            throw new ShutdownSignalException();
        }
    }

    /**
     * Rewrites the nota's tax fields on every run. CSLL, IRRF and INSS are zeroed with incidence
     * NAO. For PIS and COFINS, the base, rate and apuracao amounts come from the document, while
     * valorpis and valorcofins are set to zero.
     */
    private void preencherTributos(TCNFSeVia nfSeVia, LiNotafiscal notafiscal) {
        checkShutdown();

        log.trace("Preencher tributos nota {}", notafiscal.getAdnNsuViaNfs());

        notafiscal.setExigibilidadeissNfs(ExigibilidadeISS.EXIGIVEL);
        TCValores valores = nfSeVia.getInfNFSeVia().getValores();
        TCTribFed tribFed = valores.getTrib().getTribFed();
        // With no federal group, an empty TCTribFed stands in so getPiscofins can still be called;
        // an absent piscofins group is replaced the same way below.
        if (tribFed == null) {
            tribFed = new TCTribFed();
        }

        notafiscal.setValorcsllNfs(0d);
        notafiscal.setIncideCsllNfs(SimNao.NAO);

        notafiscal.setValorirrfNfs(0d);
        notafiscal.setIncideIrrfNfs(SimNao.NAO);

        notafiscal.setValorinssNfs(0d);
        notafiscal.setIncideInssNfs(SimNao.NAO);

        TCPiscofins piscofins = tribFed.getPiscofins();
        if (piscofins == null) {
            piscofins = new TCPiscofins();
        }

        notafiscal.setBasecalculopisNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setValorpisNfs(0d);
        notafiscal.setAliquotaApuracaoPisNfs(NumberUtils.toDouble(piscofins.getPAliqPis()));
        notafiscal.setValorApuracaoPisNfs(NumberUtils.toDouble(piscofins.getVPis()));
        if (notafiscal.getValorpisNfs() != null && notafiscal.getValorpisNfs() > 0) {
            notafiscal.setIncidePisNfs(SimNao.SIM);
        }

        // PIS and COFINS share the same base, vBCPisCofins.
        notafiscal.setBasecalculocofinsNfs(NumberUtils.toDouble(piscofins.getVBCPisCofins()));
        notafiscal.setValorcofinsNfs(0d);
        notafiscal.setAliquotaApuracaoCofinsNfs(NumberUtils.toDouble(piscofins.getPAliqCofins()));
        notafiscal.setValorApuracaoCofinsNfs(NumberUtils.toDouble(piscofins.getVCofins()));
        if (notafiscal.getValorcofinsNfs() != null && notafiscal.getValorcofinsNfs() > 0) {
            notafiscal.setIncideCofinsNfs(SimNao.SIM);
        }

        // Valor do ISS
        notafiscal.setValorissNfs(NumberUtils.toDouble(valores.getTrib().getIssqn().getVISSQN()));
        // The ISS amount is also stored as the apuracao ISS amount, and a missing vISSQN becomes
        // 0.0. getIssqn() is dereferenced without a check, so the ISSQN group must be present.
        notafiscal.setValorApuracaoIssNfs(notafiscal.getValorissNfs());

        // Tributos aproximados gravados com valores zerados
        notafiscal.setValorTributosNfs(String.format(Constants.PT_BR,
                "Val. Aprox. Tributos: Federal (%.2f%%) R$%.2f Estadual (%.2f%%) R$%.2f Municipal (%.2f%%) R$%.2f",
                0d, 0d, 0d, 0d, 0d, 0d));
        notafiscal.getLiNotafiscalVia().setCstPiscofinsNfv(piscofins.getCST());
    }

    /**
     * Links the nota to a provider record. It first tries the mobiliary found by the provider's
     * CNPJ. If there is none, it syncs the contributor and then either links the contributor
     * directly or creates the mobiliary and retries. If the retry still finds nothing, it throws.
     */
    private void preencherPrestador(TCNFSeVia tcnfSe, LiNotafiscal liNotafiscal) {
        checkShutdown();

        log.trace("Preencher prestador {}", liNotafiscal.getAdnNsuViaNfs());

        TCInfNFSeVia infNFSe = tcnfSe.getInfNFSeVia();
        TCFornec fornec = infNFSe.getFornec();

        // The same lookup runs up to twice. When recuperarEmpresa finds a mobiliary, it marks the
        // contributor as a via issuer and fills cadastro, codCnt, codMod 2, NOTA_VIA and tipoiss
        // (the mobiliary value or the SOBRE_FATURAMENTO description), then returns true. False
        // means nothing was written.
        Supplier<Boolean> preencher = () -> {
            checkShutdown();

            log.trace("Preenchimento mobiliario para nota {}", liNotafiscal.getAdnNsuViaNfs());

            Optional<LiMobil> optMobil = mobiliarioService
                    .recuperarEmpresa(fornec.getCNPJ(), null);

            if (optMobil.isPresent()) {
                log.debug("Mobiliario found, preenchendo para nota {}", liNotafiscal.getAdnNsuViaNfs());
                LiMobil mobil = optMobil.get();
                contribuinteService.marcarEmissorVia(fornec.getCNPJ());
                liNotafiscal.setCadastroNfs(mobil.getLiMobilPK().getCodMbl());
                liNotafiscal.setCodCntNfs(mobil.getCodCntMbl());
                liNotafiscal.setCodModNfs(2);
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_VIA);
                liNotafiscal.setTipoissNfs(mobil.getTipoissMbl() != null ? mobil.getTipoissMbl()
                        : TipoIss.SOBRE_FATURAMENTO
                                .getDescricao());

                // The enum comparison uses !=, so a flag that is null or anything other than SIM
                // triggers atualizarMobiliarioParaApenasConsultar.
                if (optMobil.get().getUtilizanfeSoconsultaMbl() != SimNao.SIM) {
                    mobiliarioService.atualizarMobiliarioParaApenasConsultar(optMobil.get());
                }
                return true;
            }

            return false;
        };

        try {
            if (preencher.get()) {
                return;
            }

            checkShutdown();
            // Reached only when no mobiliary exists. The contributor is synced from the document's
            // provider data, and its code feeds both fallback branches below.
            GrContribuintes cont = contribuinteService.syncContribuinteEmissorVia(fornec);

            // só podemos salvar o mobiliário caso a nota seja da mesma cidade
            String codigoMunicipio = fornec.getCMun();
            // When this web-service setting is false, the contributor-only branch is forced even
            // for a provider from this city.
            boolean podeSalvarMobil = utilService.getServicosWebCanSaveMobil();

            // Contributor-only branch: cadastro and codCnt both take the contributor code, codMod
            // is 5, and markDontSave records the CNPJ. Example: a provider cMun that differs from
            // getCodigoCidade() lands here even when saving is allowed.
            if (!NFSeRecebimentoService.getCodigoCidade().equals(codigoMunicipio) || !podeSalvarMobil) {
                liNotafiscal.setCadastroNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodCntNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodModNfs(5);
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_VIA);
                liNotafiscal.setTipoissNfs(TipoIss.SOBRE_FATURAMENTO.getDescricao());
                mobiliarioService.markDontSave(cont.getCnpjCnt());
                return;
            }

            // An NFSE_AVULSA status or a blank CNPJ ends the same way as the previous branch, so
            // no mobiliary is saved.
            if (SituacaoNfse.of(
                    infNFSe.getCStat()) == SituacaoNfse.NFSE_AVULSA
                    || StringUtils.isBlank(fornec.getCNPJ())) {
                liNotafiscal.setCadastroNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodCntNfs(cont.getGrContribuintesPK().getCodCnt());
                liNotafiscal.setCodModNfs(5);
                liNotafiscal.setTiponotaNfs(TipoNota.NOTA_VIA);
                liNotafiscal.setTipoissNfs(TipoIss.SOBRE_FATURAMENTO.getDescricao());
                mobiliarioService.markDontSave(cont.getCnpjCnt());
                return;
            }

            checkShutdown();

            log.trace("Salvando mobil para cnt {} em nota {}", cont.getCnpjCnt(), liNotafiscal.getAdnNsuViaNfs());
            // Creates the mobiliary from the provider data and the contributor, then re-runs the
            // lookup. Throwing when it still finds nothing keeps the nota from going on without a
            // provider link.
            mobiliarioService.saveMobiliarioFromNota(fornec, cont);

            if (!preencher.get()) {
                throw new ZalletoException(
                        "Não foi possível preencher o prestador");
            }
        } catch (ConstraintViolationException e) {
            throw new ZalletoException(
                    "Erro de validação! " + e.getConstraintViolations(), e);
        }
    }

    /**
     * Stores the codMec of the movement that recuperarMovimento returns for the competence date,
     * codMod, cadastro and codCnt, with origin CONVENCIONAL. It must run after preencherPrestador,
     * or those keys are unset.
     */
    private void preencherMovimento(TCNFSeVia nfseVia, LiNotafiscal liNotafiscal) {
        checkShutdown();

        log.trace("Preencher movimento {}", liNotafiscal.getAdnNsuViaNfs());

        LiMovimentoeco liMovimentoeco = movimentoService
                .recuperarMovimento(ZalletoUtils.toDateTime(nfseVia.getInfNFSeVia().getDhCompet()).toLocalDate(),
                        liNotafiscal.getCodModNfs(), liNotafiscal.getCadastroNfs(),
                        liNotafiscal.getCodCntNfs(), OrigemMovimento.CONVENCIONAL);

        liNotafiscal.setCodMecNfs(liMovimentoeco.getLiMovimentoecoPK().getCodMec());
    }

    /**
     * Second stage after processLiNota. It creates the item, provider and CBS/IBS rows when
     * missing, reuses them on updates, and fills them from the same document. It then saves the
     * nota and removes its key from updateNotasCache; a failed save skips the removal, so the key
     * stays cached.
     */
    public void salvarPreencherDados(TCNFSeViaProc nfseViaProc, LiNotafiscal liNotafiscal) {
        try {
            checkShutdown();

            log.trace("Salvando a nota {}", liNotafiscal.getAdnNsuViaNfs());

            LiNotafiscalItens item = liNotafiscal.getItemServico();
            if (item == null) {
                item = new LiNotafiscalItens();
                // A new item's PK is built from 1, the nota's codNfs as it stands before the save,
                // and 1.
                item.setPk(new LiNotafiscalItensPK(1, liNotafiscal.getPk().getCodNfs(), 1));
                item.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setItemServico(item);
            }
            preencherServico(nfseViaProc.getNFSeVia(), item);

            LiNotaPrestador liNotaPrestador = liNotafiscal.getLiNotaPrestador();
            if (liNotaPrestador == null) {
                liNotaPrestador = new LiNotaPrestador();
                liNotaPrestador.setPk(liNotafiscal.getPk());
                liNotaPrestador.setLiNotafiscal(liNotafiscal);
                liNotafiscal.setLiNotaPrestador(liNotaPrestador);
            }
            preencherDadosPrestador(liNotaPrestador, nfseViaProc.getNFSeVia());

            // The CBS/IBS row is created and filled only when the document has an ibscbs group. An
            // existing row is left as is when the group is absent.
            TCIBSCBS ibscbs = nfseViaProc.getNFSeVia().getInfNFSeVia().getValores().getTrib().getIbscbs();
            if (ibscbs != null) {
                LiNotafiscalCBSIBS liNotafiscalCBSIBS = liNotafiscal.getLiNotafiscalCBSIBS();
                if (liNotafiscalCBSIBS == null) {
                    liNotafiscalCBSIBS = new LiNotafiscalCBSIBS(liNotafiscal.getPk());
                    liNotafiscalCBSIBS.setLiNotafiscal(liNotafiscal);
                    liNotafiscal.setLiNotafiscalCBSIBS(liNotafiscalCBSIBS);
                }
                preencherIbsCbs(nfseViaProc.getNFSeVia(), liNotafiscalCBSIBS);
            }
            // The local variable is rebound to the instance save returns, and the cache key is
            // read from it. The caller's reference is not changed by this assignment.
            liNotafiscal = liNotafiscalService.save(liNotafiscal);
            NFSeRecebimentoService.updateNotasCache.remove(liNotafiscal.getCodsegurancaNfs());

            log.trace("Processamento concluido, retornando nota {}", liNotafiscal.getAdnNsuViaNfs());
        } catch (ConstraintViolationException e) {
            throw new ZalletoException(
                    "Erro de validação! " + e.getConstraintViolations(), e);
        } catch (Exception e) {
            if ((e.getMessage() != null && e.getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA")
                    && e.getMessage().contains("NSU_NOTA")) || (
                    e.getCause() != null && e.getCause().getMessage() != null
                            && e.getCause().getMessage().contains("TRG_LI_NOTAFISCAL_NRONOTA")
                            && e.getCause().getMessage().contains("NSU_NOTA")
            )) {
                throw new NotaExistenteException();
            }
            throw e;
        }
    }

    /**
     * Fills the single service item: the ISS rate, the activity matched by cTribNac (a missing one
     * throws), discounts and value. Quantity is 1 with unit UN, so value and unit value both equal
     * vServ. Example: vServ "150.00" with no discount group gives 150.0 for both, and both
     * discounts 0.0.
     */
    private void preencherServico(
            TCNFSeVia tcnfSe, LiNotafiscalItens item) {
        log.trace("Preenchendo servico {}", item.getPk());

        TCServ tcServ = tcnfSe.getInfNFSeVia().getServ();
        TCValores valores = tcnfSe.getInfNFSeVia().getValores();

        double aliquota = NumberUtils.toDouble(valores.getTrib().getIssqn().getPAliq());
        item.setAliquotaNfi(aliquota);
        String cTribNac = tcServ.getCTribNac();
        LiAtivdesdo liAtivdesdo = liAtivdesdoService.findByCodigoTributacao(cTribNac);
        if (liAtivdesdo == null) {
            throw new ZalletoException(
                    "Atividade não encontrada para o código " + cTribNac);
        }

        item.setCodAtvNfi(liAtivdesdo.getPk().getCodAtvAtd());
        item.setCodAtdNfi(liAtivdesdo.getPk().getCodAtd());
        item.setDescatvLc116Nfi(liAtivdesdo.getDescativAtd());
        item.setCodleiLc116Nfi(liAtivdesdo.getCodleiAtd());

        TCDescCondIncond desconto = valores.getVDescCondIncond();
        double descontoCond = desconto != null ? NumberUtils.toDouble(desconto.getVDescCond()) : 0d;
        item.setDesccondicionalNfi(descontoCond);
        double descontoIncond = desconto != null ? NumberUtils.toDouble(desconto.getVDescIncond()) : 0d;
        item.setDescincondicionalNfi(descontoIncond);
        item.setMedidaNfi("UN");
        item.setQuantidadeNfi(1d);
        item.setDeducaobaseNfi(0d);
        item.setValorincentivoNfi(0d);
        item.setValorNfi(NumberUtils.toDouble(valores.getVServ()));
        item.setVlrUnitarioNfi(NumberUtils.toDouble(valores.getVServ()));

        // The NBS link is set only when cNBS is present; otherwise a link already on a reused item
        // remains.
        if (tcServ.getCNBS() != null) {
            item.setLiServicoNbs(liServicoNbsService.findByCodigo(tcServ.getCNBS()));
        }

        checkShutdown();
    }

    /**
     * Computes CBS/IBS figures with BigDecimal from the document strings: the service total net of
     * ISS, the base, and deductions as their difference. Example: vServ 100.00, vISSQN 5.00 and
     * vBC 90.00 give services 95.0 and deductions 5.0.
     */
    private void preencherIbsCbs(TCNFSeVia nfseVia, LiNotafiscalCBSIBS liNotafiscalCBSIBS) {

        TCIBSCBS ibscbs = nfseVia.getInfNFSeVia().getValores().getTrib().getIbscbs();
        liNotafiscalCBSIBS.setCodIdpIbs(ibscbs.getCIndOp());
        liNotafiscalCBSIBS.setCstIbs(SituacaoTributaria.of(ibscbs.getCST()));
        liNotafiscalCBSIBS.setCodCtbIbs(ibscbs.getCClassTrib());
        // Uses the incidence municipality that processLiNota set on the parent, so the parent link
        // must already be set, as salvarPreencherDados does before calling.
        liNotafiscalCBSIBS.setMunicipioIncidencia(new Municipio(liNotafiscalCBSIBS.getLiNotafiscal().getCdMunicipioincidenciaissNfs()));

        // new BigDecimal throws on null or non-numeric input, so vServ and vBC must be present
        // here, unlike vISSQN, which falls back to zero.
        BigDecimal totalServicos = new BigDecimal(nfseVia.getInfNFSeVia().getValores().getVServ());
        BigDecimal valorIss = BigDecimal.ZERO;
        if (nfseVia.getInfNFSeVia().getValores().getTrib().getIssqn().getVISSQN() != null) {
            valorIss = new BigDecimal(nfseVia.getInfNFSeVia().getValores().getTrib().getIssqn().getVISSQN());
        }
        BigDecimal totalServicosSemIss = totalServicos.subtract(valorIss);
        liNotafiscalCBSIBS.setVlrServicosIbs(totalServicosSemIss.doubleValue());

        BigDecimal baseCalculo = new BigDecimal(ibscbs.getVBC());
        liNotafiscalCBSIBS.setVlrBcIbs(baseCalculo.doubleValue());

        // Deductions come out negative when vBC exceeds the service total net of ISS; the value is
        // stored as computed.
        BigDecimal totalDeducoes = totalServicosSemIss.subtract(baseCalculo);
        liNotafiscalCBSIBS.setVlrDeducaoIbs(totalDeducoes.doubleValue());

        // The effective CBS rate is copied from the nominal CBS rate, while the effective state
        // and municipal IBS rates come from their own groups.
        liNotafiscalCBSIBS.setAliqCbsIbs(NumberUtils.toDouble(ibscbs.getGCBS().getPAliq()));
        liNotafiscalCBSIBS.setAliqEfetCbsIbs(liNotafiscalCBSIBS.getAliqCbsIbs());

        liNotafiscalCBSIBS.setAliqEfetIbsUfIbs(NumberUtils.toDouble(ibscbs.getGIBS().getUf().getPAliqEfetUF()));
        liNotafiscalCBSIBS.setAliqEfetIbsMunIbs(NumberUtils.toDouble(ibscbs.getGIBS().getMun().getPAliqEfetMun()));

        liNotafiscalCBSIBS.setVlrIbsIbs(NumberUtils.toDouble(ibscbs.getGIBS().getVIBSTot()));
        liNotafiscalCBSIBS.setVlrCbsIbs(NumberUtils.toDouble(ibscbs.getGCBS().getVCBS()));
    }

    /**
     * Copies the provider's CNPJ and name and looks up its municipality from cMun, which
     * Integer.valueOf requires to be numeric.
     */
    private void preencherDadosPrestador(LiNotaPrestador liNotaPrestador,
            TCNFSeVia nfse) {

        TCFornec fornec = nfse.getInfNFSeVia().getFornec();
        liNotaPrestador.setCnpjCpfNfp(fornec.getCNPJ());
        liNotaPrestador.setNomeNfp(fornec.getXNome());
        liNotaPrestador.setMunicipio(
                utilService.findMunicipio(Integer.valueOf(nfse.getInfNFSeVia().getFornec().getCMun())));
    }

    /**
     * Re-processes a document whose nota is already stored under the holder's NSU, running both
     * stages on that stored nota. When no nota matches, it logs a warning and throws
     * IllegalStateException.
     */
    public LiNotafiscal atualizarNotaExistente(
            NsuObjectHolder<TCNFSeViaProc> tcnfSeHolder) {
        return liNotafiscalService.findNotaByNsuVia(tcnfSeHolder.getNsu())
                .map(nota -> {
                    // processLiNota fills and returns the same instance it receives. The nota
                    // returned here is that instance, not the one save produced inside
                    // salvarPreencherDados.
                    nota = processLiNota(tcnfSeHolder, nota);
                    salvarPreencherDados(tcnfSeHolder.getObject(), nota);
                    return nota;
                }).orElseThrow(() -> {
                    log.warn("Nota já existente: {}", tcnfSeHolder.getNsu());
                    return new IllegalStateException(
                            "Nota lançou erro no cadastro por já existir, mas não foi encontrada no banco");
                });
    }

    /**
     * Spring passes in all nine collaborators through this constructor.
     */
    public NotaFiscalViaRecebimentoService(
            final NFSeRecebimentoService NFSeRecebimentoService, final LiNotafiscalService liNotafiscalService,
            final UtilService utilService,
            final MobiliarioService mobiliarioService, final ContribuinteService contribuinteService,
            final MovimentoService movimentoService, final ConfigService configService,
            final LiServicoNbsService liServicoNbsService,
            final LiAtivdesdoService liAtivdesdoService) {
        this.NFSeRecebimentoService = NFSeRecebimentoService;
        this.liNotafiscalService = liNotafiscalService;
        this.utilService = utilService;
        this.mobiliarioService = mobiliarioService;
        this.contribuinteService = contribuinteService;
        this.movimentoService = movimentoService;
        this.configService = configService;
        this.liServicoNbsService = liServicoNbsService;
        this.liAtivdesdoService = liAtivdesdoService;
    }
}
