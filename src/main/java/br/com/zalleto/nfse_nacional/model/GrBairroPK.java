/*
 * Composite key embedded in GrBairro, made of the integer columns COD_EMP_BAI and COD_BAI; Lombok
 * supplies the accessors and constructors, while equals and hashCode are written by hand over both
 * fields.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter @Setter
@NoArgsConstructor @AllArgsConstructor
@Embeddable
public class GrBairroPK {
  @Column(name = "COD_EMP_BAI") private Integer codEmpBai;
  @Column(name = "COD_BAI") private Integer codBai;

  @Override
  public boolean equals(Object o) {
    // Each part is compared null-safely, so a null part matches only another null part; null and
    // objects of other types fall through to false.
    if (o instanceof GrBairroPK that) {
      return Objects.equals(codEmpBai, that.codEmpBai) && Objects.equals(codBai, that.codBai);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(codEmpBai, codBai);
  }
}
