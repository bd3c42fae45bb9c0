/*
 * Supplies the HTTP transport and the error decoder that NFSeViaClient uses through its
 * configuration attribute. The transport authenticates over TLS with the digital certificate held
 * in EntidadeVO, and bean creation fails if no certificate is set. The error decoder reads the
 * whole failed response body and logs the status, headers and body. It then turns the response
 * into a ZalletoException, attaching the body as parsed JSON or, if parsing fails, as plain text.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.utils.ssl.CertificadoSslUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.Client;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpStatus;

public class NFSeViaClientConfig {
    private static final Logger log = LoggerFactory.getLogger(NFSeViaClientConfig.class);

    /**
     * The certificate and password are read when this bean is created, so the socket factory
     * reflects their values at that moment.
     */
    @Bean
    Client client(EntidadeVO entidadeVO) {

        // A missing certificate logs an error banner and fails bean creation with
        // ZalletoException, so no client is built.
        if (entidadeVO.getCertificado() == null) {
            log.error("""
                    
                    
                    
                    ################################################################
                     É necessário informar o certificado digital no banco de dados!
                    ################################################################
                    
                    """);
            throw new ZalletoException("Certificado digital nulo");
        }

        // Only the certificate is checked above; getSenhaCertificado() must return non-null,
        // because toCharArray is called on it directly.
        SSLSocketFactory socketFactory = CertificadoSslUtils.criarSocketFactory(
                entidadeVO.getCertificado(),
                entidadeVO.getSenhaCertificado().toCharArray());

        // Connections use the certificate-backed socket factory, while hostnames are still checked
        // with the JVM's default HttpsURLConnection verifier.
        return new Client.Default(socketFactory, HttpsURLConnection.getDefaultHostnameVerifier());
    }

    @Bean
    ErrorDecoder errorDecoder(ObjectMapper jacksonObjectMapper) {
        // Feign calls this for non-2xx responses; methodKey identifies the client method, and the
        // returned exception is what the caller receives.
        return (methodKey, response) -> {
            // Starts empty, so a response without a body yields a blank message; it becomes null
            // if reading fails, and the isNotBlank check below treats that the same as no body.
            String errorResponse = "";
            try {
                var sb = new StringBuilder();
                if (response.body() != null) {
                    // Falls back to UTF-8 when the response declares no charset.
                    Charset charset = response.charset() != null
                            ? response.charset()
                            : StandardCharsets.UTF_8;
                    // Reads the body in 1024-char chunks until end of stream, and
                    // try-with-resources closes the reader afterwards.
                    try (var reader = response.body().asReader(charset)) {
                        char[] buffer = new char[1024];
                        int read;
                        while ((read = reader.read(buffer)) != -1) {
                            sb.append(buffer, 0, read);
                        }
                    }
                    errorResponse = sb.toString();
                }
            } catch (IOException e) {
                log.error("Erro ao ler resposta: {}", e, e);
                errorResponse = null;
            }

            // Logged at info level, with one "name: value" line per header value, so a header with
            // two values produces two lines.
            log.info("""
                            
                            --- ERRO NFSE VIA CLIENT -----------------------------------------------------------
                            {}
                            {}
                            
                            {}
                            ------------------------------------------------------------------------------------
                            """,
                    response.status(),
                    response.headers()
                            .entrySet()
                            .stream()
                            .flatMap(entry -> entry.getValue()
                                    .stream()
                                    .map(value -> MessageFormat.format("{0}: {1}", entry.getKey(), value)))
                            .collect(Collectors.joining("\n")),
                    errorResponse);

            // Status 495 gets its own certificate message and is returned before any response body
            // is attached.
            if (response.status() == 495) {
                return new ZalletoException("Erro de certificação! Verifique o certificado usado na conexão com o a api NFSe Via");
            }

            // HttpStatus.resolve returns null for codes Spring does not define, so the exception's
            // status can be null for nonstandard codes.
            var exception = new ZalletoException(
                    MessageFormat.format(
                            "Erro na resposta da api NFSe Via [{0}] status {1}",
                            methodKey,
                            String.valueOf(response.status())),
                    HttpStatus.resolve(response.status())
            );

            // A blank or null body attaches nothing. A body that is not valid JSON is attached as
            // a plain error message instead of a JSON tree.
            try {
                if (StringUtils.isNotBlank(errorResponse)) {
                    exception.jsonError(jacksonObjectMapper.readTree(errorResponse));
                }
            } catch (JsonProcessingException e) {
                log.warn("Não foi possível ler json de resposta: {}", errorResponse);
                log.debug("", e);
                exception.errorMessage(errorResponse);
            }

            return exception;
        };
    }
}
