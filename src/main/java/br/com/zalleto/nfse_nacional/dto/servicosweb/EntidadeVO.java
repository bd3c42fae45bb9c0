/*
 * Immutable value object carrying an entity's identity, CNPJ, digital certificate bytes with their
 * password, IBGE code, agreement start date, CEP and municipality. Instances are created only
 * through the Lombok builder, and Jackson deserializes JSON through that same builder, so there is
 * no setter or public constructor.
 */
package br.com.zalleto.nfse_nacional.dto.servicosweb;

import br.com.zalleto.nfse_nacional.model.Municipio;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.io.Serializable;
import java.time.LocalDate;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder(builderClassName = "EntidadeVOBuilder")
@JsonDeserialize(builder = EntidadeVO.EntidadeVOBuilder.class)
@ToString
@EqualsAndHashCode
@Getter
public final class EntidadeVO implements Serializable {

  private final Integer id;
  private final String nome;
  private final String cnpj;

  /**
   * Lombok's generated equals and hashCode compare this array by content, not by reference.
   */
  private final byte[] certificado;
  private final String senhaCertificado;
  private final Integer codigoIbge;
  private final String maskMobil;
  private final LocalDate dataInicioConvenio;
  private final String cep;
  private final Municipio municipio;

  /**
   * An empty prefix makes Jackson match each JSON property to the builder method named exactly
   * like the field, for example "nome" to nome(...). Lombok fills in this declared class instead
   * of generating its own.
   */
  @JsonPOJOBuilder(withPrefix = "")
  public static class EntidadeVOBuilder {
  }

}
