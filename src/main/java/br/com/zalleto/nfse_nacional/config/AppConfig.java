/*
 * Declares the shared Spring beans for the service: the primary JSON mapper, a separate XML
 * mapper, the entity configuration, a fixed thread pool for parallel processing and a task
 * scheduler. The pool size comes from the threads-processamento property. Caching is enabled for
 * the whole context from here.
 */
package br.com.zalleto.nfse_nacional.config;

import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ShutdownSignalException;
import br.com.zalleto.nfse_nacional.services.EmpresaService;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
@EnableCaching
public class AppConfig {

  private static final Logger log = LoggerFactory.getLogger(AppConfig.class);

  /**
   * This property is required. Zero or a negative value means the processor count is used, and a
   * value above fifteen makes nfseExecutor abort context startup.
   */
  @Value("${br.com.zalleto.nfse.threads-processamento}")
  private int threadsConfig;

  @Bean
  @Primary
  ObjectMapper objectMapper(Jackson2ObjectMapperBuilder builder) {
    return builder.build();
  }

  @Bean
  @Qualifier("XML")
  XmlMapper xmlMapper() {
    return XmlMapper.xmlBuilder()
            .build();
  }

  @Bean
  EntidadeVO beanEntidade(EmpresaService empresaService){
    log.trace("Montando bean de entidade...");
    return empresaService.loadConfigs();
  }

  @Bean
  ExecutorService nfseExecutor() {
    var maxThreads = 15;
    if (threadsConfig > maxThreads) {
      log.error("""



              ########################################################################################################
               ERRO: é permitido configurar no máximo 15 threads para execução paralela nesta versão do nfse-nacional
               Ajuste o número para menor ou igual a 15 para iniciar o serviço corretamente
              ########################################################################################################

              """);
      throw new IllegalStateException("Máximo " + maxThreads + " threads permitido!");
    }

    var factory = new CustomizableThreadFactory();
    factory.setThreadNamePrefix("nfx-th-");
    int nThreads;
    // With the property at 0 and 8 cores, the pool gets 8 threads; with 32 cores it is capped at
    // 15.
    if (threadsConfig > 0) {
      nThreads = threadsConfig;
    } else {
      nThreads = Math.min(Runtime.getRuntime().availableProcessors(), maxThreads);
    }
    return Executors.newFixedThreadPool(nThreads, factory);
  }

  @Bean
  TaskScheduler nfseTaskScheduler() {
    var scheduler = new ThreadPoolTaskScheduler();
    // For a ShutdownSignalException the scheduler is shut down first and the error is then logged
    // again by the general line below; any other error is only logged.
    scheduler.setErrorHandler(t -> {
      if (t instanceof ShutdownSignalException) {
        log.error("Erro de shutdown detectado. Encerrando agendador de tarefas!", t);
        scheduler.shutdown();
      }
      log.error("Erro ao executar o task scheduler!", t);
    });
    return scheduler;
  }

}
