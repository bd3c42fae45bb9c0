/*
 * Handles VIA event documents in the same way. An E101101 event cancels the note named by
 * chNFSeVia. An E105102 event marks that note as substituted once the substitute note's code can
 * be found by key. Substitutions whose substitute is not stored yet are parked with an attempt
 * counter, keyed by the whole holder so its NSU, access key and original XML stay available.
 * atualizarCache retries them, and once the counter passes 3 it records an import error through
 * salvarErroImport.
 */
package br.com.zalleto.nfse_nacional.services.evento;

import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoDocumentoEnvioImportacao;
import br.com.zalleto.nfse_nacional.schema.via.v100.evento.TCEventoViaProc;
import br.com.zalleto.nfse_nacional.schema.via.v100.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.via.v100.evento.TE105102;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.nfse.NFSeRecebimentoService;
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
public class EventoViaRecebimentoService {

    private static final Logger log = LoggerFactory.getLogger(EventoViaRecebimentoService.class);

    /**
     * Parked holders with their attempt count. The holder is kept instead of the bare event
     * because the error record needs its NSU, access key and XML.
     */
    private final Map<NsuObjectHolder<TCEventoViaProc>, Integer> cache;
    private final NFSeRecebimentoService nFSeRecebimentoService;
    private final LiNotafiscalService liNotafiscalService;

    public EventoViaRecebimentoService(NFSeRecebimentoService nFSeRecebimentoService, LiNotafiscalService liNotafiscalService) {
        this.cache = Collections.synchronizedMap(new HashMap<>());
        this.nFSeRecebimentoService = nFSeRecebimentoService;
        this.liNotafiscalService = liNotafiscalService;
    }

    public void processEvento(final NsuObjectHolder<TCEventoViaProc> holder) {
        TCEventoViaProc eventoViaProc = holder.getObject();
        String chaveNotaCancelada = eventoViaProc.getEvento().getInfEventoVia().getChNFSeVia();

        LiNotasubcancelada.LiNotasubcanceladaBuilder builder = defaultCancelamentoBuilder(eventoViaProc);

        Object eventRef;

        // Only E101101 and E105102 are handled here; any other VIA event is ignored.
        if ((eventRef = eventoViaProc.getEvento().getInfEventoVia().getE101101()) != null) {
            log.debug("Evento E101101 para evento {}", holder.getNsu());

            TE101101 evento = (TE101101) eventRef;
            LiNotasubcancelada cancelamento = builder.detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo()).build();

            nFSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.CANCELADA);
        } else if ((eventRef = eventoViaProc.getEvento().getInfEventoVia().getE105102()) != null) {
            log.debug("Evento E105102 para evento {}", holder.getNsu());

            TE105102 evento = (TE105102) eventRef;
            // The substitute's internal code is required for the record, so a lookup miss means
            // the note has not been stored yet.
            Optional<Integer> optNotaSubstituta = liNotafiscalService.findCodNfsByChave(((TE105102) eventRef).getChSubstituta());

            if (optNotaSubstituta.isPresent()) {
                LiNotasubcancelada cancelamento = builder
                        .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                        .codsubNfeNca(optNotaSubstituta.get())
                        .build();

                nFSeRecebimentoService.saveCancelamento(chaveNotaCancelada, cancelamento, StatusNfs.SUBSTITUIDA);
            } else {
                // The counter starts at 1; atualizarCache raises it on each failed retry.
                cache.put(holder, 1);
            }
        }
    }

    public void atualizarCache() {
        HashMap<NsuObjectHolder<TCEventoViaProc>, Integer> notWorked = new HashMap<>();

        // Entries are copied to a list first, so removal does not break iteration. An event parked
        // with 1 reaches 4 after three failed retries. The next call then removes it and saves an
        // import error of type EVENTO_VIA with the holder's NSU, access key and original XML.
        cache.entrySet().stream().toList().forEach(entry -> {
            if (entry.getValue() > 3) {
                cache.remove(entry.getKey());

                nFSeRecebimentoService.salvarErroImport(
                        entry.getKey().getNsu(),
                        entry.getKey().getChaveAcesso(),
                        entry.getKey().getOriginalXML(),
                        new Exception("Evento de substituição não pode ser importado, mesmo após aguardar a importação da nota substituta. Verifique se a nota substituta foi corretamente importada"),
                        TipoDocumentoEnvioImportacao.EVENTO_VIA
                );
            }
        });

        // The retry loop, clear and refill run while holding the map's own lock, which is the lock
        // synchronizedMap takes for put. A processEvento that parks an event during this block
        // therefore waits, and clear cannot wipe its entry.
        synchronized (cache) {
        cache.forEach((holder, counter) -> {
            // Every parked holder came from the E105102 branch, so getE105102 is not null here.
            TE105102 evento = holder.getObject().getEvento().getInfEventoVia().getE105102();
            String chaveNotaSubstituida = holder.getObject().getEvento().getInfEventoVia().getChNFSeVia();
            String chaveNotaSubstituta = evento.getChSubstituta();

            liNotafiscalService.findCodNfsByChave(chaveNotaSubstituta).ifPresentOrElse(
                    codNfs -> {
                        LiNotasubcancelada cancelamento = defaultCancelamentoBuilder(holder.getObject())
                                .detalhemotivoNca("(" + evento.getCMotivo() + ") " + evento.getXMotivo())
                                .codsubNfeNca(codNfs)
                                .build();

                        // The record is saved under the substituted note's key and carries the
                        // substitute's internal code.
                        nFSeRecebimentoService.saveCancelamento(chaveNotaSubstituida, cancelamento, StatusNfs.SUBSTITUIDA);
                    }, () -> notWorked.put(holder, counter + 1)
            );
        });

        // The clear drops the retries that succeeded; only the failed ones return, each with its
        // counter one higher.
        cache.clear();
        cache.putAll(notWorked);
        }

        log.debug("Tamanho do cache de eventos NFS-e VIA: {}", cache.size());
    }

    /**
     * Builds the part common to each record: the event id as key and the date part of the event
     * timestamp.
     */
    private static LiNotasubcancelada.LiNotasubcanceladaBuilder defaultCancelamentoBuilder(TCEventoViaProc eventoViaProc) {
        return LiNotasubcancelada.builder()
                .chaveEventoNfseNca(eventoViaProc.getEvento().getInfEventoVia().getId())
                .datacancelaNca(ZalletoUtils.toDateTime(eventoViaProc.getEvento().getInfEventoVia().getDhEvento()).toLocalDate());
    }


}
