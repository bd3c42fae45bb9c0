/*
 * Declares a Feign client whose base URL comes from a configuration property; its HTTP transport
 * and error decoding come from NFSeViaClientConfig.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.nfse.via.DistribuicaoNsuDtoListResultado;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "nfse-via-client", url = "${br.com.zalleto.nfse.nfse-via-url}", configuration = NFSeViaClientConfig.class)
public interface NFSeViaClient {
    /**
     * All three arguments are sent as query parameters, and Feign returns the status together with
     * the deserialized DistribuicaoNsuDtoListResultado body.
     */
    @GetMapping("/Consulta/municipios")
    ResponseEntity<DistribuicaoNsuDtoListResultado> consultar(@RequestParam("codigoMunicipio") Integer codigoMunicipio, @RequestParam("nsu") Long nsu, @RequestParam("obterLote") Boolean obterLote);
}
