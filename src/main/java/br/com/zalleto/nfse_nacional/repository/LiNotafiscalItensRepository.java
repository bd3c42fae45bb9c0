/*
 * Plain Spring Data JPA repository for LiNotafiscalItens entities keyed by the composite
 * LiNotafiscalItensPK, with only the inherited CRUD methods.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.LiNotafiscalItens;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItensPK;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LiNotafiscalItensRepository extends JpaRepository<LiNotafiscalItens, LiNotafiscalItensPK> {
}
