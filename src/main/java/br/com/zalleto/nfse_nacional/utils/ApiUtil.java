/*
 * Checks, through ApiSiaClient, that the authentication, mobiliário and principal services each
 * report status "online", and throws a ZalletoException naming the first one that does not.
 */
package br.com.zalleto.nfse_nacional.utils;

import br.com.zalleto.nfse_nacional.client.ApiSiaClient;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import org.springframework.stereotype.Component;

@Component
public class ApiUtil {

    private final ApiSiaClient apiSiaClient;

    /**
     * The pings run one after another, so a failed auth check means the other two are never
     * called; a null body counts as offline, like any status other than exactly "online".
     */
    public void checkConnection() {
        var response = apiSiaClient.pingAuth().getBody();
        if (response == null || !"online".equals(response.serverStatus())) {
            throw new ZalletoException("Api de autenticação offline");
        }
        response = apiSiaClient.pingMobiliario().getBody();
        if (response == null || !"online".equals(response.serverStatus())) {
            throw new ZalletoException("Api do mobiliário offline");
        }
        response = apiSiaClient.pingPrincipal().getBody();
        if (response == null || !"online".equals(response.serverStatus())) {
            throw new ZalletoException("Api do principal offline");
        }
    }

    public ApiUtil(final ApiSiaClient apiSiaClient) {
        this.apiSiaClient = apiSiaClient;
    }
}
