/*
 * Unchecked exception with no message or cause; only its type carries meaning.
 */
package br.com.zalleto.nfse_nacional.exception;

public class NotaExistenteException extends RuntimeException {
}
