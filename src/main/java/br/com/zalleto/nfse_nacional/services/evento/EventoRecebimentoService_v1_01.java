/*
 * Turns received event documents into cancellation records for notes. processEvento checks which
 * of four event types is filled in. It builds a LiNotasubcancelada from the event id, the event
 * date and a reason text, and hands it to NFSeRecebimentoService.saveCancelamento with status
 * CANCELADA, or SUBSTITUIDA for E105102. An E105102 whose substitute note cannot yet be found by
 * its key is parked in the shared cache. Each call of atualizarCache retries the parked events and
 * drops those that have failed too often.
 */
package br.com.zalleto.nfse_nacional.services.evento;

import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE105104;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE305101;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.nfse.NFSeRecebimentoService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class EventoRecebimentoService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(EventoRecebimentoService_v1_01.class);

    /**
     * Parked E105102 events, each with its attempt count. The count starts at 1 in processEvento
     * and grows by one on each failed retry in atualizarCache.
     */
    private final Map<TCEvento, Integer> cache;
    private final NFSeRecebimentoService nfSeRecebimentoService;
    private final LiNotafiscalService liNotafiscalService;


    public void processEvento(final NsuObjectHolder<TCEvento> holder) {
        final TCEvento tcEvento = holder.getObject();

        // Key of the note the event cancels or replaces; saveCancelamento changes this note's
        // status in every branch.
        final String chaveNotaCancelada = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();
        LiNotasubcancelada.LiNotasubcanceladaBuilder builder = defaultCancelamentoBuilder(tcEvento);

        Object eventRef;

        // The branches are tried in order, and only the first filled-in event type is handled. An
        // event with none of the four types does nothing.
        if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE101101()) != null) {
            log.debug("Evento E101101 para evento {}", holder.getNsu());

            TE101101 evento = (TE101101) eventRef;
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo()).build();

            nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102()) != null) {
            log.debug("Evento E105102 para evento {}", holder.getNsu());

            TE105102 evento = (TE105102) eventRef;
            // The replacement is recorded with the substitute note's internal code, so it can only
            // be saved once that note is already stored.
            Optional<Integer> optNotaSubstituta = liNotafiscalService.findCodNfsByChave(((TE105102) eventRef).getChSubstituta());

            if (optNotaSubstituta.isPresent()) {
                LiNotasubcancelada cancelamento = builder
                        .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                        .codsubNfeNca(optNotaSubstituta.get())
                        .build();

                nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.SUBSTITUIDA);
            } else {
                // The substitute is not stored yet, so the event is parked with counter 1 for
                // atualizarCache to retry, and no record is saved without the substitute code.
                cache.put(tcEvento, 1);
            }
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105104()) != null) {
            log.debug("Evento E105104 para evento {}", holder.getNsu());

            TE105104 evento = (TE105104) eventRef;
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo()).build();

            nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE305101()) != null) {
            log.debug("Evento E305101 para evento {}", holder.getNsu());

            TE305101 evento = (TE305101) eventRef;
            // E305101 carries no reason code, so a fixed label goes in front of its description.
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(Cancelamento por Ofício) " + evento.getXDesc()).build();

            nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        }
    }

    public void atualizarCache() {
        HashMap<TCEvento, Integer> notWorked = new HashMap<>();
        Set<TCEvento> processed = new HashSet<>();

        // Iterating over a copied list lets entries be removed from cache during the loop. Counter
        // trace: an event is parked with 1, failed retries raise it to 2, 3 and 4, and the next
        // call sees 4 > 3 and drops it without saving anything. Each event therefore gets three
        // retries.
        cache.entrySet().stream().toList().forEach(entry -> {
            if (entry.getValue() > 3) {
                cache.remove(entry.getKey());
            }
        });

        cache.forEach((tcEvento, counter) -> {
            processed.add(tcEvento);
            // Only E105102 events are ever parked, so getE105102 is filled in for every key.
            TE105102 evento = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102();
            String chaveNotaSubstituida = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();
            String chaveNotaSubstituta = evento.getChSubstituta();

            liNotafiscalService.findCodNfsByChave(chaveNotaSubstituta).ifPresentOrElse(
                    codNfs -> {
                        LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                                .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                                .codsubNfeNca(codNfs)
                                .build();

                        nfSeRecebimentoService.saveCancelamento(chaveNotaSubstituida, cancelamento, StatusNfs.SUBSTITUIDA);
                    }, () -> notWorked.put(tcEvento, counter + 1)
            );
        });

        // Only the keys the loop visited are removed, rather than the whole map being cleared, so
        // an event parked by processEvento after the loop keeps its entry. Failed events then come
        // back with their raised counter.
        cache.keySet().removeAll(processed);
        cache.putAll(notWorked);

        log.debug("Tamanho do cache de eventos 1.01: {}", cache.size());
    }

    /**
     * Fields shared by every record: the event id as key, and only the date part of the event
     * timestamp.
     */
    private static LiNotasubcancelada.LiNotasubcanceladaBuilder defaultCancelamentoBuilder(TCEvento tcEvento) {
        return LiNotasubcancelada.builder()
                .chaveEventoNfseNca(tcEvento.getInfEvento().getId())
                .datacancelaNca(ZalletoUtils.toDateTime(tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getDhEvento()).toLocalDate());
    }

    public EventoRecebimentoService_v1_01(
            final NFSeRecebimentoService nfSeRecebimentoService,
            final LiNotafiscalService liNotafiscalService
    ) {
        // The cache starts empty for each instance and is held only in this in-memory map.
        this.cache = Collections.synchronizedMap(new HashMap<>());
        this.nfSeRecebimentoService = nfSeRecebimentoService;
        this.liNotafiscalService = liNotafiscalService;
    }

}
