/*
 * Decorates another ApiSiaClient so that each data call first makes sure SiaTokenHolder has a
 * current token, which ApiSiaClientConfig's interceptor then puts in the Authorization header. The
 * pings and auth itself pass straight through, since their paths need no token. checkAuth is
 * synchronized on the wrapper. When several callers on the same wrapper find the token missing or
 * expired, the first logs in and the others, entering afterwards, find the refreshed token.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.sia.ItemConfiguracao;
import br.com.zalleto.nfse_nacional.dto.sia.LiMobilDTO;
import br.com.zalleto.nfse_nacional.dto.sia.MascaraDTO;
import br.com.zalleto.nfse_nacional.dto.sia.PingStatus;
import br.com.zalleto.nfse_nacional.dto.sia.Token;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import java.time.Instant;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;

public class ApiSiaClientAuthWrapper implements ApiSiaClient {
    private static final Logger log = LoggerFactory.getLogger(ApiSiaClientAuthWrapper.class);

    private final ApiSiaClient wrapped;

    private final SiaTokenHolder servicosTokenHolder;

    /**
     * Filled from properties only when Spring manages this instance; these are the credentials
     * checkAuth sends to the login endpoint.
     */
    @Value("${br.com.zalleto.api.sia8.key}")
    private String apiKey;
    @Value("${br.com.zalleto.api.sia8.system}")
    private String system;

    @Override
    public ResponseEntity<GrContribuinteDTO> recuperarContribuinte(String codCnt) {
        checkAuth();
        return wrapped.recuperarContribuinte(codCnt);
    }

    @Override
    public ResponseEntity<GrContribuinteDTO> cadastrarContribuinte(GrContribuinteDTO grContribuinteDTO) {
        checkAuth();
        return wrapped.cadastrarContribuinte(grContribuinteDTO);
    }

    @Override
    public ResponseEntity<PingStatus> pingPrincipal() {
        return wrapped.pingPrincipal();
    }

    @Override
    public ResponseEntity<LiMobilDTO> recuperarEmpresa(Integer codMbl) {
        checkAuth();
        return wrapped.recuperarEmpresa(codMbl);
    }

    @Override
    public ResponseEntity<LiMobilDTO> cadastrarEmpresa(LiMobilDTO liMobilDTO) {
        checkAuth();
        return wrapped.cadastrarEmpresa(liMobilDTO);
    }

    @Override
    public ResponseEntity<PingStatus> pingMobiliario() {
        return wrapped.pingMobiliario();
    }

    @Override
    public ResponseEntity<Token> auth(String key,String system) {
        return wrapped.auth(key,system);
    }

    @Override
    public ResponseEntity<PingStatus> pingAuth() {
        return wrapped.pingAuth();
    }

    @Override
    public List<ItemConfiguracao> buscarConfiguracao(String filter) {
        checkAuth();
        return wrapped.buscarConfiguracao(filter);
    }

    @Override
    public List<MascaraDTO> buscarMascara(Integer system) {
        checkAuth();
        return wrapped.buscarMascara(system);
    }

    private synchronized void checkAuth() {
        log.trace("Verificando auth da API do SIA...");
        // The null test comes first so isExpired, which needs a stored moment, is not reached
        // before the first login.
        if(servicosTokenHolder.getToken() == null || servicosTokenHolder.isExpired()) {
            log.debug("Token invalido, fazendo autenticacao...");
            // Taken before the login call, so the token's age includes the request time; a login
            // lasting two seconds makes the token count as two seconds older.
            Instant inicio = Instant.now();
            // Goes through this.auth straight to the wrapped client, so the login itself does not
            // re-enter checkAuth.
            ResponseEntity<Token> tokenRes = auth(apiKey, system);
            if(tokenRes != null && tokenRes.getBody() != null) {
                Token body = tokenRes.getBody();
                servicosTokenHolder.setToken(body.access());
                servicosTokenHolder.setMoment(inicio);
            } else {
                // Reached on a null response or an empty body; HTTP errors normally surface
                // earlier as the ZalletoException from the error decoder.
                throw new ZalletoException("Não foi possível fazer a autenticação no SIA");
            }
        } else {
            log.trace("Token valido");
        }
    }

    public ApiSiaClientAuthWrapper(final ApiSiaClient wrapped, final SiaTokenHolder servicosTokenHolder) {
        this.wrapped = wrapped;
        this.servicosTokenHolder = servicosTokenHolder;
    }
}
