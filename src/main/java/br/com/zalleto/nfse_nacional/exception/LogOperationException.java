/*
 * Unchecked exception carrying a failure cause plus the LiNfeLog entry and its LiNfeLogErros list
 * for a handler to use.
 */
package br.com.zalleto.nfse_nacional.exception;

import br.com.zalleto.nfse_nacional.model.LiNfeLog;
import br.com.zalleto.nfse_nacional.model.LiNfeLogErros;

import java.time.Instant;
import java.util.List;

public class LogOperationException extends RuntimeException {

    private final LiNfeLog log;
    private final List<LiNfeLogErros> erros;
    /**
     * Captured by the field initializer when the exception is constructed, not when it is thrown
     * or caught.
     */
    private final Instant momento = Instant.now();

    public LogOperationException(LiNfeLog log, List<LiNfeLogErros> erros, Throwable cause) {
        super(cause);
        this.log = log;
        this.erros = erros;
    }

    public LiNfeLog getLog() {
        return log;
    }

    public List<LiNfeLogErros> getErros() {
        return erros;
    }

    public Instant getMomento() {
        return momento;
    }

}
