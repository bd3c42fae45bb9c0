/*
 * Immutable serializable holder for a single bearer token string.
 */
package br.com.zalleto.nfse_nacional.dto.sia;

import java.io.Serializable;

public record Bearer(String bearer) implements Serializable {
}
