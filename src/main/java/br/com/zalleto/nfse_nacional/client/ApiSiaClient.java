/*
 * Declares the HTTP calls to the service at the br.com.zalleto.api.sia8.base-url address: reading
 * and registering contributors and companies, three ping endpoints, the login that returns a
 * Token, configuration items and masks. ApiSiaClientConfig's interceptor attaches the bearer token
 * to every path except the pings and the login. ApiSiaClientAuthWrapper wraps an instance of this
 * interface to fetch that token before protected calls.
 */
package br.com.zalleto.nfse_nacional.client;

import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.sia.ItemConfiguracao;
import br.com.zalleto.nfse_nacional.dto.sia.LiMobilDTO;
import br.com.zalleto.nfse_nacional.dto.sia.MascaraDTO;
import br.com.zalleto.nfse_nacional.dto.sia.PingStatus;
import br.com.zalleto.nfse_nacional.dto.sia.Token;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(
        name = "sia-client",
        url = "${br.com.zalleto.api.sia8.base-url}",
        configuration = ApiSiaClientConfig.class)
public interface ApiSiaClient {

    @GetMapping(value = "/sia/principal/contribuintes/{codCnt}")
    ResponseEntity<GrContribuinteDTO> recuperarContribuinte(@PathVariable String codCnt);

    @PostMapping(value = "/sia/principal/contribuintes")
    ResponseEntity<GrContribuinteDTO> cadastrarContribuinte(@RequestBody GrContribuinteDTO grContribuinteDTO);

    @GetMapping(value = "/sia/principal/ping")
    ResponseEntity<PingStatus> pingPrincipal();

    @GetMapping(value = "/sia/mobiliario/empresas/{codMbl}")
    ResponseEntity<LiMobilDTO> recuperarEmpresa(@PathVariable Integer codMbl);

    @PostMapping(value = "/sia/mobiliario/empresas")
    ResponseEntity<LiMobilDTO> cadastrarEmpresa(@RequestBody LiMobilDTO liMobilDTO);

    @GetMapping(value = "/sia/mobiliario/ping")
    ResponseEntity<PingStatus> pingMobiliario();

    /**
     * Sends the given key as the Authorization header itself, plus the x-system header;
     * /auth/login is in the interceptor's exempt list, so no Bearer header is added.
     */
    @GetMapping(value = "/auth/login")
    ResponseEntity<Token> auth(@RequestHeader(HttpHeaders.AUTHORIZATION) String key, @RequestHeader("x-system") String system);

    @GetMapping(value = "/auth/ping")
    ResponseEntity<PingStatus> pingAuth();

    /**
     * The text is sent as the fields query parameter; this call returns the decoded list directly,
     * so there is no ResponseEntity to inspect.
     */
    @GetMapping(value = "/sia/principal/configuracoes/itens")
    List<ItemConfiguracao> buscarConfiguracao(@RequestParam("fields") String fields);

    @GetMapping(value = "/fluxo/atributos/mascaras")
    List<MascaraDTO> buscarMascara(@RequestParam("id_system") Integer system);

}
