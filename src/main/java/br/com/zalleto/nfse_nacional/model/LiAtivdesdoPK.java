/*
 * Serializable embeddable key made of an Integer COD_EMP_ATD and two String columns, COD_ATV_ATD
 * and COD_ATD; Lombok adds a no-argument constructor and one taking all three fields in
 * declaration order.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

/**
 * The all-arguments constructor takes codEmpAtd, codAtvAtd and codAtd in that order, so swapping
 * the two String arguments still compiles but builds a different key.
 */
@NoArgsConstructor @AllArgsConstructor
@Embeddable
public class LiAtivdesdoPK implements Serializable {

  @Column(name = "COD_EMP_ATD")
  private Integer codEmpAtd;

  @Column(name = "COD_ATV_ATD")
  private String codAtvAtd;

  @Column(name = "COD_ATD")
  private String codAtd;

  @Override
  public boolean equals(Object o) {
    if (o instanceof LiAtivdesdoPK that) {
      // All three parts must match, each compared null-safely; a key that differs only in codAtd
      // counts as a different key.
      return Objects.equals(codEmpAtd, that.codEmpAtd) && Objects.equals(codAtvAtd, that.codAtvAtd)
          && Objects.equals(codAtd, that.codAtd);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal keys always share a hash code.
    return Objects.hash(codEmpAtd, codAtvAtd, codAtd);
  }

  @Override
  public String toString() {
    // For example, parts 1, "A" and null print as LiAtivdesdoPK[ codEmpAtd=1, codAtvAtd=A,
    // codAtd=null ].
    return "LiAtivdesdoPK[ codEmpAtd=" + codEmpAtd + ", codAtvAtd=" + codAtvAtd + ", codAtd=" + codAtd + " ]";
  }

  public Integer getCodEmpAtd() {
    return codEmpAtd;
  }

  public String getCodAtvAtd() {
    return codAtvAtd;
  }

  public String getCodAtd() {
    return codAtd;
  }

  public void setCodEmpAtd(Integer codEmpAtd) {
    this.codEmpAtd = codEmpAtd;
  }

  public void setCodAtvAtd(String codAtvAtd) {
    this.codAtvAtd = codAtvAtd;
  }

  public void setCodAtd(String codAtd) {
    this.codAtd = codAtd;
  }
  
}
