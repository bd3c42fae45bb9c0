/*
 * Decorates another ServicosWebClient so that the two registration calls run only after a token
 * has been secured in the shared ServicosTokenHolder. Before each such call, it authenticates if
 * no token is held or the held one is expired. If the call then fails with 401 or 403, it clears
 * the token, authenticates again and retries once. checkConnection and authenticate pass straight
 * through to the wrapped client without any token handling.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.LiMobilDTO;
import br.com.zalleto.nfse_nacional.dto.servicosweb.Token;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import java.time.Instant;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ServicosWebClientAuthWrapper implements ServicosWebClient {
    private static final Logger log = LoggerFactory.getLogger(ServicosWebClientAuthWrapper.class);
    /**
     * The key is injected from the auth-key property and passed to authenticate whenever a new
     * token is needed.
     */
    @Value("${br.com.zalleto.servicosweb.auth-key}")
    private String key;

    private final ServicosWebClient wrapped;
    private final ServicosTokenHolder servicosTokenHolder;

    public ServicosWebClientAuthWrapper(final ServicosWebClient wrapped, final ServicosTokenHolder servicosTokenHolder) {
        this.wrapped = wrapped;
        this.servicosTokenHolder = servicosTokenHolder;
    }


    @Override
    public ResponseEntity<String> checkConnection() {
        return wrapped.checkConnection();
    }

    /**
     * synchronized on this wrapper instance, so registrations, and any token refresh they trigger,
     * run one at a time.
     */
    @Override
    public synchronized ResponseEntity<GrContribuinteDTO> cadastrarContribuinte(GrContribuinteDTO grContribuinteDTO) {
        return executarComRetryDeAuth("cadastrarContribuinte", () -> wrapped.cadastrarContribuinte(grContribuinteDTO));
    }

    @Override
    public synchronized ResponseEntity<LiMobilDTO> cadastrarEmpresa(LiMobilDTO liMobilDTO) {
        return executarComRetryDeAuth("cadastrarEmpresa", () -> wrapped.cadastrarEmpresa(liMobilDTO));
    }

    @Override
    public ResponseEntity<Token> authenticate(String key) {
        return wrapped.authenticate(key);
    }

    /**
     * Only one retry happens: a second ZalletoException of any status propagates from the second
     * get() to the caller. Non-auth ZalletoExceptions are rethrown unchanged, and other exception
     * types are not caught.
     */
    private <T> T executarComRetryDeAuth(String operacao, Supplier<T> chamada) {
        checkAuth();
        try {
            return chamada.get();
        } catch (ZalletoException e) {
            if (!isErroDeAutenticacao(e)) {
                throw e;
            }

            log.warn("Operacao {} rejeitada com status {}, invalidando token e reautenticando para nova tentativa",
                    operacao, e.getStatus());
            // Clearing the token forces checkAuth to authenticate again, even if the old token has
            // not yet passed its expiry age.
            invalidarToken();
            checkAuth();
            return chamada.get();
        }
    }

    /**
     * Only 401 and 403 count as authentication failures; a null status or any other code is
     * rethrown without a retry.
     */
    private boolean isErroDeAutenticacao(ZalletoException e) {
        return e.getStatus() == HttpStatus.UNAUTHORIZED
                || e.getStatus() == HttpStatus.FORBIDDEN;
    }

    private void invalidarToken() {
        servicosTokenHolder.setToken(null);
        servicosTokenHolder.setMoment(null);
    }

    private void checkAuth() {
        log.trace("Verificando auth do servicosweb...");

        if (servicosTokenHolder.getToken() == null || servicosTokenHolder.isExpired()) {
            log.trace("Token invalido, fazendo autenticacao...");
            // The moment is set before calling authenticate, so the token's age is counted from
            // the start of authentication.
            servicosTokenHolder.setMoment(Instant.now());
            final ResponseEntity<Token> tokenRes = authenticate(key);
            if (tokenRes == null) {
                throw new ZalletoException("Não foi possível fazer a autenticação no servicosweb");
            }

            final var body = tokenRes.getBody();
            if (body == null) {
                throw new ZalletoException("Não foi possível fazer a autenticação no servicosweb");
            }

            log.trace("Autenticado, salvando token...");
            // Only the access() value of the Token is kept; a null response or a null body throws
            // before anything is stored.
            servicosTokenHolder.setToken(body.access());
        } else {
            log.debug("Token valido");
        }
    }
}
