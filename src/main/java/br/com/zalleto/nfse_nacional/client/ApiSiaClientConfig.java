/*
 * Supplies the SIA Feign client's HTTP client, request interceptor and error decoder. The client
 * uses TLS with the platform's default trust and hostname checks and no client certificate. The
 * interceptor reads the token from SiaTokenHolder at send time and adds it as a Bearer header. The
 * decoder mirrors the one in AdnClientConfig but has no special status case and reads the body
 * only when one is present.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.Client;
import feign.RequestInterceptor;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.io.Reader;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;

public class ApiSiaClientConfig {
    private static final Logger log = LoggerFactory.getLogger(ApiSiaClientConfig.class);

    /**
     * Matched by exact string equality against the request path, so any new endpoint that must go
     * without a token has to be listed with the same path as in ApiSiaClient.
     */
    private final List<String> allowedPaths = List.of(
            "/sia/principal/ping",
            "/sia/mobiliario/ping",
            "/auth/login",
            "/auth/ping"
    );

    @Bean
    Client client() {
        return new Client.Default(getDefaultSSLSocketFactory(), getHostnameVerifier());
    }

    @Bean
    RequestInterceptor interceptor(SiaTokenHolder tokenHolder) {
        return request -> {
            if (!allowedPaths.contains(request.path())) {
                // Uses whatever token the holder has when the request is sent;
                // ApiSiaClientAuthWrapper refreshes it before each protected call.
                request.header(HttpHeaders.AUTHORIZATION, "Bearer " + tokenHolder.getToken());
            }
        };
    }

    @Bean
    ErrorDecoder errorDecoder(ObjectMapper jacksonObjectMapper) {
        return (methodKey, response) -> {
            // Starts empty so a response without a body yields an empty string; an IOException
            // sets null instead, and both skip JSON parsing.
            String errorResponse = "";
            try {
                StringBuilder sb = new StringBuilder();
                if(response.body() != null) {
                    Reader reader = response.body().asReader(response.charset());
                    char[] buffer = new char[1024];
                    int read;
                    while ((read = reader.read(buffer)) != -1) {
                        sb.append(buffer, 0, read);
                    }
                    errorResponse = sb.toString();
                }
            } catch (IOException e) {
                log.error("Erro ao ler resposta: {}", e, e);
                errorResponse = null;
            }

            log.info("\n--- ERRO SIA CLIENT ----------------------------------------------------------------------------\n" +
                            "{}\n{}\n\n{}\n" +
                            "------------------------------------------------------------------------------------------------\n"
                    , response.status(),
                    response.headers().entrySet().stream().flatMap(entry -> entry.getValue().stream().map(value -> MessageFormat.format("{0}: {1}", entry.getKey(), value))).collect(Collectors.joining("\n")),
                    errorResponse);

            // resolve returns null for status codes Spring does not define, so the exception may
            // carry no status.
            ZalletoException exception =
                    new ZalletoException("Erro na resposta da api do SIA", HttpStatus.resolve(response.status()));

            try {
                if(StringUtils.isNotBlank(errorResponse)) {
                    exception.jsonError(jacksonObjectMapper.readTree(errorResponse));
                }
            } catch (JsonProcessingException e) {
                log.warn("Não foi possível ler json de resposta: {}", errorResponse);
                log.debug("", e);
                // Keeps the raw body when it is not valid JSON.
                exception.errorMessage(errorResponse);
            }

            return exception;
        };
    }

    public static SSLSocketFactory getDefaultSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers leave JSSE to its defaults: no client certificate and
            // the default trust store.
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

}
