/*
 * Read-only Hibernate entity for a row of GR_OBRAS, keyed by the composite GrObrasPK. Loading a
 * row eagerly joins its street (GrLogra) and its neighbourhood (GrBairro). Both joins reuse the
 * company column COD_EMP_OBR together with the row's own street or neighbourhood code. Because of
 * @Immutable, Hibernate does not write changes made to a loaded instance back to the table. The
 * setters only alter the object in memory.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinColumns;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import org.hibernate.annotations.Immutable;

@Immutable
@Entity
@Table(name = "GR_OBRAS")
public class GrObras implements Serializable {

  @EmbeddedId
  private GrObrasPK pk;

  @Column(name = "CEP_OBR")
  private String cepObr;

  @Column(name = "NRO_OBR")
  private String nroObr;

  @Column(name = "COMPL_OBR")
  private String complObr;

  /**
   * This column is mapped twice: here as a plain value and as part of the grLogra join. Changing
   * it does not reload grLogra.
   */
  @Column(name = "COD_LOG_OBR")
  private Integer codLogObr;

  @Column(name = "COD_BAI_OBR")
  private Integer codBaiObr;

  /**
   * The join columns are marked non-insertable and non-updatable because COD_EMP_OBR is already
   * mapped by the key and COD_LOG_OBR by codLogObr. JPA permits only one writable mapping per
   * column.
   */
  @ManyToOne(optional = false, fetch = FetchType.EAGER)
  @JoinColumns({
    @JoinColumn(name = "COD_EMP_OBR", referencedColumnName = "COD_EMP_LOG", insertable = false, updatable = false),
    @JoinColumn(name = "COD_LOG_OBR", referencedColumnName = "COD_LOG", insertable = false, updatable = false)
  })
  private GrLogra grLogra;

  /**
   * The key is the company column plus COD_BAI_OBR. COD_EMP_OBR is shared with the key and with
   * grLogra, so this mapping is read-only as well.
   */
  @ManyToOne(optional = false, fetch = FetchType.EAGER)
  @JoinColumns({
    @JoinColumn(name = "COD_EMP_OBR", referencedColumnName = "COD_EMP_BAI", insertable = false, updatable = false),
    @JoinColumn(name = "COD_BAI_OBR", referencedColumnName = "COD_BAI", insertable = false, updatable = false)
  })
  private GrBairro bairro;

  public GrObrasPK getPk() {
    return pk;
  }

  public String getCepObr() {
    return cepObr;
  }

  public String getNroObr() {
    return nroObr;
  }

  public String getComplObr() {
    return complObr;
  }

  public Integer getCodLogObr() {
    return codLogObr;
  }

  public Integer getCodBaiObr() {
    return codBaiObr;
  }

  public GrLogra getGrLogra() {
    return grLogra;
  }

  public GrBairro getBairro() {
    return bairro;
  }

  public void setPk(GrObrasPK pk) {
    this.pk = pk;
  }

  public void setCepObr(String cepObr) {
    this.cepObr = cepObr;
  }

  public void setNroObr(String nroObr) {
    this.nroObr = nroObr;
  }

  public void setComplObr(String complObr) {
    this.complObr = complObr;
  }

  public void setCodLogObr(Integer codLogObr) {
    this.codLogObr = codLogObr;
  }

  public void setCodBaiObr(Integer codBaiObr) {
    this.codBaiObr = codBaiObr;
  }

  public void setGrLogra(GrLogra grLogra) {
    this.grLogra = grLogra;
  }

  public void setBairro(GrBairro bairro) {
    this.bairro = bairro;
  }
}
