/*
 * Logs one document sending, linked to a LiNotafiscal, with the document type, import status, XML
 * and insertion time. Lombok generates the accessors, both constructors and the builder.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.StatusImportacaoEnvioConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoDocumentoEnvioConverter;
import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;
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

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;

@Entity
@Table(name = "LI_NFSE_ENVIO_LOG")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class LiNfseEnvioLog {

    /**
     * With allocationSize 1, each insert draws a single new value from GEN_LI_NFSE_ENVIO_LOG.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "genLiNfseEnvioLog")
    @SequenceGenerator(name = "genLiNfseEnvioLog", sequenceName = "GEN_LI_NFSE_ENVIO_LOG", allocationSize = 1)
    @Column(name = "COD_NEN")
    private Long id;

    @Column(name = "TIPO_DOC_NEN")
    @Convert(converter = TipoDocumentoEnvioConverter.class)
    private TipoDocumentoEnvio tipoDocNen;

    @Column(name = "STATUS_NEN")
    @Convert(converter = StatusImportacaoEnvioConverter.class)
    private StatusImportacaoEnvio statusNen;

    /**
     * Hibernate assigns this timestamp when the row is first inserted.
     */
    @Column(name = "DTA_INC_NEN")
    @CreationTimestamp
    private LocalDateTime dtaIncNen;

    @Column(name = "XML_NEN")
    private String xmlNen;

    @Transient
    private Long nsuNen;

    /**
     * COD_NFS_NEN references the note's COD_NFS, so many log rows can belong to one note.
     */
    @ManyToOne
    @JoinColumn(name = "COD_NFS_NEN", referencedColumnName = "COD_NFS")
    private LiNotafiscal liNotafiscal;

}
