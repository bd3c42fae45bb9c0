/*
 * Checks at startup that the SIA API base URL property is set. It also publishes a qualified
 * ApiSiaClient that wraps a plain client in ApiSiaClientAuthWrapper together with the shared
 * SiaTokenHolder.
 */
package br.com.zalleto.nfse_nacional.config;

import br.com.zalleto.nfse_nacional.client.ApiSiaClient;
import br.com.zalleto.nfse_nacional.client.ApiSiaClientAuthWrapper;
import br.com.zalleto.nfse_nacional.client.SiaTokenHolder;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import jakarta.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WebConfig {

  private static final Logger log = LoggerFactory.getLogger(WebConfig.class);

  @Value("${br.com.zalleto.api.sia8.base-url}")
  private String sia8ApiUrl;

  /**
   * This runs after property injection. Throwing ZalletoException here makes context startup fail,
   * so the service never starts with an empty or whitespace-only URL.
   */
  @PostConstruct
  public void init() {
    if (StringUtils.isBlank(sia8ApiUrl)) {
      log.error("""



              ###############################################################################################
               ERRO: É necessário informar a URL da API do SIA como propriedade no xml de configuração!
               Adicione --br.com.zalleto.api.sia8.base-url=<insira a url aqui>
               Exemplo: --br.com.zalleto.api.sia8.base-url=http://localhost:8093/api
              ###############################################################################################

              """);
      throw new ZalletoException("URL da API do sia não informada");
    }
  }

  @Bean
  @Qualifier("decorated")
  ApiSiaClient apiSiaClientDecorated(ApiSiaClient apiSiaClient, SiaTokenHolder tokenHolder) {
    return new ApiSiaClientAuthWrapper(apiSiaClient, tokenHolder);
  }
}
