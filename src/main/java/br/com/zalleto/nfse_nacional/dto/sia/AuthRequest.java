/*
 * Immutable serializable pair of username and password for an authentication request.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import java.io.Serializable;

public record AuthRequest(
        String username,
        String password) implements Serializable {
}
