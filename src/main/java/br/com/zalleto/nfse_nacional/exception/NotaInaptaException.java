/*
 * Unchecked exception for a LiNotafiscal refused for sending.
 */
package br.com.zalleto.nfse_nacional.exception;

import br.com.zalleto.nfse_nacional.model.LiNotafiscal;

public class NotaInaptaException extends RuntimeException {

    public final LiNotafiscal nota;

    /**
     * nota must be non-null, because its getCodNfs() builds the message prefix.
     */
    public NotaInaptaException(String message, LiNotafiscal nota) {
        super("Nota fiscal de código " + nota.getCodNfs() + " inapta para envio: " + message);
        this.nota = nota;
    }

}
