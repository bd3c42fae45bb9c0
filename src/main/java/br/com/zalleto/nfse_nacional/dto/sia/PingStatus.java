/*
 * Record of five server status strings; its components are not validated.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import java.io.Serializable;

public record PingStatus (
        String server,
        String serverStatus,
        String serverVersion,
        String serverStarted,
        String companyName) implements Serializable {

}
