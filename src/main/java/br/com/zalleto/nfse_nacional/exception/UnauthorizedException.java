/*
 * Unchecked exception with an optional message, annotated so that Jackson skips the listed
 * Throwable properties and empty values when serializing it.
 */
package br.com.zalleto.nfse_nacional.exception;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties({"stackTrace", "type", "title", "localizedMessage", "parameters"})
public class UnauthorizedException extends RuntimeException {

    public UnauthorizedException() {
    }

    public UnauthorizedException(String message) {
        super(message);
    }

}
