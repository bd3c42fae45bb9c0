/*
 * Turns received NFS-e event documents into cancellation records for the note they affect.
 * processEvento reads the affected note's key and builds a LiNotasubcancelada carrying the event
 * id and date. It takes the first of four event types present, adds its motive, and saves the
 * record with CANCELADA or SUBSTITUIDA status through notaFiscalRecebimentoService. A substitution
 * whose replacing note is not yet stored is parked in an in-memory map, and atualizarCache retries
 * those entries with a bounded retry counter.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.evento.TE105104;
import br.com.zalleto.nfse_nacional.schema.evento.TE305101;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;
import br.com.zalleto.nfse_nacional.utils.NsuObjectHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class EventoRecebimentoService {
    private static final Logger log = LoggerFactory.getLogger(EventoRecebimentoService.class);
    private final NotaFiscalRecebimentoService notaFiscalRecebimentoService;
    private final LiNotafiscalService liNotafiscalService;

    public void processEvento(NsuObjectHolder<TCEvento> holder) {
        TCEvento tcEvento = holder.getObject();

        // esta chave é a chave da nota que está sendo cancelada! Podendo se da Nota sendo substituida, Nota sendo cancelada, eventos de ofício.
        String chaveNotaCancelada = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();

        // Every branch starts from this builder, which already holds the event id and date, and
        // only adds the motive (plus the substitute code for substitutions) before building.
        LiNotasubcancelada.LiNotasubcanceladaBuilder builder = defaultCancelamentoBuilder(tcEvento);

        // Each condition below assigns eventRef and tests it, so the types are checked in order
        // and only the first non-null one is handled; if none is present nothing is saved or
        // cached.
        Object eventRef;

        if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE101101()) != null) {
            log.debug("Evento E101101 para evento {}", holder.getNsu());
            TE101101 evento = (TE101101) eventRef;
            // The motive is stored as "(code) text", so code 2 with text "Erro" becomes "(2)
            // Erro".
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo()).build();
            notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102()) != null) {
            log.debug("Evento E105102 para evento {}", holder.getNsu());
            TE105102 evento = (TE105102) eventRef;
            // A substitution can only be recorded once the substitute note exists locally, because
            // its internal code is looked up here by its key.
            Optional<Integer> optNotaSubstituta = liNotafiscalService.findCodNfsByChave(((TE105102) eventRef).getChSubstituta());
            if (optNotaSubstituta.isPresent()) {
                LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo()).codsubNfeNca(optNotaSubstituta.get()).build();
                notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.SUBSTITUIDA);
            } else {
                // The event is kept with a counter of 1 so that atualizarCache can retry it once
                // the substitute note arrives.
                cache.put(tcEvento, 1);
            }
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105104()) != null) {
            log.debug("Evento E105104 para evento {}", holder.getNsu());
            TE105104 evento = (TE105104) eventRef;
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo()).build();
            notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE305101()) != null) {
            log.debug("Evento E305101 para evento {}", holder.getNsu());
            TE305101 evento = (TE305101) eventRef;
            // Ex officio cancellations carry no motive code, so a fixed prefix replaces the
            // "(code)" part.
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(Cancelamento por Ofício) " + evento.getXDesc()).build();
            notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        }
    }

    /**
     * Only processEvento inserts here, and only for E105102 events, which is why atualizarCache
     * reads getE105102 without a null check.
     */
    private final Map<TCEvento, Integer> cache = Collections.synchronizedMap(new HashMap<>());

    public void atualizarCache() {
        HashMap<TCEvento, Integer> notWorked = new HashMap<>();

        // The entries are copied to a list first so that removing keys does not alter the
        // collection being iterated. An entry starts at 1 and gains 1 per failed pass, so after
        // ten failed retries it holds 11 and is dropped at the start of the next call.
        cache.entrySet().stream().toList().forEach(entry -> {
            if (entry.getValue() > 10) {
                cache.remove(entry.getKey());
            }
        });

        // Successful entries are not copied into notWorked, so the rebuild below removes them;
        // failed ones go back with their counter raised by one.
        cache.forEach((tcEvento, counter) -> {
            TE105102 evento = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102();
            String chaveNotaSubstituida = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();
            String chaveNotaSubstituta = evento.getChSubstituta();
            liNotafiscalService.findCodNfsByChave(chaveNotaSubstituta).ifPresentOrElse(codNfs -> {
                LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                        .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                        .codsubNfeNca(codNfs)
                        .build();
                notaFiscalRecebimentoService.saveCancelamento(chaveNotaSubstituida, cancelamento, StatusNfs.SUBSTITUIDA);
            }, () -> notWorked.put(tcEvento, counter + 1));
        });

        // Replacing the contents, instead of assigning a new map, keeps the same synchronized
        // instance that processEvento writes to.
        cache.clear();
        cache.putAll(notWorked);
    }

    /**
     * The record's date is the date part of the event's own timestamp, not the time it was
     * processed.
     */
    private static LiNotasubcancelada.LiNotasubcanceladaBuilder defaultCancelamentoBuilder(TCEvento tcEvento) {
        return LiNotasubcancelada.builder()
                .chaveEventoNfseNca(tcEvento.getInfEvento().getId())
                .datacancelaNca(ZalletoUtils.toDateTime(tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getDhEvento()).toLocalDate());
    }

    public EventoRecebimentoService(
            @SuppressWarnings("SpringJavaInjectionPointsAutowiringInspection") final NotaFiscalRecebimentoService notaFiscalRecebimentoService,
            final LiNotafiscalService liNotafiscalService
    ) {
        this.notaFiscalRecebimentoService = notaFiscalRecebimentoService;
        this.liNotafiscalService = liNotafiscalService;
    }
}
