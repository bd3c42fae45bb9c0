/*
 * Maps one row of LI_NFSE_IMPORT, keyed by NSU and holding the access key, a timestamp, a status,
 * an error text, the XML and a document type. Lombok supplies a builder plus no-argument and
 * all-argument constructors. Status and document type pass through converters.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.StatusImportacaoEnvioConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoDocumentoEnvioConverter;
import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;
import br.com.zalleto.nfse_nacional.model.enums.TipoDocumentoEnvio;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Entity
@Table(name = "LI_NFSE_IMPORT")
public class LiNfseImport {
	/**
	 * The key is not generated, so the caller must assign the NSU before the row is saved.
	 */
	@Id
	@Column(name = "NSU_NIM")
	private Long nsuNim;

	@Column(name = "CHAVE_NIM")
	private String chaveNim;

	@Column(name = "MOMENTO_NIM")
	private LocalDateTime momentoNim;

	@Column(name = "STATS_NIM")
	@Convert(converter = StatusImportacaoEnvioConverter.class)
	private StatusImportacaoEnvio statsNim;

	/**
	 * Bean validation rejects error texts longer than 512 characters; callers that store exception
	 * messages may need to truncate them first.
	 */
	@Size(max = 512)
	@Column(name = "ERRO_NIM")
	private String erroNim;

	@Column(name = "XML_NIM")
	private String xmlNim;

	@Column(name = "TIPO_DOCUMENTO_NIM")
	@Convert(converter = TipoDocumentoEnvioConverter.class)
	private TipoDocumentoEnvio tipoDocumentoNim;
}
