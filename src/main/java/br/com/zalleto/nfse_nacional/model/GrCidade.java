/*
 * JPA entity for GR_CIDADE, keyed by codCid, with hand-written accessors and a one-to-one link to
 * a Municipio through CD_MUNICIPIO_CID. Its string limits are Bean Validation constraints, and
 * Hibernate fills the DTA_INC_CID timestamp on insert.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;

import org.hibernate.annotations.CreationTimestamp;

@Entity
@Table(name = "GR_CIDADE")
public class GrCidade {
    @Id
    @Column(name = "COD_CID")
    private Integer codCid;
    @Column(name = "COD_BCE_CID")
    private Integer codBceCid;
    @Size(max = 60)
    @Column(name = "NOME_CID")
    private String nomeCid;
    @Size(max = 2)
    @Column(name = "UF_CID")
    private String ufCid;
    @Size(max = 5)
    @Column(name = "DDD_CID")
    private String dddCid;
    @Size(max = 30)
    @Column(name = "LOGIN_INC_CID")
    private String loginIncCid;
    /**
     * Hibernate fills this with the current time when the row is inserted, so callers need not set
     * it.
     */
    @CreationTimestamp
    @Column(name = "DTA_INC_CID")
    private LocalDateTime dtaIncCid;
    @OneToOne
    @JoinColumn(name = "CD_MUNICIPIO_CID",
                referencedColumnName = "CD_MUNICIPIO")
    private Municipio municipio;

    public Integer getCodCid() {
        return codCid;
    }

    public Integer getCodBceCid() {
        return codBceCid;
    }

    public String getNomeCid() {
        return nomeCid;
    }

    public String getUfCid() {
        return ufCid;
    }

    public String getDddCid() {
        return dddCid;
    }

    public String getLoginIncCid() {
        return loginIncCid;
    }

    public LocalDateTime getDtaIncCid() {
        return dtaIncCid;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setCodCid(Integer codCid) {
        this.codCid = codCid;
    }

    public void setCodBceCid(Integer codBceCid) {
        this.codBceCid = codBceCid;
    }

    public void setNomeCid(String nomeCid) {
        this.nomeCid = nomeCid;
    }

    public void setUfCid(String ufCid) {
        this.ufCid = ufCid;
    }

    public void setDddCid(String dddCid) {
        this.dddCid = dddCid;
    }

    public void setLoginIncCid(String loginIncCid) {
        this.loginIncCid = loginIncCid;
    }

    public void setDtaIncCid(LocalDateTime dtaIncCid) {
        this.dtaIncCid = dtaIncCid;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }
}
