/*
 * Plain Spring Data JPA repository for GrCadEmpresa entities keyed by an Integer.
 */
package br.com.zalleto.nfse_nacional.repository;

import br.com.zalleto.nfse_nacional.model.GrCadEmpresa;

import org.springframework.data.jpa.repository.JpaRepository;

public interface EmpresaRepository extends JpaRepository<GrCadEmpresa, Integer> {
}
