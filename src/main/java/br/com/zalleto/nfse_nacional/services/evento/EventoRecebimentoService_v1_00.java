/*
 * Applies cancellation events received in schema 1.00, each carrying its NSU, to the local notes.
 * processEvento tests the event groups in the order 101101, 105102, 105104, 305101; the first one
 * present yields a LiNotasubcancelada saved through NFSeRecebimentoService as CANCELADA, or as
 * SUBSTITUIDA for 105102, and an event with none of these groups is ignored. A 105102 event whose
 * substitute note is not yet known locally is parked in cache, and atualizarCache retries the
 * parked events until they are saved or their counter goes past 3.
 */
package br.com.zalleto.nfse_nacional.services.evento;

import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE105104;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE305101;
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

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class EventoRecebimentoService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(EventoRecebimentoService_v1_00.class);

    /**
     * Maps each parked event to its attempt counter, which starts at 1; only the 105102 branch of
     * processEvento adds to it.
     */
    private final Map<TCEvento, Integer> cache = Collections.synchronizedMap(new HashMap<>());

    private final NFSeRecebimentoService nfSeRecebimentoService;
    private final LiNotafiscalService liNotafiscalService;

    public void processEvento(final NsuObjectHolder<TCEvento> holder) {
        TCEvento tcEvento = holder.getObject();
        String chaveNotaCancelada = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();
        // The builder already holds the event id and cancellation date; each branch adds only its
        // reason text and, for a substitution, the substitute code.
        var builder = defaultCancelamentoBuilder(tcEvento);
        Object eventRef;
        // Each condition assigns eventRef before testing it, so the first non-null group wins and
        // later groups are never checked.
        if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE101101()) != null) {
            log.debug("Evento E101101 para evento {}", holder.getNsu());
            TE101101 evento = (TE101101) eventRef;
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("("
                            + evento.getCMotivo() + ") " + evento.getXMotivo())
                    .build();
            nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102()) != null) {
            log.debug("Evento E105102 para evento {}", holder.getNsu());
            TE105102 evento = (TE105102) eventRef;
            Optional<Integer> optNotaSubstituta = liNotafiscalService.findCodNfsByChave(((TE105102) eventRef)
                    .getChSubstituta());
            if (optNotaSubstituta.isPresent()) {
                LiNotasubcancelada cancelamento = builder.detalhemotivoNca("("
                                + evento.getCMotivo() + ") " + evento.getXMotivo())
                        .codsubNfeNca(optNotaSubstituta.get())
                        .build();
                nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.SUBSTITUIDA);
            } else {
                // Nothing is saved yet; putting an equal event again resets its counter to 1.
                cache.put(tcEvento, 1);
            }
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105104()) != null) {
            log.debug("Evento E105104 para evento {}", holder.getNsu());
            TE105104 evento = (TE105104) eventRef;
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("("
                            + evento.getCMotivo() + ") " + evento.getXMotivo())
                    .build();
            nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE305101()) != null) {
            log.debug("Evento E305101 para evento {}", holder.getNsu());
            TE305101 evento = (TE305101) eventRef;
            // Event 305101 has no reason code here, so the text is a fixed prefix followed by
            // xDesc.
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(Cancelamento por Ofício) "
                            + evento.getXDesc())
                    .build();
            nfSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        }
    }

    /**
     * Counter trace for an event parked at 1 whose substitute never appears: the first three calls
     * each fail and raise it to 2, 3 and then 4, and the fourth call removes it before any retry,
     * so an event gets at most three retries.
     */
    public void atualizarCache() {
        HashMap<TCEvento, Integer> notWorked = new HashMap<>();
        Set<TCEvento> worked = new HashSet<>();
        // remover os que estouraram o limite
        cache.entrySet()
                .stream()
                .toList()
                .forEach(entry -> {
                    if (entry.getValue() > 3) {
                        cache.remove(entry.getKey());
                    }
                });
        // tentar processar os que existem no cache
        cache.forEach((tcEvento, counter) -> {
            // Assumes every cached event carries a 105102 group, which holds because only that
            // branch of processEvento adds entries.
            TE105102 evento = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getE105102();
            String chaveNotaSubstituida = tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getChNFSe();
            String chaveNotaSubstituta = evento.getChSubstituta();
            liNotafiscalService.findCodNfsByChave(chaveNotaSubstituta)
                    .ifPresentOrElse(codNfs -> {
                        LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(tcEvento)
                                .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                                .codsubNfeNca(codNfs)
                                .build();
                        nfSeRecebimentoService.saveCancelamento(chaveNotaSubstituida, cancelamento, StatusNfs.SUBSTITUIDA);
                        worked.add(tcEvento);
                    }, () -> {
                        // Failures are collected in notWorked rather than written into cache while
                        // cache.forEach is still walking it.
                        notWorked.put(tcEvento, counter + 1);
                    });
        });
        // Saved events leave the map, and failed ones stay with the raised counter. Events cached
        // meanwhile are kept.
        cache.keySet().removeAll(worked);
        cache.putAll(notWorked);
        log.debug("Tamanho do cache de eventos 1.00: {}", cache.size());
    }

    /**
     * The cancellation date is the date part of the request's dhEvento, and chaveEventoNfseNca is
     * the event's infEvento id.
     */
    private static LiNotasubcancelada.LiNotasubcanceladaBuilder defaultCancelamentoBuilder(TCEvento tcEvento) {
        return LiNotasubcancelada.builder()
                .chaveEventoNfseNca(tcEvento.getInfEvento().getId())
                .datacancelaNca(ZalletoUtils.toDateTime(tcEvento.getInfEvento().getPedRegEvento().getInfPedReg().getDhEvento())
                        .toLocalDate());
    }

}
