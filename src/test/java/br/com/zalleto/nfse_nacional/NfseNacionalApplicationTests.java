/*
 * Boots the full application on a random port and checks the state after startup. The web endpoint
 * answers, the entity settings come from the database with a decryptable certificate password, and
 * the import status table holds one row. The two scheduled jobs must also be registered. A second
 * test runs a JPQL count against every mapped entity, so a mapping that disagrees with its table
 * fails when the query runs.
 */
package br.com.zalleto.nfse_nacional;

import br.com.zalleto.nfse_nacional.dto.EntidadeVO;

import jakarta.persistence.EntityManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.ScheduledTaskHolder;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * Boots the context as the program does (Firebird, the stubs/ stand-ins) and checks what startup prepares.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class NfseNacionalApplicationTests {

    @Autowired
    TestRestTemplate rest;
    @Autowired
    EntidadeVO entidadeVO;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    ScheduledTaskHolder scheduledTaskHolder;
    @Autowired
    EntityManager entityManager;

    @Test
    void contextoSobeComEntidadeDoBancoEAgendamentos() {
        assertThat(rest.getForEntity("/ping", Void.class).getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(entidadeVO.cnpj()).isNotBlank();
        assertThat(entidadeVO.municipio()).isNotNull();
        assertThat(entidadeVO.decryptSenhaCertificado()).isNotBlank();
        // Exactly one row is expected, so a startup that inserted a second row would fail here.
        assertThat(jdbcTemplate.queryForObject("select count(*) from LI_IMPORTACAO_NFSE_STATUS", Integer.class)).isEqualTo(1);
        // Tasks are matched by their string form, which for annotated scheduled methods names the
        // declaring class and method.
        assertThat(scheduledTaskHolder.getScheduledTasks()).extracting(t -> t.getTask().toString())
                .anyMatch(t -> t.contains("DatabaseSchedulerService.executeDatabasePatches"))
                .anyMatch(t -> t.contains("DfeRecepcaoService.addErrosReprocessar"));
    }

    @Test
    void todaEntidadeMapeadaConsultaSuaTabela() {
        // Requiring more than 40 entities catches a scan that picks up too few. Each count query
        // makes the JPA provider resolve that entity's table and columns against the database.
        assertThat(entityManager.getMetamodel().getEntities()).hasSizeGreaterThan(40).allSatisfy(entidade ->
                entityManager.createQuery("select count(e) from " + entidade.getName() + " e").getSingleResult());
    }
}
