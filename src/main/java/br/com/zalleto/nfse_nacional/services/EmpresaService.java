/*
 * Loads the configuration of the company this service runs for. One JPQL constructor query builds
 * EntidadeVO rows from the company, its contributor, its certificate and the contributor's address
 * of type 0, and the first row is returned. The query runs inside NfsePersistenceManager.call,
 * whose callback receives an EntityManager and a task id used in the debug log.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class EmpresaService {

    private static final Logger log = LoggerFactory.getLogger(EmpresaService.class);

    private final NfsePersistenceManager nfsePersistenceManager;

    public EntidadeVO loadConfigs() {
        return this.nfsePersistenceManager.call((em, taskId) -> {
                    log.debug("Task {}: CALL loadConfigs", taskId);
                    // Left joins keep the company row even when there is no contributor,
                    // certificate or address; those values are then null. With several matches,
                    // findFirst takes whichever row comes first, since the query has no ordering.
                    return em.createQuery(
                                    """
                                     select new br.com.zalleto.nfse_nacional.dto.EntidadeVO(e.codEmp, g.nomeCnt, g.cnpjCnt, c.arquivoCrt, c.senhaCrt, e.municipio, en.cepEnd)
                                     from GrCadEmpresa e
                                     left join e.grContribuintes g
                                     left join e.grCertificados c
                                     left join GrContribuintesEnderecos ce on ce.codCntCen = g.codCnt and ce.tipoCen = 0
                                     left join ce.grEnderecos en
                                    """, EntidadeVO.class)
                            .getResultList()
                            .stream()
                            .findFirst();
                }, false)
                .map(emp -> {
                    log.info("Carregando infos para {}", emp.nome());
                    return emp;
                })
                .orElseThrow(() -> new IllegalStateException("Dados da entidade não encontrados."));
    }

    public EmpresaService(final NfsePersistenceManager nfsePersistenceManager) {
        this.nfsePersistenceManager = nfsePersistenceManager;
    }

}
