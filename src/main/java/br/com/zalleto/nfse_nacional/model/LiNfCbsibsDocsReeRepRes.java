/*
 * JPA entity for one row of LI_NF_CBSIBS_DOCS_REE_REP_RES, a document attached to a CBS/IBS
 * invoice record, identified by the three-part key in pk. The invoice link shares the COD_NFS_DRR
 * column with pk, so the row is tied to its invoice only through the key values. Two enum fields
 * go through custom converters, and the municipality is a second foreign key. The remaining fields
 * are free strings, dates and a value that map one-to-one to columns.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.converters.TipoDocReembolsoIbsCbsConverter;
import br.com.zalleto.nfse_nacional.model.converters.TipoValorDocReembolsoConverter;
import br.com.zalleto.nfse_nacional.model.enums.TipoDocReembolsoIbsCbs;
import br.com.zalleto.nfse_nacional.model.enums.TipoValorDocReembolso;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDate;

@Entity
@Table(name = "LI_NF_CBSIBS_DOCS_REE_REP_RES")
public class LiNfCbsibsDocsReeRepRes implements Serializable {

    /**
     * Composite key (company, invoice, sequence) with no generator, so the caller must fill all
     * three parts before persisting. The COD_NFS_DRR part is the column the liNotafiscalCBSIBS
     * join reads.
     */
    @Getter
    @Setter
    @EmbeddedId
    private LiNfCbsibsDocsReeRepResPK pk;

    @Getter
    @Setter
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    // The same COD_NFS_DRR column as in pk. Being read-only, only pk writes it, so setting
    // liNotafiscalCBSIBS alone does not link the row.
    @JoinColumn(name = "COD_NFS_DRR", referencedColumnName = "COD_NFS_IBS", insertable = false, updatable = false)
    private LiNotafiscalCBSIBS liNotafiscalCBSIBS;

    /**
     * Stored through TipoDocReembolsoIbsCbsConverter, and the column is declared not null. A null
     * here fails when the row is written, not when the field is set.
     */
    @Getter
    @Setter
    @Column(name = "TIPO_DOC_DRR", nullable = false)
    @Convert(converter = TipoDocReembolsoIbsCbsConverter.class)
    private TipoDocReembolsoIbsCbs tipoDocumento;

    @Getter
    @Setter
    @Size(max = 1)
    @Column(name = "TIPOCHAVE_NAC_DRR")
    private String tipochaveNacDrr;

    @Getter
    @Setter
    @Size(max = 255)
    @Column(name = "XTIPOCHAVE_NAC_DRR")
    private String xtipochaveNacDrr;

    @Getter
    @Setter
    @Size(max = 50)
    @Column(name = "CHAVEDFE_NAC_DRR")
    private String chavedfeNacDrr;

    @Getter
    @Setter
    @Size(max = 255)
    @Column(name = "NDOC_FISC_OUTRO_DRR")
    private String ndocFiscOutroDrr;

    @Getter
    @Setter
    @Size(max = 255)
    @Column(name = "XDOC_FISC_OUTRO_DRR")
    private String xdocFiscOutroDrr;

    /**
     * Unlike the invoice link, this join is writable and uses the ManyToOne default eager fetch.
     * Setting a Municipio writes its CD_MUNICIPIO into COD_MUN_FISC_OUTRO_DRR, and loading this
     * row also loads the municipality.
     */
    @Getter
    @Setter
    @ManyToOne
    @JoinColumn(name = "COD_MUN_FISC_OUTRO_DRR", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipioEmissorDocFiscal;

    @Getter
    @Setter
    @Size(max = 255)
    @Column(name = "NDOC_OUTRO_DRR")
    private String ndocOutroDrr;

    @Getter
    @Setter
    @Size(max = 255)
    @Column(name = "XDOC_OUTRO_DRR")
    private String xdocOutroDrr;

    @Getter
    @Setter
    @Column(name = "CPF_CNPJ_FORNEC_DRR")
    @Size(max = 14)
    private String cpfCnpjFornecDrr;

    @Getter
    @Setter
    @Column(name = "NIF_FORNEC_DRR")
    @Size(max = 40)
    private String nifFornecDrr;

    @Getter
    @Setter
    @Column(name = "CNAONIF_FORNEC_DRR")
    @Size(max = 1)
    private String cnaonifFornecDrr;

    @Getter
    @Setter
    @Column(name = "NOME_FORNEC_DRR")
    @Size(max = 150)
    private String nomeFornecDrr;

    @Getter
    @Setter
    @Column(name = "DATAEMISSAO_DRR")
    private LocalDate dataemissaoDrr;

    @Getter
    @Setter
    @Column(name = "DATACOMPETENCIA_DRR")
    private LocalDate datacompetenciaDrr;

    /**
     * Converted by TipoValorDocReembolsoConverter. The column has no nullable flag, so a null enum
     * goes to the converter or straight to the database depending on that converter.
     */
    @Getter
    @Setter
    @Column(name = "TIPO_VALOR_DRR")
    @Convert(converter = TipoValorDocReembolsoConverter.class)
    private TipoValorDocReembolso tipoValor;

    @Getter
    @Setter
    @Column(name = "DESCRICAO_REEMBOLSO_DRR")
    @Size(max = 150)
    private String descricaoReembolsoDrr;

    /**
     * A boxed Double, so an absent amount stays null rather than 0.0. Being binary floating point,
     * it may not hold decimal amounts exactly.
     */
    @Getter
    @Setter
    @Column(name = "VALOR_DRR")
    private Double valorDrr;

}
