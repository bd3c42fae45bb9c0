/*
 * Declares the HTTP calls made to the web services API, whose implementation Spring Cloud
 * OpenFeign generates at runtime: a connection check, registering contributors and companies by
 * posting DTOs as JSON bodies, and obtaining a token.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.LiMobilDTO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.Token;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;

/**
 * The base URL is resolved from a configuration property, and ServicosWebClientConfig applies to
 * this client only.
 */
@FeignClient(name = "servicos-client", url = "${br.com.zalleto.servicosweb.url-api}", configuration = ServicosWebClientConfig.class)
public interface ServicosWebClient {

    /**
     * The body is kept as a raw String, with the ResponseEntity exposing the status code.
     */
    @GetMapping("/service/checkConnection")
    ResponseEntity<String> checkConnection();

    /**
     * Cadastra um contribuinte
     */
    @PostMapping("/principal/contribuintes")
    ResponseEntity<GrContribuinteDTO> cadastrarContribuinte(@RequestBody GrContribuinteDTO dto);

    /**
     * Cadastra uma empresa
     */
    @PostMapping("/mobiliario/empresas")
    ResponseEntity<LiMobilDTO> cadastrarEmpresa(@RequestBody LiMobilDTO dto);

    /**
     * The key is sent unchanged as the Authorization header value, so any scheme prefix must
     * already be included.
     */
    @GetMapping("/autenticacao/autorizar")
    ResponseEntity<Token> authenticate(@RequestHeader("Authorization") String key);

}
