/*
 * Maps one row of LI_NFSE_ENVIO_QUEUE, which ties a LiNotafiscal to a document type, a status,
 * error text and an XML version. The status and document type are stored through converters. The
 * xml and liNfseEnvioLog fields exist only in memory, so any data they carry must be handed along
 * by the caller before the entity is reloaded.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.StatusNfseQueueConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoDocumentoEnvioConverter;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfseQueue;
import br.com.zalleto.nfse_nacional.model.enums.TipoDocumentoEnvio;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "LI_NFSE_ENVIO_QUEUE")
@Getter
@Setter
public class LiNfseEnvioQueue {

	/**
	 * allocationSize 1 makes every insert fetch its own value from GEN_LI_NFSE_ENVIO, so ids
	 * follow the sequence exactly with no cached block.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "genLiNfseEnvioQueue")
	@SequenceGenerator(name = "genLiNfseEnvioQueue", sequenceName = "GEN_LI_NFSE_ENVIO", allocationSize = 1)
	@Column(name = "COD_NEQ")
	private Integer id;

	@Column(name = "TIPO_DOC_NEQ")
	@Convert(converter = TipoDocumentoEnvioConverter.class)
	private TipoDocumentoEnvio tipoDocNeq;

	/**
	 * Nothing in this entity fills the inclusion date, unlike dtaAltNeq, so the caller must set it
	 * before saving.
	 */
	@Column(name = "DTA_INC_NEQ")
	private LocalDateTime dtaIncNeq;

	@Column(name = "STATUS_NEQ")
	@Convert(converter = StatusNfseQueueConverter.class)
	private StatusNfseQueue statusNeq;

	/**
	 * This is a bean-validation limit, checked only where validation runs; it does not set the
	 * column length.
	 */
	@Size(max = 4096)
	@Column(name = "RETORNO_ERRO_NEQ")
	private String retornoErroNeq;

	@Size(max = 5)
	@Column(name = "VERSAO_XML_NEQ")
	private String versaoXmlNeq;

	/**
	 * Hibernate writes the current time here on insert and again on every update it flushes,
	 * overwriting any value set by hand.
	 */
	@Column(name = "DTA_ALT_NEQ")
	@UpdateTimestamp
	private LocalDateTime dtaAltNeq;

	@ManyToOne
	@JoinColumn(name = "COD_NFS_NEQ", referencedColumnName = "COD_NFS")
	private LiNotafiscal liNotafiscal;

	/**
	 * Not persisted, so this value is lost once the entity is reloaded.
	 */
	@Transient
	private String xml;
	@Transient
	private LiNfseEnvioLog liNfseEnvioLog;

}
