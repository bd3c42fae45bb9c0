/*
 * Turns each ZalletoException that reaches a controller, subclasses included, into a response
 * whose body is only the exception message.
 */
package br.com.zalleto.nfse_nacional.exception;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Responds with the status the ZalletoException carries; without one, the request is refused (400).
 */
@RestControllerAdvice
public class ZalletoExceptionHandler {

    @ExceptionHandler(ZalletoException.class)
    public ResponseEntity<String> handle(ZalletoException e) {
        // A code that HttpStatus.resolve cannot map, such as 499 coming through
        // ServicosWebClientConfig, arrives here as null and becomes 400.
        HttpStatus status = e.getStatus() != null ? e.getStatus() : HttpStatus.BAD_REQUEST;
        return ResponseEntity.status(status).body(e.getMessage());
    }
}
