/*
 * Runs DatabaseMonkeyPatch.executeDailyPatches once a day at 02:00 in the server's default time
 * zone through Spring scheduling, logging the start and the success. Any exception is caught and
 * logged, so a failed run does not propagate to the scheduler.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.DatabaseMonkeyPatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class DatabaseSchedulerService {
  private final static Logger log = LoggerFactory.getLogger(DatabaseSchedulerService.class);

  private final DatabaseMonkeyPatch databaseMonkeyPatch;

  @Scheduled(cron = "0 0 2 * * *")
  public void executeDatabasePatches() {
    log.info("Iniciando execução agendada de patches de banco de dados...");

    try {
      databaseMonkeyPatch.executeDailyPatches();
      log.info("Patches agendados executados com sucesso.");
    } catch (Exception e) {
      log.error("Erro ao executar patches agendados!", e);
    }
  }

  public DatabaseSchedulerService(
                                  final DatabaseMonkeyPatch databaseMonkeyPatch) {
    this.databaseMonkeyPatch = databaseMonkeyPatch;
  }
}
