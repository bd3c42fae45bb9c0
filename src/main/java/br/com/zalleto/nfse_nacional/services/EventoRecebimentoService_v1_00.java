/*
 * Turns NFS-e events of schema version 1.00 into cancellation records. processEvento picks the
 * first present payload among four event types, builds a LiNotasubcancelada from
 * defaultCancelamentoBuilder plus a reason text, and passes it to
 * NFSeRecebimentoService.saveCancelamento as CANCELADA or SUBSTITUIDA. A substitution whose
 * replacing note is not stored yet is parked in the shared concurrent map with count 1. Each
 * atualizarCache call retries the parked events and then saves, drops or recounts them.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE105104;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE305101;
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
public class EventoRecebimentoService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(EventoRecebimentoService_v1_00.class);

    // Substitution events whose replacing note was not found yet, with their retry count
    private final Map<TCEvento, Integer> cache = new ConcurrentHashMap<>();

    private final NFSeRecebimentoService nfSeRecebimentoService;

    private final LiNotafiscalService liNotafiscalService;

    /**
     * An event with none of the four payloads passes every test and leaves no record and no log
     * line. A null at any level of the nested getters raises NullPointerException.
     */
    public void processEvento(NsuObjectHolder<TCEvento> holder) {
        TCEvento tcEvento = holder.getObject();
        // chNFSe is the key of the note being cancelled, and every branch saves under it.
        String chaveNota = tcEvento
                .getInfEvento()
                .getPedRegEvento()
                .getInfPedReg()
                .getChNFSe();
        Object eventRef;
        // Payloads are tested in this fixed order and only the first non-null one is handled; the
        // assignment inside the condition keeps it in eventRef for the cast.
        if((eventRef = tcEvento
                .getInfEvento()
                .getPedRegEvento()
                .getInfPedReg()
                .getE101101()) != null) {
            // Cancelamento (e101101)
            TE101101 evento = (TE101101) eventRef;
            // The reason text puts the code in parentheses before the description, so code 2 with
            // text "abc" gives "(2) abc"; a null part prints as "null".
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
            // The replacing note must already be stored to be linked as notaSubstituta; when it is
            // absent, nothing is saved yet.
            Optional<LiNotafiscal> optNotaSubstituta = liNotafiscalService.findNotaByChave(evento.getChSubstituta());
            if (optNotaSubstituta.isPresent()) {
                LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                        .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                        .notaSubstituta(optNotaSubstituta.get())
                        .build();
                nfSeRecebimentoService.saveCancelamento(chaveNota, cancelamento, StatusNfs.SUBSTITUIDA);
            } else {
                // Only this line adds entries to the map, so every cached event has an e105102
                // payload, which atualizarCache relies on.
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
            LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                    .detalhemotivoNca("(Cancelamento por Ofício) " + evento.getXDesc()) // O desc é o motivo
                    .build();
            nfSeRecebimentoService.saveCancelamento(chaveNota, cancelamento, StatusNfs.CANCELADA);
        }

    }

    /**
     * Counts start at 1 and rise by one per failed pass, and entries above 10 are removed before
     * retrying. An event therefore gets ten retries: after the tenth failure it holds 11, and the
     * next call drops it.
     */
    public void atualizarCache() {

        HashMap<TCEvento, Integer> notWorked = new HashMap<>();

        // Stale entries are removed through a snapshot list, by key, whatever their count is at
        // that moment.
        cache.entrySet().stream().toList()
                .forEach(entry -> {
                    if (entry.getValue() > 10) {
                        cache.remove(entry.getKey());
                    }
                });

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
                        // Saved under the substituted note's key with status SUBSTITUIDA, as
                        // processEvento does when the note is found at once.
                        nfSeRecebimentoService.saveCancelamento(chaveNotaSubstituida, cancelamento, StatusNfs.SUBSTITUIDA);
                        // This remove takes the entry out only if its count still equals the value
                        // read in this pass.
                        cache.remove(tcEvento, counter);
                    }, () -> notWorked.put(tcEvento, counter + 1));
        });
        // Saved events were removed above; only entries still holding the count read here are
        // updated, so events parked meanwhile are kept.
        notWorked.forEach((tcEvento, counter) -> cache.replace(tcEvento, counter - 1, counter));
    }

    /**
     * Common start of each cancellation record: the fixed login "nfse.nacional" and the calendar
     * date of dhEvento after ZalletoUtils.toDateTime. Callers add the reason and, for
     * substitutions, the replacing note.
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

    public EventoRecebimentoService_v1_00(final NFSeRecebimentoService nfSeRecebimentoService, final LiNotafiscalService liNotafiscalService) {
        this.nfSeRecebimentoService = nfSeRecebimentoService;
        this.liNotafiscalService = liNotafiscalService;
    }

}
