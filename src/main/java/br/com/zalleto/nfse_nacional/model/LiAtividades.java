package br.com.zalleto.nfse_nacional.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The identifier has no generator, so codAti must be set before persisting. JPA loads rows through
 * the implicit no-argument constructor.
 */
@Getter
@Setter
@Entity
@Table(name = "LI_ATIVIDADES")
public class LiAtividades implements Serializable {
    
    /** Identificador da atividade */
    @Id
    @Column(name = "COD_ATI")
    private Integer codAti;
    
    /** Código da atividade */
    @Column(name = "CODIGO_ATI")
    private String codigoAti;
	
	/** Código da lei que criou esta atividade */
    @Column(name = "CODLEI_ATI")
    private String codleiAti;
    
    /** Descrição da atividade */
    @Column(name = "DESCRICAO_ATI")
    private String descricaoAti;
}
