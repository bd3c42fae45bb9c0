/*
 * Unchecked exception with an optional message; the no-argument form leaves getMessage null.
 */
package br.com.zalleto.nfse_nacional.exception;

public class ShutdownSignalException extends RuntimeException {

    public ShutdownSignalException() {
    }

    public ShutdownSignalException(String message) {
        super(message);
    }
}
