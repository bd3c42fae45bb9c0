/*
 * JPA entity for the intermediary recorded against a nota fiscal, with at most one row per note,
 * because the note's key is also this row's key. It stores identification, address and contact
 * fields, with Bean Validation size limits on the text columns. Before insert and update, the
 * lifecycle callbacks write a fixed login into the audit columns, and Hibernate fills in the
 * timestamps. Equality and hashing depend only on the linked note.
 */
package br.com.zalleto.nfse_nacional.model;

import br.com.zalleto.nfse_nacional.model.enums.SimNao;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToOne;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;
import org.hibernate.annotations.UpdateTimestamp;

@Entity
@Table(name = "LI_NOTAINTERMEDIARIO")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class LiNotaintermediario {

    /**
     * The associated LiNotafiscal is itself the identity. COD_NFS_NIT serves as both foreign key
     * and primary key, so the note must be set before persisting.
     */
    @Id
    @OneToOne
    @JoinColumn(name = "COD_NFS_NIT", referencedColumnName = "COD_NFS")
    private LiNotafiscal liNotafiscal;

    @Column(name = "CD_PAIS_NIT")
    private Integer cdPaisNit;

    @Size(max = 150)
    @Column(name = "NOME_RAZAOSOCIAL_NIT")
    private String nomeRazaosocialNit;

    @Size(max = 150)
    @Column(name = "NOME_FANTASIA_NIT")
    private String nomeFantasiaNit;

    @Size(max = 128)
    @Column(name = "LOGRADOURO_NIT")
    private String logradouroNit;

    @Size(max = 10)
    @Column(name = "NUMERO_NIT")
    private String numeroNit;

    @Size(max = 60)
    @Column(name = "COMPLEMENTO_NIT")
    private String complementoNit;

    @Size(max = 60)
    @Column(name = "BAIRRO_NIT")
    private String bairroNit;

    @Column(name = "FORAPAIS_NIT")
    private SimNao forapaisNit;

    @Size(max = 9)
    @Column(name = "CEP_NIT")
    private String cepNit;

    @Size(max = 18)
    @Column(name = "CPF_CNPJ_NIT")
    private String cpfCnpjNit;

    @Size(max = 20)
    @Column(name = "RG_INSCRE_NIT")
    private String rgInscreNit;

    @Size(max = 80)
    @Column(name = "EMAIL_NIT")
    private String emailNit;

    @Size(max = 15)
    @Column(name = "FONE_NIT")
    private String foneNit;

    @Size(max = 15)
    @Column(name = "FAX_NIT")
    private String faxNit;

    @Size(max = 25)
    @Column(name = "INSCRM_NIT")
    private String inscrmNit;

    @Size(max = 100)
    @Column(name = "MUNICIPIO_NIT")
    private String municipioNit;

    @Size(max = 100)
    @Column(name = "ESTADO_PROVINCIA_NIT")
    private String estadoProvinciaNit;

    @Column(name = "COD_NFE_NIT")
    private Integer codNfeNit;

    @Size(max = 30)
    @Column(name = "LOGIN_INC_NIT")
    private String loginIncNit;

    @Column(name = "DTA_INC_NIT")
    @CreationTimestamp
    private LocalDateTime dtaIncNit;

    @Column(name = "LOGIN_ALT_NIT")
    private String loginAltNit;

    @Column(name = "DTA_ALT_NIT")
    @UpdateTimestamp
    private LocalDateTime dtaAltNit;

    /**
     * Only DETACH cascades, so the Municipio must already exist in the database. Detaching this
     * entity also detaches its municipality.
     */
    @ManyToOne(cascade = CascadeType.DETACH)
    @JoinColumn(name = "CD_MUNICIPIO_NIT", referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipio;

    /**
     * This runs just before insert and overwrites any login a caller has set.
     */
    @PrePersist
    public void prePersist() {
        this.loginIncNit = "nfse.nacional";
    }

    /**
     * This runs only when Hibernate finds changed state at flush, so an unchanged entity keeps its
     * previous change login.
     */
    @PreUpdate
    public void preUpdate() {
        this.loginAltNit = "nfse.nacional";
    }

    @Override
    public boolean equals(Object o) {
        // There is no class check, so a subclass or proxy with the same note compares equal. Two
        // instances whose notes are both null are also equal.
        if (!(o instanceof LiNotaintermediario that)) return false;
        return Objects.equals(liNotafiscal, that.liNotafiscal);
    }

    /**
     * The hash comes from the same note field. Reassigning liNotafiscal while the entity sits in a
     * HashSet makes that entry unreachable.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(liNotafiscal);
    }

}
