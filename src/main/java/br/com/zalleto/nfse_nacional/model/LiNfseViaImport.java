/*
 * JPA entity for LI_NFSE_VIA_IMPORT, one row per document handled by an import or send step and
 * keyed by its NSU. Each row records the key, timestamp, status, error text, XML payload and
 * document type. Status and type are stored through custom converters. Rows can be built with the
 * Lombok builder or the all-args constructor, while JPA uses the no-args one.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.StatusImportacaoEnvioConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoDocumentoEnvioImportacaoConverter;
import br.com.zalleto.nfse_nacional.model.enums.StatusImportacaoEnvio;
import br.com.zalleto.nfse_nacional.model.enums.TipoDocumentoEnvioImportacao;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.time.LocalDateTime;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Entity
@Table(name = "LI_NFSE_VIA_IMPORT")
public class LiNfseViaImport {

    /**
     * The key has no generator, so nsuVim must be set before saving. Saving a second object with
     * an existing NSU targets that same row.
     */
    @Getter
    @Setter
    @Id
    @Column(name = "NSU_VIM")
    private Long nsuVim;
    
    @Getter
    @Setter
    @Column(name = "CHAVE_VIM")
    private String chaveVim;
    
    @Getter
    @Setter
    @Column(name = "MOMENTO_VIM")
    private LocalDateTime momentoVim;
    
    /**
     * Stored through StatusImportacaoEnvioConverter, so the column holds whatever code that
     * converter produces, not the enum name.
     */
    @Getter
    @Setter
    @Column(name = "STATS_VIM")
    @Convert(converter = StatusImportacaoEnvioConverter.class)
    private StatusImportacaoEnvio statsVim;
    
    /**
     * The 512-character limit applies only when Bean Validation runs. A longer message set on an
     * unvalidated path reaches the column as is.
     */
    @Getter
    @Setter
    @Column(name = "ERRO_VIM")
    @Size(max = 512)
    private String erroVim;
    
    @Getter
    @Setter
    @Column(name = "XML_VIM")
    private String xmlVim;
    
    @Getter
    @Setter
    @Column(name = "TIPO_DOCUMENTO_VIM")
    @Convert(converter = TipoDocumentoEnvioImportacaoConverter.class)
    private TipoDocumentoEnvioImportacao tipoDocumentoVim;
    
}
