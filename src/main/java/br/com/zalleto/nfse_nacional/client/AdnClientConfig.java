/*
 * Builds the HTTP client and the error decoder used by AdnClient. The client loads the certificate
 * bytes and decrypted password from the EntidadeVO bean into a PKCS12 key store, turns it into key
 * managers and then an SSL socket factory, so connections authenticate with that certificate. The
 * decoder reads the whole error body and logs status, headers and body. It returns a
 * ZalletoException carrying the parsed JSON, or the raw text when the body is not JSON.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.Client;
import feign.codec.ErrorDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpStatus;

public class AdnClientConfig {

    private static final Logger log = LoggerFactory.getLogger(AdnClientConfig.class);

    /**
     * Runs when the Feign client is created; with no certificate it logs and throws, so AdnClient
     * cannot be built without one.
     */
    @Bean
    Client client(EntidadeVO entidadeVO) {
        if(entidadeVO.certificado() == null) {
            log.error("\n\n\n################################################################\n É necessário informar o certificado digital no banco de dados!\n################################################################\n\n");
            throw new ZalletoException("Certificado digital nulo");
        }
        return new Client.Default(
                getSSLSocketFactory(entidadeVO.certificado(), entidadeVO.decryptSenhaCertificado().toCharArray()),
                null);

    }

    @Bean
    ErrorDecoder errorDecoder(ObjectMapper jacksonObjectMapper) {
        // Feign calls this for non-2xx responses and throws the returned exception from the
        // AdnClient method that was invoked.
        return (methodKey, response) -> {
            String errorResponse;
            try {
                StringBuilder sb = new StringBuilder();
                // A missing body is read as an empty string, which later skips JSON parsing.
                Reader reader = response.body() != null ? response.body().asReader(response.charset()) : new StringReader("");

                char[] buffer = new char[1024];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, read);
                }
                errorResponse = sb.toString();
            } catch (IOException e) {
                log.error("Erro ao ler resposta: {}", e, e);
                // Null marks an unreadable body; isNotBlank(null) is false, so the exception then
                // has neither JSON nor text attached.
                errorResponse = null;
            }

            // Logs the status, then one 'name: value' line per header value (a header with two
            // values prints as two lines), then the body.
            log.info("\n--- ERRO DFE CLIENT ----------------------------------------------------------------\n" +
                            "{}\n{}\n\n{}\n" +
                            "------------------------------------------------------------------------------------\n"
                    , response.status(),
                    response.headers().entrySet().stream().flatMap(entry -> entry.getValue().stream().map(value -> MessageFormat.format("{0}: {1}", entry.getKey(), value))).collect(Collectors.joining("\n")),
                    errorResponse);

            // Checked before the generic mapping, so a 495 answer gets only the certificate
            // message, with no status or body attached.
            if(response.status() == 495) {
                return new ZalletoException("Erro de certificação! Verifique o certificado usado na conexão com o ambiente de dados nacional");
            }

            // HttpStatus.resolve gives null for codes Spring does not define; 404 becomes
            // NOT_FOUND, but an unlisted code leaves the exception without a status.
            ZalletoException exception =
                    new ZalletoException("Erro na resposta da api DFE", HttpStatus.resolve(response.status()));

            try {
                if(StringUtils.isNotBlank(errorResponse)) {
                    exception.jsonError(jacksonObjectMapper.readTree(errorResponse));
                }
            } catch (JsonProcessingException e) {
                log.warn("Não foi possível ler json de resposta: {}", errorResponse);
                log.debug("", e);
                // Bodies that are not valid JSON are kept as the raw message instead.
                exception.errorMessage(errorResponse);
            }

            return exception;
        };
    }

    private static SSLSocketFactory getSSLSocketFactory(byte[] pfx, char[] senha) {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Only key managers are given; null trust managers make JSSE check the server against
            // its default trust store.
            sslContext.init(getKeyManager(pfx, senha), null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static KeyManager[] getKeyManager(byte[] pfx, char[] senha) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            // The same password opens the PKCS12 file and, below, unlocks its private key; a key
            // protected by a different password fails with UnrecoverableKeyException, wrapped as
            // 'Could not load PFX'.
            ks.load(new ByteArrayInputStream(pfx), senha);

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
            kmf.init(ks, senha);
            return kmf.getKeyManagers();
        } catch (CertificateException | KeyStoreException | IOException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
            throw new RuntimeException("Could not load PFX", e);
        }
    }
}
