/*
 * JPA entity for table LI_ATIVDESDO, identified by the three-part embedded LiAtivdesdoPK and
 * holding three String columns that are read and written through plain getters and setters.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import java.io.Serializable;

@Entity
@Table(name = "LI_ATIVDESDO")
public class LiAtivdesdo implements Serializable {

  /**
   * The key is protected rather than private, so subclasses and classes in this package can reach
   * it directly as well as through getPk.
   */
  @EmbeddedId
  protected LiAtivdesdoPK pk;
  
  @Column(name = "ABREVATIV_ATD")
  private String abrevativAtd;
  @Column(name = "DESCATIV_ATD")
  private String descativAtd;
  @Column(name = "CODLEI_ATD")
  private String codleiAtd;

  /**
   * Only the key is printed, so two instances with equal keys but different column values produce
   * the same text; the key's own toString supplies its parts.
   */
  @Override
  public String toString() {
    return "LiAtivdesdo[liAtivdesdoPK=" + pk + " ]";
  }

  public LiAtivdesdoPK getPk() {
    return pk;
  }

  public String getAbrevativAtd() {
    return abrevativAtd;
  }

  public String getDescativAtd() {
    return descativAtd;
  }

  public String getCodleiAtd() {
    return codleiAtd;
  }

  public void setPk(LiAtivdesdoPK pk) {
    this.pk = pk;
  }

  public void setAbrevativAtd(String abrevativAtd) {
    this.abrevativAtd = abrevativAtd;
  }

  public void setDescativAtd(String descativAtd) {
    this.descativAtd = descativAtd;
  }

  public void setCodleiAtd(String codleiAtd) {
    this.codleiAtd = codleiAtd;
  }

}
