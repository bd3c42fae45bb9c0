/*
 * Declares a Feign client whose base URL is fixed in the annotation rather than read from
 * configuration, exposing a single POST calculation call.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.schema.calculadora.OperacaoInput;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(
        name = "calculadora-client",
        url = "https://calculadora-rtc.example"
)
public interface CalculadoraClient {

    /**
     * Sends the OperacaoInput as the request body and returns the raw body as a String, so any
     * parsing is left to the caller.
     */
    @PostMapping("/api/calculadora/regime-geral")
    ResponseEntity<String> calculoTributo(@RequestBody OperacaoInput operacaoInput);

}
