/*
 * Read-only entity mapping LI_SERVICO_NBS codes to descriptions. Because of @Immutable, Hibernate
 * does not write updates, so the setters only change in-memory values.
 */
package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@Entity
@Table(name = "LI_SERVICO_NBS")
@Immutable
public class LiServicoNbs {

	@Id
	@Column(name="COD_SNB")
	@Getter @Setter
	private String codSnb;

	@Column(name="DESCRICAO_SNB")
	@Getter @Setter
	private String descricaoSnb;

}
