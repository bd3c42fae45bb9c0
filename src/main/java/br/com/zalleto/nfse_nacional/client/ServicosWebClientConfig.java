package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import feign.codec.ErrorDecoder;

import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpStatus;

/**
 * ServicosWebClient configuration. Error responses become a ZalletoException carrying the status,
 * which ServicosWebClientAuthWrapper uses to re-authenticate on 401 and 403.
 */
public class ServicosWebClientConfig {

    @Bean
    ErrorDecoder errorDecoder() {
        return (methodKey, response) ->
                new ZalletoException("Erro na resposta da api do servicosweb", HttpStatus.resolve(response.status()));
    }
}
