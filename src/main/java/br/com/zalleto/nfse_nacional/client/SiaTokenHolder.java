/*
 * Spring singleton sharing the current SIA access token and the instant it was obtained;
 * ApiSiaClientAuthWrapper writes both and the request interceptor reads the token.
 */
package br.com.zalleto.nfse_nacional.client;

import java.time.Duration;
import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SiaTokenHolder {

    private static final Logger log = LoggerFactory.getLogger(SiaTokenHolder.class);

    private String token;

    private Instant moment;

    public boolean isExpired() {
        // toMinutes truncates, so 290 min 59 s still counts as valid and 291 min as expired;
        // moment must be set first.
        boolean result = Duration.between(moment, Instant.now()).toMinutes() > 290L; // ~ 5 horas
        log.trace("Verificado se token foi expirado: {}", result ? "SIM" : "NAO");
        return result;
    }

    /* Setters/Getters */

    public void setToken(final String token) {
        this.token = token;
    }

    public void setMoment(final Instant moment) {
        this.moment = moment;
    }

    public String getToken() {
        return token;
    }

    public Instant getMoment() {
        return moment;
    }
}
