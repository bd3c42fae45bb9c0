/*
 * JPA entity mapped to table GR_BAIRRO, identified by the two-column embedded GrBairroPK and
 * holding one NOME_BAI text column; Lombok generates its builder, getters, setters and both
 * constructors.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder @Getter @Setter @NoArgsConstructor @AllArgsConstructor @Entity @Table(name = "GR_BAIRRO")
public class GrBairro {
  @EmbeddedId private GrBairroPK pk;
  @Column(name = "NOME_BAI") private String nomeBai;
}
