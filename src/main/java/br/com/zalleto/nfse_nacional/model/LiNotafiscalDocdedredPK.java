/*
 * Composite key embedded in an entity, made of three nullable Integer columns. equals and hashCode
 * both use all three values, so two keys match only when every part matches, with null equal to
 * null. JPA needs the no-argument constructor, and the three-argument one fills every part at
 * once.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringJoiner;

@Embeddable
public class LiNotafiscalDocdedredPK implements Serializable {

  @Column(name = "COD_EMP_NFD")
  private Integer codEmpNfd;

  @Column(name = "COD_NFS_NFD")
  private Integer codNfsNfd;

  @Column(name = "COD_NFD")
  private Integer codNfd;

  public LiNotafiscalDocdedredPK() {
  }

  public LiNotafiscalDocdedredPK(Integer codEmpNfd, Integer codNfsNfd, Integer codNfd) {
    this.codEmpNfd = codEmpNfd;
    this.codNfsNfd = codNfsNfd;
    this.codNfd = codNfd;
  }

  @Override
  public boolean equals(Object o) {
    // The pattern test fails for null and for unrelated types, so both return false without a
    // cast.
    if (o instanceof LiNotafiscalDocdedredPK that) {
      return Objects.equals(codEmpNfd, that.codEmpNfd) &&
             Objects.equals(codNfsNfd, that.codNfsNfd) &&
             Objects.equals(codNfd, that.codNfd);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(codEmpNfd, codNfsNfd, codNfd);
  }

  @Override
  public String toString() {
    // For keys 1, 2 and 3 this yields LiNotafiscalDocdedredPK[codEmpNfd=1, codNfsNfd=2, codNfd=3].
    return new StringJoiner(", ", LiNotafiscalDocdedredPK.class.getSimpleName() + "[", "]")
        .add("codEmpNfd=" + codEmpNfd)
        .add("codNfsNfd=" + codNfsNfd)
        .add("codNfd=" + codNfd)
        .toString();
  }

  public Integer getCodEmpNfd() {
    return codEmpNfd;
  }

  public Integer getCodNfsNfd() {
    return codNfsNfd;
  }

  public Integer getCodNfd() {
    return codNfd;
  }

  /**
   * Setters change fields that feed hashCode, so a key altered while held in a HashSet or HashMap
   * can no longer be found there.
   */
  public void setCodEmpNfd(final Integer codEmpNfd) {
    this.codEmpNfd = codEmpNfd;
  }

  public void setCodNfsNfd(final Integer codNfsNfd) {
    this.codNfsNfd = codNfsNfd;
  }

  public void setCodNfd(final Integer codNfd) {
    this.codNfd = codNfd;
  }
}
