/*
 * Prepares received NFS-e documents for persistence against what the database already holds.
 * apenasNotasNovas drops holders whose NSU is already registered, and notasParaAtualizar loads
 * stored notes matching the incoming documents by security code into updateNotasCache, deleting
 * duplicates as it goes. saveCancelamento links a cancellation to its stored note and updates the
 * note's status. The cache lives on this bean across calls until cleanup clears it together with
 * the other services' caches.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.ShutdownHook;
import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ShutdownSignalException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.NFSeVO;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.data.LiNotasubcanceladaService;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.hibernate.HibernateException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class NFSeRecebimentoService {

    private static final Logger log = LoggerFactory.getLogger(NFSeRecebimentoService.class);

    public final EntidadeVO beanEntidade;
    private final LiNotafiscalService liNotafiscalService;
    private final LiNotasubcanceladaService liNotasubcanceladaService;
    private final MobiliarioService mobiliarioService;
    private final UtilService utilService;
    /**
     * Keyed by security code, with one surviving note per code; it keeps growing across calls to
     * notasParaAtualizar until cleanup runs.
     */
    public final Map<String, LiNotafiscal> updateNotasCache = new HashMap<>();
    @Getter
    private String codigoCidade;

    /**
     * Runs once after injection, so codigoCidade is only filled once beanEntidade is available.
     */
    @PostConstruct
    private void init() {
        this.codigoCidade = String.valueOf(beanEntidade.municipio().getCdMunicipio());
    }

    public void notasParaAtualizar(List<NsuObjectHolder<NFSeVO>> holders) {
        // Takes each document's InfNFSe Id without its first three characters, and that value is
        // looked up as a security code; any schema version other than 1.00 or 1.01 aborts the
        // whole batch.
        List<String> ids = holders.stream()
                .map(holder -> {
                    if (holder.getObject().is_v1_00()) {
                        return holder.getObject().get_v1_00().getInfNFSe().getId().substring(3);
                    } else if (holder.getObject().is_v1_01()) {
                        return holder.getObject().get_v1_01().getInfNFSe().getId().substring(3);
                    }
                    throw new IllegalStateException("Somente suportadas versões 1.00 e 1.01 dos XSD's");
                })
                .collect(Collectors.toList());

        if (!ids.isEmpty()) {
            liNotafiscalService.notasCadastradasPorCodseguranca(ids).forEach(nota -> {
                // Duplicate security code: keep one note in the cache and delete the other
                if (updateNotasCache.containsKey(nota.getCodsegurancaNfs())) {
                    LiNotafiscal notaJaAchada = updateNotasCache.get(nota.getCodsegurancaNfs());
                    // When two stored notes share a security code, the lower codNfs is kept and
                    // the other is deleted. For example, with 10 cached and 7 arriving, 7 becomes
                    // cached and 10 is deleted. If that delete hits the guide foreign key, 7 is
                    // deleted instead and 10 is restored. Equal codes change nothing.
                    if (notaJaAchada.getCodNfs() > nota.getCodNfs()) {
                        updateNotasCache.replace(nota.getCodsegurancaNfs(), nota);
                        try {
                            liNotafiscalService.delete(notaJaAchada);
                        } catch (HibernateException e) {
                            if (e.getMessage().contains("FK_LI_GUIASISSNOTA_LI_NOTAFIS")) {
                                liNotafiscalService.delete(nota);
                                updateNotasCache.replace(nota.getCodsegurancaNfs(), notaJaAchada);
                            } else {
                                throw e;
                            }
                        }
                    } else if (notaJaAchada.getCodNfs() < nota.getCodNfs()) {
                        // This is the mirror case: the newer, higher code is deleted, unless a
                        // guide references it, in which case the cached one goes and this note
                        // takes its place.
                        try {
                            liNotafiscalService.delete(nota);
                        } catch (HibernateException e) {
                            if (e.getMessage().contains("FK_LI_GUIASISSNOTA_LI_NOTAFIS")) {
                                liNotafiscalService.delete(notaJaAchada);
                                updateNotasCache.replace(nota.getCodsegurancaNfs(), nota);
                            } else {
                                throw e;
                            }
                        }
                    }
                } else {
                    log.debug("Armazenando nota em cache: {}", nota.getCodNfs());
                    updateNotasCache.put(nota.getCodsegurancaNfs(), nota);
                }
            });

            // Only logs documents with no stored note; nothing is added to the cache for them.
            ids.forEach(id -> {
                if (!updateNotasCache.containsKey(id)) {
                    log.debug("Nota não presente: {}", id);
                }
            });
        }
    }

    /**
     * Returns a copy ordered by NSU, not in input order, with the already registered NSUs removed.
     */
    public List<NsuObjectHolder<NFSeVO>> apenasNotasNovas(List<NsuObjectHolder<NFSeVO>> holders) {
        List<Long> nsus = holders.stream()
                .map(NsuObjectHolder::getNsu)
                .toList();
        List<Long> cadastrados = liNotafiscalService.nsusCadastrados(nsus);
        // The merge walk below depends on both lists being in ascending order.
        cadastrados.sort(Long::compare);

        log.trace("Cadastrados com NSU: {}", cadastrados);

        ArrayList<NsuObjectHolder<NFSeVO>> holdersSorted = new ArrayList<>(holders);
        holdersSorted.sort(Comparator.comparing(NsuObjectHolder::getNsu));

        // Walk both sorted lists, removing holders whose NSU is already registered
        int i = 0, j = 0;
        // Example: holders [3,5,7] with registered [5,6] go 3<5 advance i, 5==5 remove, 7>6
        // advance j, and the result is [3,7].
        while (i < holdersSorted.size() && j < cadastrados.size()) {
            long nsuHolder = holdersSorted.get(i).getNsu();
            long nsuCadastrado = cadastrados.get(j);

            if (nsuHolder == nsuCadastrado) {
                log.debug("Nota existente {}", nsuCadastrado);
                // i stays put because the next holder shifts into slot i; j advances, so each
                // registered NSU removes at most one holder.
                holdersSorted.remove(i);
                j++;
            } else if (nsuHolder > nsuCadastrado) {
                j++;
            } else {
                i++;
            }
        }

        return holdersSorted;
    }

    public void saveCancelamento(String chaveNotaCancelada, LiNotasubcancelada cancelamento, StatusNfs statusNfs) {
        // Checked before any database access so a shutdown stops the work before anything is
        // written.
        if (ShutdownHook.shutdownInitiaded.get()) {
            throw new ShutdownSignalException();
        }

        // When no note has this key, the cancellation is silently not stored.
        Optional<LiNotafiscal> optNota = liNotafiscalService.findNotaByChave(chaveNotaCancelada);
        if (optNota.isPresent()) {
            LiNotafiscal linota = optNota.get();
            Long codigoCancelamentoExistente = liNotasubcanceladaService.findCodigoByNota(linota);

            // Reusing the existing cancellation's code makes the merge update that row instead of
            // inserting a second cancellation for the same note.
            if (codigoCancelamentoExistente != null) {
                cancelamento.setCodNca(codigoCancelamentoExistente);
                // The note must point at this copy, or the merge meets two copies of one row.
                linota.setCancelamento(cancelamento);
            }
            cancelamento.setNotaCancelada(linota);
            liNotasubcanceladaService.merge(cancelamento);

            // The status is only saved after the cancellation merge has run.
            linota.setStatusNfs(statusNfs);
            liNotafiscalService.save(linota);
        }
    }

    /**
     * Clears this service's cache together with those of the mobiliario and util services, so the
     * next batch starts with no notes left from earlier calls.
     */
    public void cleanup() {
        mobiliarioService.cleanupCache();
        utilService.cleanDbAccess();
        updateNotasCache.clear();
    }

}
