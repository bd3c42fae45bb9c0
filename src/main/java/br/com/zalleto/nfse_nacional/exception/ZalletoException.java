/*
 * General unchecked exception that can carry an HttpStatus and an error body, either a JsonNode or
 * a plain string, attached by chained calls after construction.
 */
package br.com.zalleto.nfse_nacional.exception;

import com.fasterxml.jackson.databind.JsonNode;

import org.springframework.http.HttpStatus;

public class ZalletoException extends RuntimeException {

    /**
     * Null unless the (message, status) constructor was used.
     */
    private HttpStatus status;
    private JsonNode jsonError;
    private String errorMessage;

    public ZalletoException() {
    }

    public ZalletoException(String message) {
        super(message);
    }

    public ZalletoException(String message, HttpStatus status) {
        super(message);
        this.status = status;
    }

    public ZalletoException(String message, Throwable cause) {
		super(message, cause);
	}

	public ZalletoException(Throwable cause) {
		super(cause);
	}

    /**
     * Returns this for chaining. errorResponse must be non-null, and its text replaces
     * errorMessage, so call errorMessage afterwards to override that text.
     */
    public ZalletoException jsonError(JsonNode errorResponse) {
        this.jsonError = errorResponse;
        this.errorMessage = errorResponse.toString();
        return this;
    }

    public ZalletoException errorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    @Override
    public String getMessage() {
        // Only jsonError is appended; a string set through errorMessage alone leaves getMessage
        // unchanged. For example, message "Falha" with {"x":1} gives "Falha {"x":1}".
        if (jsonError != null) {
            return super.getMessage() + " " + jsonError.toString();
        }

        return super.getMessage();
    }

    @Override
    public String toString() {
        return "ZalletoException: " + getMessage();
    }

    public HttpStatus getStatus() {
        return status;
    }

    public JsonNode getJsonError() {
        return jsonError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
