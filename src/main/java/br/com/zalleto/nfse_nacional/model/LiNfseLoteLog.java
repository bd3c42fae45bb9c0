/*
 * Holds one logged exchange of a batch send: a key, the moment of the exchange, the JSON sent, the
 * JSON returned and the reply's HTTP status, each mapped to a named column through Jakarta
 * Persistence annotations and handled by plain accessors.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Id;

import java.time.LocalDateTime;

public class LiNfseLoteLog {

	/**
	 * No generation strategy is declared, so the key must be set through setCodNll before the row
	 * is stored.
	 */
	@Id
	@Column(name = "COD_NLL")
	private Long codNll;

	@Column(name = "MOMENTO_NLL")
	private LocalDateTime momentoNll;

	@Column(name = "JSON_ENVIO_NLL")
	private String jsonEnvioNll;

	@Column(name = "JSON_RETORNO_NLL")
	private String jsonRetornoNll;

	@Column(name = "HTTP_STATUS_RETORNO_NLL")
	private String httpStatusRetornoNll;

	public Long getCodNll() {
		return codNll;
	}

	public LocalDateTime getMomentoNll() {
		return momentoNll;
	}

	public String getJsonEnvioNll() {
		return jsonEnvioNll;
	}

	public String getJsonRetornoNll() {
		return jsonRetornoNll;
	}

	public String getHttpStatusRetornoNll() {
		return httpStatusRetornoNll;
	}

	public void setCodNll(final Long codNll) {
		this.codNll = codNll;
	}

	public void setMomentoNll(final LocalDateTime momentoNll) {
		this.momentoNll = momentoNll;
	}

	public void setJsonEnvioNll(final String jsonEnvioNll) {
		this.jsonEnvioNll = jsonEnvioNll;
	}

	public void setJsonRetornoNll(final String jsonRetornoNll) {
		this.jsonRetornoNll = jsonRetornoNll;
	}

	public void setHttpStatusRetornoNll(final String httpStatusRetornoNll) {
		this.httpStatusRetornoNll = httpStatusRetornoNll;
	}

}
