/*
 * Answers GET /cache/notas/{nsu} by scanning the "adn-notas" cache for the holder with that NSU
 * and returning its TCNFSe, or 404 if none matches.
 */
package br.com.zalleto.nfse_nacional.utils;

import br.com.zalleto.nfse_nacional.schema.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCNfseHolder;
import br.com.zalleto.nfse_nacional.services.IntegradorCache;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class NfseController {

    private final IntegradorCache integradorCache;

    public NfseController(IntegradorCache integradorCache) {
        this.integradorCache = integradorCache;
    }

    @GetMapping("/cache/notas/{nsu}")
    public ResponseEntity<TCNFSe> get(@PathVariable Long nsu) {

        IntegradorCache.Cache<TCNfseHolder> cache = integradorCache.getCache("adn-notas");
        // Linear scan over every cached holder; the first holder whose NSU equals the path value
        // wins, so any later duplicates are never returned.
        for (TCNfseHolder holder : cache.list()) {
            // Calling equals on the path value means a holder with a null NSU just fails the match
            // instead of throwing.
            if (nsu.equals(holder.getNsu())) {
                return ResponseEntity.ok(holder.getTcnfSe());
            }
        }
        // No match, including an empty cache, gives 404 with an empty body.
        return ResponseEntity.notFound().build();
    }
}
