/*
 * Spring service that hands a connection check to the injected web client and keeps no other
 * state.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.ServicosWebClient;

import org.springframework.stereotype.Service;

@Service
public class ServicosWebService {

    private final ServicosWebClient servicosWebClient;

    /**
     * Any exception from the client's check passes straight to the caller.
     */
    public void checkConncetion() {
        servicosWebClient.checkConnection();
    }

    public ServicosWebService(ServicosWebClient servicosWebClient) {
        this.servicosWebClient = servicosWebClient;
    }
}
