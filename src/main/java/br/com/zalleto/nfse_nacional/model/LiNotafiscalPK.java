/*
 * Two-part Integer key for a note, embeddable in entities and held in memory by the transient pk
 * fields. Its text form and the String branch of equals share the layout codEmpNfs;codNfs.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.Objects;

@Embeddable
public class LiNotafiscalPK implements Serializable {

  @NotNull
  @Column(name = "COD_EMP_NFS")
  private Integer codEmpNfs;

  @NotNull
  @Column(name = "COD_NFS")
  private Integer codNfs;

  @Override
  public int hashCode() {
    int hash = 0;
    // += unboxes each field, so both must be non-null or a NullPointerException is thrown. Keys
    // (1, 2) and (2, 1) both hash to 3, and equals still tells them apart.
    hash += codEmpNfs;
    hash += codNfs;
    return hash;
  }

  @Override
  public boolean equals(Object object) {
    if (!(object instanceof LiNotafiscalPK) && !(object instanceof String)) {
      return false;
    }
    LiNotafiscalPK other;
    // a String key in the form "codEmpNfs;codNfs" is also accepted
    if (object instanceof String chave) {
      // Bad text throws instead of returning false: "7" fails at keys[1], and "a;1" fails in
      // Integer.valueOf. Extra parts in "1;2;3" are ignored.
      String[] keys = chave.split(";");
      other = new LiNotafiscalPK(Integer.valueOf(keys[0]), Integer.valueOf(keys[1]));
    } else {
      other = (LiNotafiscalPK) object;
    }

    if (!Objects.equals(this.codEmpNfs, other.codEmpNfs)) {
      return false;
    }
    return Objects.equals(this.codNfs, other.codNfs);
  }

  @Override
  public String toString() {
    // Fields 12 and 345 print as 12;345, the form equals parses back.
    return codEmpNfs + ";" + codNfs;
  }

  public void setCodEmpNfs(final Integer codEmpNfs) {
    this.codEmpNfs = codEmpNfs;
  }

  public void setCodNfs(final Integer codNfs) {
    this.codNfs = codNfs;
  }

  public Integer getCodEmpNfs() {
    return codEmpNfs;
  }

  public Integer getCodNfs() {
    return codNfs;
  }

  public LiNotafiscalPK() {
  }

  public LiNotafiscalPK(final Integer codEmpNfs, final Integer codNfs) {
    this.codEmpNfs = codEmpNfs;
    this.codNfs = codNfs;
  }
}
