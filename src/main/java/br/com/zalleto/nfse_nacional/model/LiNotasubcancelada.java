/*
 * JPA entity recording a cancellation by substitution. It links the cancelled note to its
 * substitute and holds the cancellation date, reason text, credit value and national reason code.
 * Jackson deserializes it through the Lombok builder, using the nested builder class declared at
 * the end. Lifecycle callbacks stamp the audit logins, and Hibernate fills in the timestamps.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.enums.MotivoNacionalCancelamento;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "LI_NOTASUBCANCELADA")
@JsonDeserialize(builder = LiNotasubcancelada.LiNotasubcanceladaBuilder.class)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LiNotasubcancelada implements Serializable {

    /**
     * With allocationSize 1, every insert fetches one value from GEN_LI_NOTASUBCANCELADA, and no
     * block of ids is reserved in memory.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "genLiNotasubcancelada")
    @SequenceGenerator(name = "genLiNotasubcancelada", sequenceName = "GEN_LI_NOTASUBCANCELADA", allocationSize = 1)
    @Column(name = "COD_NCA")
    @Getter
    @Setter
    private Long codNca;

    @Column(name = "DATACANCELA_NCA")
    @Getter
    @Setter
    private LocalDate datacancelaNca;

    @Column(name = "DETALHEMOTIVO_NCA")
    @Getter
    @Setter
    private String detalhemotivoNca;

    /**
     * Because updatable is false, the insert login and date are written once and later updates
     * leave them as they are.
     */
    @Column(name = "LOGIN_INC_NCA", updatable = false)
    @Getter
    @Setter
    private String loginIncNca;

    @Column(name = "DTA_INC_NCA", updatable = false)
    @CreationTimestamp
    @Getter
    @Setter
    private LocalDateTime dtaIncNca;

    @Column(name = "LOGIN_ALT_NCA")
    @Getter
    @Setter
    private String loginAltNca;

    @Column(name = "DTA_ALT_NCA")
    @UpdateTimestamp
    @Getter
    @Setter
    private LocalDateTime dtaAltNca;

    @Column(name = "VALORCREDITO_NCA")
    @Getter
    @Setter
    private Double valorcreditoNca;

    @Column(name = "COD_MOTIVO_NACIONAL_NCA")
    @Getter
    @Setter
    private MotivoNacionalCancelamento codMotivoNacionalNca;

    @Column(name = "NDFE_NCA")
    @Getter
    @Setter
    private Long ndfeNfn;

    /**
     * Removal does not cascade, so deleting this record leaves both notes in place.
     */
    @OneToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "COD_NFS_NCA")
    @Getter
    @Setter
    private LiNotafiscal notaCancelada;

    /**
     * This is lazy like notaCancelada. Persisting or merging this record cascades to the
     * substitute note, so a new substitute is saved with it.
     */
    @OneToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "CODSUB_NFS_NCA")
    @Getter
    @Setter
    private LiNotafiscal notaSubstituta;

    @PrePersist
    public void prePersist() {
        loginIncNca = "nfse.nacional";
    }

    /**
     * This runs at flush when Hibernate finds changed state, setting the change login.
     */
    @PreUpdate
    public void preMerge() {
        loginAltNca = "nfse.nacional";
    }

    public String getDetalhemotivoNca() {
        if (this.detalhemotivoNca == null || this.detalhemotivoNca.trim().length() < 15) {
            return "Erro de preenchimento";
        }
        return detalhemotivoNca;
    }

    /**
     * Lombok fills this class. The empty prefix lets Jackson match JSON properties to builder
     * methods named exactly like the fields.
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class LiNotasubcanceladaBuilder {
    }
}
