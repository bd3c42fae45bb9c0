package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import feign.codec.ErrorDecoder;

import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpStatus;

/**
 * Configuração do ServicosWebClient: respostas de erro viram ZalletoException com o status, que o
 * ServicosWebClientAuthWrapper usa para reautenticar em 401 e 403.
 */
public class ServicosWebClientConfig {

    @Bean
    ErrorDecoder errorDecoder() {
        return (methodKey, response) ->
                new ZalletoException("Erro na resposta da api do servicosweb", HttpStatus.resolve(response.status()));
    }
}
