/*
 * Applies received fiscal-note events to stored notes by saving a cancellation record through
 * NotaFiscalRecebimentoService with status CANCELADA or SUBSTITUIDA. Each holder's event is
 * matched against four event kinds, and the reason text is built as "(code) description". A
 * substitution can only be saved once the substitute note is found by its key. Until then the
 * event waits in a shared map with an attempt counter. atualizarCache, called separately, retries
 * those waiting events and drops any that run out of attempts; both paths start records from the
 * same preset builder.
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

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class EventoService {

    /**
     * Substitution events whose substitute note was not yet found, mapped to their attempt count.
     * It is filled only by processEvento and rebuilt by atualizarCache.
     * Collections.synchronizedMap makes single calls and forEach lock on the map.
     */
    private final Map<TCEvento, Integer> cache = Collections.synchronizedMap(new HashMap<>());

    private final NotaFiscalRecebimentoService notaFiscalRecebimentoService;
    private final LiNotafiscalService liNotafiscalService;

    public void processEvento(NsuObjectHolder<TCEvento> holder) {

        var tcEvento = holder.getObject();
        // The key of the affected note is read once and is used by every branch below.
        String chaveNotaCancelada = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();

        TE101101 e101101;
        TE105102 e105102;
        TE105104 e105104;
        TE305101 e305101;
        LiNotasubcancelada cancelamento;
        // The checks run in this order and only the first event kind present is handled. An event
        // with none of the four saves nothing.
        if ((e101101 = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE101101()) != null) {
            log.debug("Evento E101101 para evento {}", holder.getNsu());

            cancelamento = defaultCancelamentoBuilder(tcEvento)
                    .detalhemotivoNca("(" + e101101.getCMotivo() + ") " + e101101.getXMotivo())
                    .build();
            notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);

        } else if ((e105102 = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102()) != null) {
            log.debug("Evento E105102 para evento {}", holder.getNsu());
            // Looks up the internal code of the substitute note by its key. The substitution can
            // only be saved with that code.
            var optNotaSubstituta = liNotafiscalService.findCodNfsByChave(holder.getObject().getInfEvento().getPedRegEvento().getInfPedReg().getE105102().getChSubstituta());

            if (optNotaSubstituta.isPresent()) {
                cancelamento = defaultCancelamentoBuilder(tcEvento)
                        .detalhemotivoNca("(" + e105102.getCMotivo() + ") " + e105102.getXMotivo())
                        .codsubNfeNca(optNotaSubstituta.get())
                        .build();
                notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.SUBSTITUIDA);
            } else {
                // Starts the counter at 1, so atualizarCache retries the event on later calls
                // instead of it being lost.
                cache.put(tcEvento, 1);
            }

        } else if ((e105104 = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105104()) != null) {
            log.debug("Evento E105104 para evento {}", holder.getNsu());

            cancelamento = defaultCancelamentoBuilder(tcEvento)
                    .detalhemotivoNca("(" + e105104.getCMotivo() + ") " + e105104.getXMotivo())
                    .build();
            notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);

        } else if ((e305101 = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE305101()) != null) {
            log.debug("Evento E305101 para evento {}", holder.getNsu());

            cancelamento = defaultCancelamentoBuilder(tcEvento)
                    .detalhemotivoNca("(Cancelamento por Ofício) " + e305101.getXDesc())
                    .build();
            notaFiscalRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        }
    }

    /**
     * Example: an entry stored with 1 that keeps failing becomes 2, 3 and so on, and is retried
     * while its value is 1 through 10. The call that finds 11 removes it, so it gets ten retries.
     */
    public void atualizarCache() {
        HashMap<TCEvento, Integer> notWorked = new HashMap<>();

        // Copies the entries to a list first, so removing from the map does not disturb iteration
        // over its own entry set.
        cache.entrySet().stream().toList().forEach(entry -> {
            if (entry.getValue() > 10)
                cache.remove(entry.getKey());
        });

        cache.forEach((tcEvento, counter) -> {
            // Only the E105102 branch puts events into the cache, so this getter returns the
            // substitution data here.
            var evento = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102();
            var chaveNotaSubstituida = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();
            var chaveNotaSubstituta = evento.getChSubstituta();
            var optCodSubstituta = liNotafiscalService.findCodNfsByChave(chaveNotaSubstituta);
            optCodSubstituta.ifPresentOrElse(codNfs -> {
                var cancelamento = defaultCancelamentoBuilder(tcEvento)
                        .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                        .codsubNfeNca(codNfs)
                        .build();
                notaFiscalRecebimentoService.saveCancelamento(chaveNotaSubstituida, cancelamento, StatusNfs.SUBSTITUIDA);
            }, () -> {
                // Failed events are kept with their count raised. Successful ones are not copied
                // and so leave the cache.
                notWorked.put(tcEvento, counter + 1);
            });
        });

        // Rebuilding happens after the loop because the map cannot be changed while forEach walks
        // it. Only the failed events remain.
        cache.clear();
        cache.putAll(notWorked);
    }

    /**
     * Preset shared by every record: a fixed login and the date part of the event's dhEvento as
     * the cancellation date.
     */
    private static LiNotasubcancelada.LiNotasubcanceladaBuilder defaultCancelamentoBuilder(TCEvento tcEvento) {
        return LiNotasubcancelada.builder()
                .loginIncNca("nfse-nac")
                .datacancelaNca(ZalletoUtils.toDateTime(tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getDhEvento()).toLocalDate());
    }
}
