/*
 * Serializable embeddable composite key made of an int COD_EMP_CNT column and a String COD_CNT
 * column, with hand-written accessors, value-based equals and hashCode, and a bracketed toString.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.Objects;

import lombok.NoArgsConstructor;

@NoArgsConstructor
@Embeddable
public class GrContribuintesPK implements Serializable {

  /**
   * Being a primitive int, this field is never null; an unset key holds 0.
   */
  @NotNull
  @Column(name = "COD_EMP_CNT")
  private int codEmpCnt;

  @NotNull
  @Column(name = "COD_CNT")
  private String codCnt;

  @Override
  public boolean equals(Object o) {
    if (o instanceof GrContribuintesPK that) {
      // The int part is compared with == and the String part null-safely, so two keys are equal
      // only when both parts agree.
      return codEmpCnt == that.codEmpCnt && Objects.equals(codCnt, that.codCnt);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Boxes the int so the hash is built from the same two fields as equals, which lets keys work
    // in hash-based sets and maps.
    return Objects.hash(codEmpCnt, codCnt);
  }

  @Override
  public String toString() {
    return "GrContribuintesPK[ codEmpCnt=" + codEmpCnt + ", codCnt=" + codCnt + " ]";
  }

  public int getCodEmpCnt() {
    return codEmpCnt;
  }

  public String getCodCnt() {
    return codCnt;
  }

  public void setCodEmpCnt(int codEmpCnt) {
    this.codEmpCnt = codEmpCnt;
  }

  public void setCodCnt(String codCnt) {
    this.codCnt = codCnt;
  }
}
