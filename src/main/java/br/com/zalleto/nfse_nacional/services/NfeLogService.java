/*
 * Creates NfeLog headers and NfeLogErros records that describe import failures, and persists them.
 * The error factories tag each record with a TipoErroLog and shorten its message to 255
 * characters. XML errors keep the raw bytes; generic errors keep text such as a stack trace.
 * saveLog persists the header before the errors, because each error takes the header's codNlo
 * after that persist. saveExceptionLog wraps a single exception in a header with zeroed counters
 * and the current Via NSU.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.model.NfeLog;
import br.com.zalleto.nfse_nacional.model.NfeLogErros;
import br.com.zalleto.nfse_nacional.model.NfeLogErrosPK;
import br.com.zalleto.nfse_nacional.model.NfeLogPK;
import br.com.zalleto.nfse_nacional.model.enums.TipoErroLog;
import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class NfeLogService {
  private final static Logger log = LoggerFactory.getLogger(NfeLogService.class);
  
  private final NfsePersistenceManager dbAccessDispatcher;
  private final ImportacaoStatusService importacaoStatusService;
  
  /**
   * The exception's stack trace goes to the blob text. A null message stays null because
   * abbreviate returns null for null.
   */
  public NfeLog saveExceptionLog(String descricao, Throwable e) {
    log.trace("Salvando log de ");
    NfeLogErros error = this.errorDefault(descricao, e.getMessage(), e);
    NfeLog log = NfeLog.builder()
                  .nfeLogPK(new NfeLogPK(1, null))
                  .momentoNlo(LocalDateTime.now())
                  .ultimoNsuNlo(this.importacaoStatusService.getUltimoNsuNfseVia())
                  .notasFalhasNlo(0)
                  .notasSucessoNlo(0)
                  .eventosFalhasNlo(0)
                  .eventosSucessoNlo(0)
                  .tempoMilisNlo(0)
                  .build();
    return this.saveLog(log, ZalletoUtils.listSingle(error));
  }
  
  
  
  private NfeLogErros errorXml(Long nsu, byte[] xml, Throwable cause, TipoErroLog tipo) {
    return NfeLogErros.builder()
        .nfeLogErrosPK(new NfeLogErrosPK(1, null))
        .nsuNle(nsu)
        .tipoNle(tipo)
        .blobBinaryNle(xml)
        .descricaoNle("Erro ao converter xml")
        .mensagemNle(StringUtils.abbreviate(cause.getMessage(), "...", 255))
        .build();
  }
  
  public NfeLogErros errorNotaXml(Long nsu, byte[] xml, Exception cause) {
    return this.errorXml(nsu, xml, cause, TipoErroLog.ERRO_NOTA_XML);
  }
  
  public NfeLogErros errorEventoXml(Long nsu, byte[] xml, Exception cause) {
    return this.errorXml(nsu, xml, cause, TipoErroLog.ERRO_EVENTO_XML);
  }
  
  public NfeLogErros errorNotaDefault(Long nsu, String descricao, String mensagem, String blobText) {
    return this.errorDefault(nsu, descricao, mensagem, blobText, TipoErroLog.ERRO_NOTA_DEFAULT);
  }
  
  public NfeLogErros errorEventoDefault(Long nsu, String descricao, String mensagem, String blobText) {
    return this.errorDefault(nsu, descricao, mensagem, blobText, TipoErroLog.ERRO_EVENTO_DEFAULT);
  }
  
  public NfeLogErros errorDefault(String descricao, String mensagem, Throwable e) {
    return this.errorDefault(null, descricao, mensagem, ExceptionUtils.getStackTrace(e), TipoErroLog.ERRO_DEFAULT);
  }
  
  private NfeLogErros errorDefault(Long nsu, String descricao, String mensagem, String blobText, TipoErroLog tipoErroLog) {
    return NfeLogErros.builder()
                .nfeLogErrosPK(new NfeLogErrosPK(1, null))
                .nsuNle(nsu)
                .tipoNle(tipoErroLog)
                .descricaoNle(descricao)
                .mensagemNle(StringUtils.abbreviate(mensagem, "...", 255))
                .blobTextNle(blobText)
                .build();
  }
  
  public NfeLog saveLog(NfeLog nfeLog, List<NfeLogErros> erros) {
    // The header is persisted in its own call before any error is changed, so codNlo can be read
    // afterwards.
    dbAccessDispatcher.run(em -> {
      em.persist(nfeLog);
    }, true);
    erros.forEach(erro -> {
      erro.setCodNloNle(nfeLog.getNfeLogPK().getCodNlo());
      // The factories already shorten messages, so this split applies to errors built elsewhere. A
      // 300-character message keeps its first 255 characters, and the other 45 go to the blob
      // prefixed with "..."; any existing blob text follows after a separator line.
      if (erro.getMensagemNle() != null && erro.getMensagemNle().length() > 255) { // Mensagem limitada a 255 caracteres; o excedente vai para o BLOB TEXT
        String firstPart = erro.getMensagemNle().substring(0, 255);
        String extra = erro.getMensagemNle().substring(255);
        String blob = "..." + extra;
        if (erro.getBlobTextNle() != null && !erro.getBlobTextNle().isEmpty()) {
          blob += "\n\n==============================================================================\n\n" + erro.getBlobTextNle();
        }
        erro.setMensagemNle(firstPart);
        erro.setBlobTextNle(blob);
      }
      
      erro.setMensagemNle(erro.getMensagemNle());
      erro.setBlobTextNle(erro.getBlobTextNle());
    });
    // All errors are persisted together in one call after every one has its codNlo; an empty list
    // persists nothing beyond the header.
    dbAccessDispatcher.run(em -> {
      erros.forEach(em::persist);
    }, true);
    return nfeLog;
  }
  
  public NfeLogService(final NfsePersistenceManager dbAccessDispatcher, final ImportacaoStatusService importacaoStatusService) {
    this.dbAccessDispatcher = dbAccessDispatcher;
    this.importacaoStatusService = importacaoStatusService;
  }
}
