/*
 * Declarative Spring HTTP client that fetches DF-e lots from the national NFS-e municipal
 * endpoint, requesting and sending JSON.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.nfse.DfeResponse;
import br.com.zalleto.nfse_nacional.dto.nfse.TipoNSU;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.service.annotation.GetExchange;
import org.springframework.web.service.annotation.HttpExchange;

/**
 * Error statuses go through handleErrorDfe in WebConfig and surface as a ZalletoException, not as
 * an error ResponseEntity.
 */
@HttpExchange(url = "https://adn.nfse.gov.br/municipios", accept = "application/json", contentType = "application/json")
public interface DfeClient {
    /**
     * The last NSU goes into the path and tipoNSU into the query string; a null tipoNSU falls back
     * to DISTRIBUICAO, so recepcionarLote(150L, null) requests
     * /municipios/dfe/150?tipoNSU=DISTRIBUICAO.
     */
    @GetExchange("/dfe/{ultimoNSU}")
    ResponseEntity<DfeResponse> recepcionarLote(@PathVariable("ultimoNSU") Long ultimoNSU,
                                                @RequestParam(value = "tipoNSU", defaultValue = "DISTRIBUICAO") TipoNSU tipoNSU);
}
