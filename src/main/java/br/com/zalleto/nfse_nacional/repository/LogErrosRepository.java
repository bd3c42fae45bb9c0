/*
 * Plain Spring Data JPA repository for NfeLogErros entities keyed by the composite NfeLogErrosPK,
 * with no extra queries.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.NfeLogErros;
import br.com.zalleto.nfse_nacional.model.NfeLogErrosPK;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LogErrosRepository extends JpaRepository<NfeLogErros, NfeLogErrosPK> {

}
