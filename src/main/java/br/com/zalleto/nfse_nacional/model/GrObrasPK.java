/*
 * Composite primary key embedded in GrObras, made of the company column COD_EMP_OBR and COD_OBR.
 * Both parts are required. Equality and hashing use both values so that the persistence context
 * and hash-based collections treat two keys with the same pair as the same row.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Basic;
import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class GrObrasPK implements Serializable {

  @Basic(optional = false)
  @NotNull
  @Column(name = "COD_EMP_OBR")
  private Integer codEmpLog;

  @Basic(optional = false)
  @NotNull
  @Column(name = "COD_OBR")
  private Integer codLog;

  @Override
  public boolean equals(Object o) {
    // A null argument or an unrelated type fails the pattern match and yields false. Two keys are
    // equal only when both parts match, for example (1, 10) against (1, 10).
    if (o instanceof GrObrasPK grObrasPK) {
      return Objects.equals(codEmpLog, grObrasPK.codEmpLog) && Objects.equals(codLog, grObrasPK.codLog);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(codEmpLog, codLog);
  }

  @Override
  public String toString() {
    return "GrObrasPK{" +
      "codEmpLog=" + codEmpLog +
      ", codLog=" + codLog +
      '}';
  }

  public void setCodEmpLog(Integer codEmpLog) {
    this.codEmpLog = codEmpLog;
  }

  public void setCodLog(Integer codLog) {
    this.codLog = codLog;
  }

  public Integer getCodEmpLog() {
    return codEmpLog;
  }

  public Integer getCodLog() {
    return codLog;
  }

  /**
   * JPA needs this no-argument constructor to instantiate the key when it loads rows.
   */
  public GrObrasPK() {
  }

  public GrObrasPK(Integer codEmpLog, Integer codLog) {
    this.codEmpLog = codEmpLog;
    this.codLog = codLog;
  }
}
