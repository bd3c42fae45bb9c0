/*
 * Declares the HTTP calls to the service at the br.com.zalleto.nfse.adn-url address: reading
 * documents after a given NSU, posting a batch, reading a municipality's agreement parameters and
 * listing the events of a note by its key. Spring Cloud OpenFeign builds the implementation from
 * these annotations. Responses outside the 2xx range reach the caller as the exception built by
 * AdnClientConfig's ErrorDecoder, not as a ResponseEntity.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.nfse.ConsultaConvenioResponse;
import br.com.zalleto.nfse_nacional.dto.nfse.DfeResponse;
import br.com.zalleto.nfse_nacional.dto.nfse.EnviarLoteRequest;
import br.com.zalleto.nfse_nacional.dto.nfse.TipoNSU;

import java.net.URI;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * AdnClientConfig supplies the HTTP client that presents the stored certificate, so every call
 * declared here runs over that client-authenticated TLS connection.
 */
@FeignClient(name = "adn-client", url = "${br.com.zalleto.nfse.adn-url}", configuration = AdnClientConfig.class)
public interface AdnClient {

    // Without a URI argument the request goes to the configured base URL.
    @GetMapping(value = "/municipios/dfe/{ultimoNSU}")
    ResponseEntity<DfeResponse> recepcionarLote(@PathVariable("ultimoNSU") Long ultimoNSU,
                                      @RequestParam(value = "tipoNSU", defaultValue = "DISTRIBUICAO") TipoNSU tipoNSU,
                                      @RequestParam(value = "lote", defaultValue = "true") Boolean lote
    );

    /**
     * Feign treats a URI parameter as the base URL for this one request, so the same path can be
     * sent to another environment; the rest of the mapping matches the overload above.
     */
    @GetMapping(value = "/municipios/dfe/{ultimoNSU}")
    ResponseEntity<DfeResponse> recepcionarLote(URI ambiente,
                                                @PathVariable("ultimoNSU") Long ultimoNSU,
                                                @RequestParam(value = "tipoNSU", defaultValue = "DISTRIBUICAO") TipoNSU tipoNSU,
                                                @RequestParam(value = "lote", defaultValue = "true") Boolean lote
    );

    @PostMapping(value = "/dfe")
    ResponseEntity<DfeResponse> enviarLote(@RequestBody EnviarLoteRequest enviarLoteRequest);

    @GetMapping(value = "/parametrizacao/{codigoMunicipio}/convenio")
    ResponseEntity<ConsultaConvenioResponse> consultarConvenioMunicipio(@PathVariable Integer codigoMunicipio);

    /*
     * Consulta os eventos de uma nota pela chave de acesso
     */
    @GetMapping(value = "/municipios/NFSe/{chave}/eventos")
    ResponseEntity<DfeResponse> consultarChaveNota(@PathVariable String chave);
}
