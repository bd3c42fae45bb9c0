/*
 * Builds a tax-calculation request from one invoice, sends it through CalculadoraClient and copies
 * the government-purchase results back onto the invoice's CBS/IBS record.
 * preencherNotaTributosCalculadora assembles an OperacaoInput from the invoice's municipality, its
 * optional government-purchase codes, its issue date-time (formatted by formatToIsoOffset) and a
 * single item from buildItem. It then parses the response body as JSON. On a 2xx status it reads
 * pRedutor and the gTribCompraGov group and hands the result to preencherOperacaoGov, or to
 * preencherOperacaoGovZerada. Any other status raises a RuntimeException carrying the raw body.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.CalculadoraClient;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalCbsibsGov;
import br.com.zalleto.nfse_nacional.schema.calculadora.GCompraGov;
import br.com.zalleto.nfse_nacional.schema.calculadora.Itens;
import br.com.zalleto.nfse_nacional.schema.calculadora.OperacaoInput;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class CalculadoraService {
  private final static Logger log = LoggerFactory.getLogger(CalculadoraService.class);

  private final CalculadoraClient calculadoraClient;
  private final ObjectMapper objectMapper;

  public void preencherNotaTributosCalculadora(LiNotafiscal liNotafiscal) {
    OperacaoInput operacaoInput = new OperacaoInput();
    operacaoInput.setId("1");
    operacaoInput.setVersao("1");
    operacaoInput.setMunicipio(liNotafiscal.getNotaNacional().getMunicipioEmissao().getCdMunicipio());

    // The government-purchase group is sent only when the IBS entity type is set; the operation
    // type on the next lines is then read without its own null check.
    if (liNotafiscal.getLiNotafiscalCBSIBS().getTpentegovIbs() != null) {
      GCompraGov gCompraGov = new GCompraGov();
      gCompraGov.setTpEnteGov(liNotafiscal.getLiNotafiscalCBSIBS().getTpentegovIbs().codigo);
      gCompraGov.setTpOperGov(liNotafiscal.getLiNotafiscalCBSIBS().getTpoperIbs().codigo);
      operacaoInput.setGCompraGov(gCompraGov);
    }

    operacaoInput.setDhFatoGerador(formatToIsoOffset(liNotafiscal.getDataemissaoNfs().atTime(liNotafiscal.getHoraemissaoNfs())));
    // The request always carries exactly one item.
    operacaoInput.setItens(Arrays.asList(buildItem(liNotafiscal)));

    ResponseEntity<String> response = calculadoraClient.calculoTributo(operacaoInput);
    var raw = response.getBody();
    JsonNode jsonTree;
    try {
      // The body is parsed before the status is checked, so a non-JSON body throws a
      // RuntimeException wrapping the JsonProcessingException even on an error status.
      jsonTree = objectMapper.readTree(raw);
    } catch (JsonProcessingException e) {
      throw new RuntimeException(e);
    }

    if (response.getStatusCode().is2xxSuccessful()) {
      // path() yields a missing node instead of null, so this chain never throws on absent levels;
      // only the final get returns null when gIBSCBS is not there.
      JsonNode gIBSCBS = jsonTree.path("objetos")
              .path(0)
              .path("tribCalc")
              .path("IBSCBS")
              .get("gIBSCBS");

      JsonNode oper = jsonTree.get("oper");

      // get() can return null at each level, so both oper and gCompraGov are guarded; pRedutor
      // itself may still come back null.
      JsonNode pRedutor = (oper == null || oper.get("gCompraGov") == null)
              ? null
              : oper.get("gCompraGov").get("pRedutor");

      if (pRedutor != null) {
        // The value is parsed from its text, so "40.00" becomes 40.0 and non-numeric text throws
        // NumberFormatException.
        liNotafiscal.getLiNotafiscalCBSIBS().setPredutorIbs(Double.valueOf(pRedutor.asText()));
      }

      // Sem "gTribCompraGov" na resposta mas com pRedutor informado, grava o
      // grupo de compra governamental zerado.
      JsonNode gTribCompraGov = (gIBSCBS == null) ? null : gIBSCBS.get("gTribCompraGov");

      // There are three outcomes. A returned gTribCompraGov is copied. With no gTribCompraGov but
      // a pRedutor, a zeroed group is stored. With neither, the CBS/IBS record keeps whatever
      // group it already had.
      if (gTribCompraGov != null) {
        preencherOperacaoGov(liNotafiscal, gTribCompraGov);
      } else if (pRedutor != null) {
        log.debug("Nota {}: calculadora não devolveu gTribCompraGov (gIBSCBS={}); gerando grupo zerado",
            liNotafiscal.getPk().getCodNfs(), gIBSCBS != null);
        preencherOperacaoGovZerada(liNotafiscal);
      }
    } else {
      throw new RuntimeException(raw);
    }
  }

  /**
   * Stores all six rates and amounts as 0.0 and links the new group to the invoice's CBS/IBS
   * record in both directions, replacing any previous group.
   */
  private void preencherOperacaoGovZerada(LiNotafiscal liNotafiscal) {
    LiNotafiscalCbsibsGov compraGov = new LiNotafiscalCbsibsGov();

    compraGov.setPibsufIbg(0.0);
    compraGov.setVibsufIbg(0.0);
    compraGov.setPibsmunIbg(0.0);
    compraGov.setVibsmunIbg(0.0);
    compraGov.setPcbsIbg(0.0);
    compraGov.setVcbsIbg(0.0);

    compraGov.setLiNotafiscalCBSIBS(liNotafiscal.getLiNotafiscalCBSIBS());

    liNotafiscal.getLiNotafiscalCBSIBS().setCompraGovernamental(compraGov);
  }

  private void preencherOperacaoGov(LiNotafiscal liNotafiscal, JsonNode gTribCompraGov) {
    LiNotafiscalCbsibsGov compraGov = new LiNotafiscalCbsibsGov();

    // All six fields must be present: a missing one makes get return null and the asText call
    // fail.
    compraGov.setPibsufIbg(Double.valueOf(gTribCompraGov.get("pAliqIBSUF").asText()));
    compraGov.setVibsufIbg(Double.valueOf(gTribCompraGov.get("vTribIBSUF").asText()));

    compraGov.setPibsmunIbg(Double.valueOf(gTribCompraGov.get("pAliqIBSMun").asText()));
    compraGov.setVibsmunIbg(Double.valueOf(gTribCompraGov.get("vTribIBSMun").asText()));

    compraGov.setPcbsIbg(Double.valueOf(gTribCompraGov.get("pAliqCBS").asText()));
    compraGov.setVcbsIbg(Double.valueOf(gTribCompraGov.get("vTribCBS").asText()));

    compraGov.setLiNotafiscalCBSIBS(liNotafiscal.getLiNotafiscalCBSIBS());

    liNotafiscal.getLiNotafiscalCBSIBS().setCompraGovernamental(compraGov);
  }

  private Itens buildItem(
          final LiNotafiscal liNotafiscal) {
    Itens item = new Itens();

    item.setNumero(1);
    item.setNbs(liNotafiscal.getLiServicoNbs().getCodSnb());
    item.setCst(liNotafiscal.getLiNotafiscalCBSIBS().getCstIbs().codigo);
    // A BigDecimal built from a double carries its binary expansion, so scaling to 2 places rounds
    // it to cents; for example, 100.1 comes out as 100.10.
    item.setBaseCalculo(new BigDecimal(liNotafiscal.getLiNotafiscalCBSIBS().getVlrBcIbs().doubleValue())
                            .setScale(2, RoundingMode.HALF_EVEN));
    item.setCClassTrib(liNotafiscal.getLiNotafiscalCBSIBS().getLiClassTrib().getCodCtb());

    return item;
  }

  /**
   * Returns null for null input. Otherwise it interprets the time in the JVM's default zone and
   * drops fractional seconds, so the text ends in whole seconds plus an offset such as -03:00.
   */
  public String formatToIsoOffset(LocalDateTime ldt) {
    return ldt == null ? null
               : ldt.atZone(ZoneId.systemDefault())
                     .with(ChronoField.MILLI_OF_SECOND, 0).withNano(0)
                     .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
  }

  public CalculadoraService(final CalculadoraClient calculadoraClient, final ObjectMapper objectMapper) {
    this.calculadoraClient = calculadoraClient;
    this.objectMapper = objectMapper;
  }
}
