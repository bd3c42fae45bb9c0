/*
 * Maps rows of the MUNICIPIO table, keyed by CD_MUNICIPIO, to a read-only entity. Because of
 * @Immutable, Hibernate skips updates, so setter changes on loaded instances are not written back.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

import org.hibernate.annotations.Immutable;

@Entity
@Table(name = "MUNICIPIO")
@Immutable
@SuperBuilder
@NoArgsConstructor
@Getter
@Setter
public class Municipio implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "CD_MUNICIPIO")
  private Integer cdMunicipio;

  @Size(max = 70)
  @Column(name = "MUNICIPIO")
  private String municipio;

  @Size(max = 2)
  @Column(name = "UF")
  private String uf;

  @Size(max = 8)
  @Column(name = "TOM")
  private String tom;
}
