/*
 * Plain Spring Data JPA repository for GrLogra entities keyed by the composite GrLograPK, with
 * only the inherited CRUD methods.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.GrLogra;
import br.com.zalleto.nfse_nacional.model.GrLograPK;

import org.springframework.data.jpa.repository.JpaRepository;

public interface GrLograRepository extends JpaRepository<GrLogra, GrLograPK> {
}
