/*
 * Handles NFS-e events of schema version 1.01, turning cancellation and substitution events into
 * LiNotasubcancelada records saved through NFSeRecebimentoService.saveCancelamento. processEvento
 * checks four event payloads in a fixed order, and defaultCancelamentoBuilder supplies the login
 * and date common to all records. When the replacing note of a substitution is not stored yet, the
 * event waits in the shared concurrent map. Its count rises on each failed atualizarCache retry
 * until the entry is dropped.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE105104;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE305101;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class EventoRecebimentoService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(EventoRecebimentoService_v1_01.class);

    // Substitution events whose replacing note was not found yet, with their retry count
    private final Map<br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento, Integer> cache = new ConcurrentHashMap<>();

    private final NFSeRecebimentoService nfSeRecebimentoService;

    private final LiNotafiscalService liNotafiscalService;

    /**
     * Only the first non-null payload in the order below is handled; an event carrying none of
     * them is ignored without logging.
     */
    public void processEvento(NsuObjectHolder<TCEvento> holder) {
        TCEvento tcEvento = holder.getObject();
        // Key of the cancelled note, shared by all branches as the key saveCancelamento receives.
        String chaveNota = tcEvento
                .getInfEvento()
                .getPedRegEvento()
                .getInfPedReg()
                .getChNFSe();
        Object eventRef;
        if((eventRef = tcEvento
                .getInfEvento()
                .getPedRegEvento()
                .getInfPedReg()
                .getE101101()) != null) {
            // Cancelamento (e101101)
            TE101101 evento = (TE101101) eventRef;
            // The reason text is "(" + code + ") " + description, so code 3 with text "xyz"
            // becomes "(3) xyz".
            LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                    .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                    .build();
            nfSeRecebimentoService.saveCancelamento(chaveNota, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento
                .getInfEvento()
                .getPedRegEvento()
                .getInfPedReg()
                .getE105102()) != null) {
            // Cancelamento por substituicao (e105102)
            TE105102 evento = (TE105102) eventRef;
            // A substitution can be saved only once the replacing note is found, since that note
            // is linked as notaSubstituta.
            Optional<LiNotafiscal> optNotaSubstituta = liNotafiscalService.findNotaByChave(evento.getChSubstituta());
            if (optNotaSubstituta.isPresent()) {
                LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                        .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                        .notaSubstituta(optNotaSubstituta.get())
                        .build();
                nfSeRecebimentoService.saveCancelamento(chaveNota, cancelamento, StatusNfs.SUBSTITUIDA);
            } else {
                // Entries enter the map only here, so each cached event has an e105102 payload;
                // atualizarCache starts retrying it at count 1.
                cache.put(tcEvento, 1);
            }
        } else if ((eventRef = tcEvento
                .getInfEvento()
                .getPedRegEvento()
                .getInfPedReg()
                .getE105104()) != null) {
            // Cancelamento (e105104)
            TE105104 evento = (TE105104) eventRef;
            LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                    .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                    .build();
            nfSeRecebimentoService.saveCancelamento(chaveNota, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento
                .getInfEvento()
                .getPedRegEvento()
                .getInfPedReg()
                .getE305101()) != null) {
            // Cancelamento por ofício
            TE305101 evento = (TE305101) eventRef;
            // The office-cancellation payload gives only a description, so a fixed prefix takes
            // the code's place in the reason text.
            LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                    .detalhemotivoNca("(Cancelamento por Ofício) " + evento.getXDesc()) // O desc é o motivo
                    .build();
            nfSeRecebimentoService.saveCancelamento(chaveNota, cancelamento, StatusNfs.CANCELADA);
        }

    }

    /**
     * Counts only grow on failure, one per pass, and entries whose count exceeds 10 are dropped
     * before retrying. Starting from 1, ten failed passes bring an event to 11, and the following
     * call removes it without a save.
     */
    public void atualizarCache() {

        // Failed events are gathered here, and their counts are written back only after the loop
        // over the map.
        HashMap<br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento, Integer> notWorked = new HashMap<>();

        // The entries are copied to a list first and removed by key, so the removal does not
        // depend on the count still matching.
        cache.entrySet().stream().toList()
                .forEach(entry -> {
                    if (entry.getValue() > 10) {
                        cache.remove(entry.getKey());
                    }
                });

        // Every value needed is read back from the stored event, since the map keeps only the
        // event and its count.
        cache.forEach((tcEvento, counter) -> {
            TE105102 evento = tcEvento
                    .getInfEvento()
                    .getPedRegEvento()
                    .getInfPedReg()
                    .getE105102();
            String chaveNotaSubstituida = tcEvento
                    .getInfEvento()
                    .getPedRegEvento()
                    .getInfPedReg()
                    .getChNFSe();
            String chaveNotaSubstituta = evento.getChSubstituta();
            liNotafiscalService.findNotaByChave(chaveNotaSubstituta)
                    .ifPresentOrElse(liNota -> {
                        LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                                .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                                .notaSubstituta(liNota)
                                .build();
                        nfSeRecebimentoService.saveCancelamento(chaveNotaSubstituida, cancelamento, StatusNfs.SUBSTITUIDA);
                        // Removal here is by key alone, so the entry leaves the map whatever count
                        // it holds at this moment.
                        cache.remove(tcEvento);
                    }, () -> notWorked.put(tcEvento, counter + 1));
        });
        // Events saved in this pass already left the cache; failed ones get their raised count
        // unless they were put again meanwhile.
        notWorked.forEach((tcEvento, counter) -> cache.replace(tcEvento, counter - 1, counter));
    }

    /**
     * Each record starts with the fixed login "nfse.nacional" and, as cancellation date, only the
     * date part of dhEvento converted by ZalletoUtils.toDateTime.
     */
    private static LiNotasubcancelada.LiNotasubcanceladaBuilder defaultCancelamentoBuilder(TCEvento tcEvento) {
        return LiNotasubcancelada.builder()
                .loginIncNca("nfse.nacional")
                .datacancelaNca(ZalletoUtils.toDateTime(
                        tcEvento
                                .getInfEvento()
                                .getPedRegEvento()
                                .getInfPedReg()
                                .getDhEvento())
                        .toLocalDate());
    }

    public EventoRecebimentoService_v1_01(final NFSeRecebimentoService nfSeRecebimentoService, final LiNotafiscalService liNotafiscalService) {
        this.nfSeRecebimentoService = nfSeRecebimentoService;
        this.liNotafiscalService = liNotafiscalService;
    }

}
