/*
 * Record that pairs an access string with a refresh string.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

public record Token (
        String access,
        String refresh) {

}
