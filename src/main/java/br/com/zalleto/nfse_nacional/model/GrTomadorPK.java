/*
 * Embeddable two-Integer key over COD_EMP_TOM and COD_TOM, with plain accessors and value-based
 * equals and hashCode; it declares no constructor, so only the implicit no-argument one exists and
 * both fields start null until the setters fill them.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;

import java.util.Objects;

@Embeddable
public class GrTomadorPK {
  @Column(name = "COD_EMP_TOM")
  private Integer codEmpTom;

  @Column(name = "COD_TOM")
  private Integer codTom;

  @Override
  public boolean equals(Object o) {
    if (o instanceof GrTomadorPK that) {
      // Objects.equals lets a null part match only another null part.
      return Objects.equals(codEmpTom, that.codEmpTom) && Objects.equals(codTom, that.codTom);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(codEmpTom, codTom);
  }

  public Integer getCodEmpTom() {
    return codEmpTom;
  }

  public Integer getCodTom() {
    return codTom;
  }

  public void setCodEmpTom(Integer codEmpTom) {
    this.codEmpTom = codEmpTom;
  }

  public void setCodTom(Integer codTom) {
    this.codTom = codTom;
  }
}
