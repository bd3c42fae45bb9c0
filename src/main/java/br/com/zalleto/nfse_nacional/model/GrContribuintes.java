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
 * Somente leitura neste serviço: os contribuintes são cadastrados pelo SIA.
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
	 * A chave da tabela é (COD_EMP_CNT, COD_CNT), mas as outras tabelas referenciam
	 * GR_CONTRIBUINTES apenas por COD_CNT; com COD_CNT como id, "m.grContribuintes = :contrib"
	 * compara pela mesma coluna da FK.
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
	 * Lado inverso de GrContribuintesJuridica.grContribuintes, mapeado pela mesma chave
	 * (COD_CNT = COD_CNT_PJU), só leitura. Contribuinte sem pessoa jurídica fica com null.
	 */
	@OneToOne
	@JoinColumn(name = "COD_CNT", referencedColumnName = "COD_CNT_PJU", insertable = false, updatable = false)
	@NotFound(action = NotFoundAction.IGNORE)
	private GrContribuintesJuridica grContribuintesJuridica;

}
