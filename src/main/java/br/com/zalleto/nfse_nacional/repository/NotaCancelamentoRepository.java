/*
 * Plain Spring Data JPA repository for LiNotasubcancelada entities keyed by the composite
 * LiNotasubcanceladaPK, with only the inherited CRUD methods.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.LiNotasubcanceladaPK;

import org.springframework.data.jpa.repository.JpaRepository;

public interface NotaCancelamentoRepository extends JpaRepository<LiNotasubcancelada, LiNotasubcanceladaPK> {
}
