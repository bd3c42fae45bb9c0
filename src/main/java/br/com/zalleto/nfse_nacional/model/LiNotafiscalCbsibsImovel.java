/*
 * Maps one row of LI_NOTAFISCAL_CBSIBS_IMOVEL as a JPA entity whose identity comes from a
 * LiNotafiscalCBSIBS. The @Id sits on the one-to-one link, so the row's key is the COD_NFS_IMO
 * column, which joins to COD_NFS_IBS. Ten string columns carry length limits that Bean Validation
 * checks. The other members are getters and setters with no logic, and the pk field lives only in
 * memory and is never read from or written to the table.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

@Entity
@Table(name = "LI_NOTAFISCAL_CBSIBS_IMOVEL")
public class LiNotafiscalCbsibsImovel implements Serializable {

  /** Not mapped: the row is keyed by the note (COD_NFS_IMO). */
  @Transient
  private LiNotafiscalPK pk;

  @Size(max = 30)
  @Column(name = "INSCIMOB_IMO")
  private String inscimobImo;

  @Size(max = 8)
  @Column(name = "CCIB_IMO")
  private String ccibImo;

  @Size(max = 8)
  @Column(name = "CEP_IMO")
  private String cepImo;

  @Size(max = 255)
  @Column(name = "LOGRA_IMO")
  private String lograImo;

  @Size(max = 60)
  @Column(name = "NRO_IMO")
  private String nroImo;

  @Size(max = 156)
  @Column(name = "COMPL_IMO")
  private String complImo;

  @Size(max = 60)
  @Column(name = "BAIRRO_IMO")
  private String bairroImo;

  @Size(max = 11)
  @Column(name = "CENDPOSTEXT_IMO")
  private String cendpostextImo;

  @Size(max = 60)
  @Column(name = "CIDADEEXT_IMO")
  private String cidadeextImo;

  @Size(max = 60)
  @Column(name = "ESTPROVEXT_IMO")
  private String estprovextImo;

  /**
   * Because the key is this relation, a LiNotafiscalCBSIBS must be set before the entity is
   * persisted, and optional = false also forbids saving without it. LAZY lets the provider load
   * the linked row on first access, so touching it after the persistence context closes may fail.
   */
  @Id
  @OneToOne(optional = false, fetch = FetchType.LAZY)
  @JoinColumn(name = "COD_NFS_IMO", referencedColumnName = "COD_NFS_IBS")
  private LiNotafiscalCBSIBS liNotafiscalCBSIBS;

  public LiNotafiscalPK getPk() {
    return pk;
  }

  public String getInscimobImo() {
    return inscimobImo;
  }

  public String getCcibImo() {
    return ccibImo;
  }

  public String getCepImo() {
    return cepImo;
  }

  public String getLograImo() {
    return lograImo;
  }

  public String getNroImo() {
    return nroImo;
  }

  public String getComplImo() {
    return complImo;
  }

  public String getBairroImo() {
    return bairroImo;
  }

  public String getCendpostextImo() {
    return cendpostextImo;
  }

  public String getCidadeextImo() {
    return cidadeextImo;
  }

  public String getEstprovextImo() {
    return estprovextImo;
  }

  public LiNotafiscalCBSIBS getLiNotafiscalCBSIBS() {
    return liNotafiscalCBSIBS;
  }

  /**
   * Changing pk alters nothing stored and does not change which row this entity is.
   */
  public void setPk(final LiNotafiscalPK pk) {
    this.pk = pk;
  }

  public void setInscimobImo(final String inscimobImo) {
    this.inscimobImo = inscimobImo;
  }

  public void setCcibImo(final String ccibImo) {
    this.ccibImo = ccibImo;
  }

  public void setCepImo(final String cepImo) {
    this.cepImo = cepImo;
  }

  public void setLograImo(final String lograImo) {
    this.lograImo = lograImo;
  }

  public void setNroImo(final String nroImo) {
    this.nroImo = nroImo;
  }

  public void setComplImo(final String complImo) {
    this.complImo = complImo;
  }

  public void setBairroImo(final String bairroImo) {
    this.bairroImo = bairroImo;
  }

  public void setCendpostextImo(final String cendpostextImo) {
    this.cendpostextImo = cendpostextImo;
  }

  public void setCidadeextImo(final String cidadeextImo) {
    this.cidadeextImo = cidadeextImo;
  }

  public void setEstprovextImo(final String estprovextImo) {
    this.estprovextImo = estprovextImo;
  }

  /**
   * The link is the primary key, so set it once before persisting rather than swapping it on an
   * entity that is already managed.
   */
  public void setLiNotafiscalCBSIBS(final LiNotafiscalCBSIBS liNotafiscalCBSIBS) {
    this.liNotafiscalCBSIBS = liNotafiscalCBSIBS;
  }
}
