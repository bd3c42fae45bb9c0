/*
 * Unchecked exception with an optional message; the no-argument form leaves getMessage null.
 */
package br.com.zalleto.nfse_nacional.exception;

public class NotFoundException extends RuntimeException {
    public NotFoundException() {
    }

    public NotFoundException(String message) {
        super(message);
    }
}
