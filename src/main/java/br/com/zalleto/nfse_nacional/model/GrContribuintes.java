package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import java.io.Serial;
import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * Read-only in this service: contribuintes are registered through SIA.
 */
@NoArgsConstructor
@Getter
@Setter
@Entity
@Table(name = "GR_CONTRIBUINTES")
public class GrContribuintes implements Serializable {

	@Serial
	private static final long serialVersionUID = 1L;

	/**
	 * The table key is (COD_EMP_CNT, COD_CNT), but other tables reference GR_CONTRIBUINTES by
	 * COD_CNT alone. With COD_CNT as the id, "m.grContribuintes = :contrib" compares on the same
	 * column as the FK.
	 */
	@Id
	@Column(name = "COD_CNT")
	private String codCnt;

	@Column(name = "CNPJ_CNT")
	private String cnpjCnt;

	@Column(name = "NOME_CNT")
	private String nomeCnt;

	@Column(name = "NOM_CID_CNT")
	private String nomCidCnt;

	@Column(name = "CIDADE_IBGE_CNT")
	private String cidadeIbgeCnt;

	@Column(name = "COD_PAIS_CNT")
	private Integer codPaisCnt;

	@Column(name = "COD_CID_CNT")
	private Integer codCidCnt;

	/**
	 * Inverse side of GrContribuintesJuridica.grContribuintes, mapped by the same key
	 * (COD_CNT = COD_CNT_PJU), read-only. A contribuinte with no legal-entity row gets null.
	 */
	@OneToOne
	@JoinColumn(name = "COD_CNT", referencedColumnName = "COD_CNT_PJU", insertable = false, updatable = false)
	@NotFound(action = NotFoundAction.IGNORE)
	private GrContribuintesJuridica grContribuintesJuridica;

}
