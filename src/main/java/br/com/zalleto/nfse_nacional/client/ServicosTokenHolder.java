/*
 * Holds one access token and the instant it was recorded, as a shared Spring component. isExpired
 * reports true when no instant is set or when too much time has passed since it.
 */
package br.com.zalleto.nfse_nacional.client;

import java.time.Duration;
import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ServicosTokenHolder {
    private static final Logger log = LoggerFactory.getLogger(ServicosTokenHolder.class);
    private String token;
    private Instant moment;

    public boolean isExpired() {
        if (moment == null) {
            log.debug("Verificado se token foi expirado: SIM (momento de criacao ausente)");
            return true;
        }

        // toMinutes truncates, so expiry begins at 291 whole minutes; for example, 290 minutes and
        // 59 seconds still counts as valid.
        final boolean result = Duration.between(moment, Instant.now()).toMinutes() > 290;
        log.debug("Verificado se token foi expirado: {}", result ? "SIM" : "NAO");
        return result;
    }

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
