/*
 * Persists error records that each belong to one parent LiNfeLog entry in table Li_NFE_LOG_ERROS.
 * Each row holds an error type, an NSU, a security code and CNPJ pair, a short description and
 * message, and binary or text payloads.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.TipoLogConverter;
import br.com.zalleto.nfse_nacional.model.enums.TipoErroLog;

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
import jakarta.persistence.UniqueConstraint;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Entity
@Table(name = "Li_NFE_LOG_ERROS", uniqueConstraints = {
        @UniqueConstraint(columnNames = { "COD_SEGURANCA_NLE", "CNPJ_EMIT_NLE" })
})
@SuperBuilder
@NoArgsConstructor
public class LiNfeLogErros implements Serializable {

    // With allocationSize 1, each insert takes exactly one new value from GEN_LI_NFE_LOG_ERROS
    // instead of reserving a block in memory.
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LOG_ERROS_ID_SEQ")
    @SequenceGenerator(name = "LOG_ERROS_ID_SEQ", sequenceName = "GEN_LI_NFE_LOG_ERROS", allocationSize = 1)
    @Column(name = "COD_NLE")
    @Getter
    @Setter
    private Long codNle;

    // TipoLogConverter maps the enum to the column. Because nullable is false, an insert without a
    // type fails.
    @Column(name = "TIPO_NLE", nullable = false)
    @Convert(converter = TipoLogConverter.class)
    @Getter
    @Setter
    private TipoErroLog tipoNle;

    @Column(name = "NSU_NLE")
    @Getter
    @Setter
    private Long nsuNle;

    @Column(name = "COD_SEGURANCA_NLE")
    @Size(max = 50)
    @Getter
    @Setter
    private String codSegurancaNle;

    @Column(name = "CNPJ_EMIT_NLE")
    @Getter
    @Setter
    private String cnpjEmitNle;

    // The column length and @Size both stop at 30, so bean validation, when it runs, rejects
    // longer text before the database does.
    @Column(name = "DESCRICAO_NLE", length = 30)
    @Size(max = 30)
    @Getter
    @Setter
    private String descricaoNle;

    @Column(name = "MENSAGEM_NLE")
    @Size(max = 255)
    @Getter
    @Setter
    private String mensagemNle;

    @Column(name = "BLOB_BINARY_NLE")
    @Getter
    @Setter
    private byte[] blobBinaryNle;

    @Column(name = "BLOB_TEXT_NLE")
    @Getter
    @Setter
    private String blobTextNle;

    // Many error rows can point through COD_NLO_NLE at the same parent's COD_NLO.
    @ManyToOne
    @JoinColumn(name = "COD_NLO_NLE", referencedColumnName = "COD_NLO")
    @Getter
    @Setter
    private LiNfeLog nfeLog;

}
