/*
 * Fills gaps in an NFS-e object already bound from XML by re-reading the same XML as a Jackson
 * tree. tratarDivergenciasV1 parses once, then builds the federal tax group from the tribNac node
 * and fills event fields from the atvEvento node, in that order. Values already present are never
 * overwritten. One shared instance keeps the mapper it was first created with.
 */
package br.com.zalleto.nfse_nacional.schema.v100;

import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribOutrosPisCofins;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TratarDivergenciasUtil {

  private static final Logger log = LoggerFactory.getLogger(TratarDivergenciasUtil.class);
  private static TratarDivergenciasUtil instance;
  private final XmlMapper xmlMapper;

  /**
   * Only the first call's mapper is used; later calls return that instance and ignore their
   * argument.
   */
  public static TratarDivergenciasUtil getInstance(XmlMapper xmlMapper) {
    if (instance == null) {
      instance = new TratarDivergenciasUtil(xmlMapper);
    }
    return instance;
  }

  private TratarDivergenciasUtil(XmlMapper xmlMapper) {
    this.xmlMapper = xmlMapper;
  }

  /**
   * nfse must already hold infNFSe, DPS, infDPS, valores and serv, since the getter chains read
   * them without null checks.
   */
  public void tratarDivergenciasV1(String stringXml, TCNFSe nfse) {
    try {
      final var tree = xmlMapper.readTree(stringXml);
      tratarTribFed(tree, nfse.getInfNFSe().getDPS().getInfDPS().getValores().getTrib());
      tratarAtvEvento(tree, nfse.getInfNFSe().getDPS().getInfDPS().getServ().getAtvEvento());
    } catch (JsonProcessingException e) {
      // Only parse failures are caught here; they are logged with the infNFSe Id, and nfse is left
      // unchanged because neither step has run.
      log.warn("INESPERADO: Não foi possível tratar divergências para nota. Chave de acesso: {}",
          nfse.getInfNFSe().getId());
    }
  }

  private void tratarAtvEvento(JsonNode tree, TCAtvEvento atvEvento) {
    if (atvEvento == null) {
      return;
    }
    JsonNode atvEventoNode = tree.get("infNFSe").get("DPS").get("infDPS").get("serv")
        .get("atvEvento");
    if (atvEventoNode == null || atvEventoNode.isNull() || atvEventoNode.isEmpty()) {
      return;
    }

    // Only null fields are filled, desc into XNome and id into IdAtvEvt, so values from the
    // binding win.
    if (atvEvento.getXNome() == null) {
      atvEvento.setXNome(asText(atvEventoNode.get("desc")));
    }
    if (atvEvento.getIdAtvEvt() == null) {
      atvEvento.setIdAtvEvt(asText(atvEventoNode.get("id")));
    }
  }

  private void tratarTribFed(JsonNode tree, TCInfoTributacao trib) {
    if (trib.getTribFed() != null) {
      return;
    }
    JsonNode tribnac = tree.get("infNFSe").get("DPS").get("infDPS").get("valores").get("trib")
        .get("tribNac");
    if (tribnac == null || tribnac.isNull() || tribnac.isEmpty()) {
      return;
    }
    // Built in instance initializer blocks: the PIS/COFINS values go into a nested object and the
    // three retention values onto TCTribFederal itself; a child missing from tribNac gives a null
    // field.
    trib.setTribFed(new TCTribFederal() {{
      setPiscofins(new TCTribOutrosPisCofins() {{
        setCST(asText(tribnac.get("CST")));
        setVBCPisCofins(asText(tribnac.get("vBCPisCofins")));
        setPAliqPis(asText(tribnac.get("pAliqPis")));
        setPAliqCofins(asText(tribnac.get("pAliqCofins")));
        setVPis(asText(tribnac.get("vPis")));
        setVCofins(asText(tribnac.get("vCofins")));
        setTpRetPisCofins(asText(tribnac.get("tpRetPisCofins")));
      }});
      setVRetCP(asText(tribnac.get("vRetCP")));
      setVRetCSLL(asText(tribnac.get("vRetCSLL")));
      setVRetIRRF(asText(tribnac.get("vRetIRRF")));
    }});
  }

  private static String asText(JsonNode node) {
    return node == null ? null : node.asText();
  }

}
