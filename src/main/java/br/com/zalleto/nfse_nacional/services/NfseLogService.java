/*
 * Builds and persists processing-log records with their error rows, and keeps an in-memory
 * high-water mark of the last NSU. The error helpers build LiNfeLogErros rows with the message cut
 * to 255 characters. saveLog persists the parent log first, links every error to it and then
 * persists each error. saveExceptionLog does both steps for one Throwable and stamps the log with
 * ultimoNsu(). The counter is loaded lazily from the database and afterwards only moves upward
 * through updateNsu, both under the shared lock.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.model.LiNfeLog;
import br.com.zalleto.nfse_nacional.model.LiNfeLogErros;
import br.com.zalleto.nfse_nacional.model.enums.TipoErroLog;
import br.com.zalleto.nfse_nacional.services.data.LiNfeLogErrosService;
import br.com.zalleto.nfse_nacional.services.data.LiNfeLogService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class NfseLogService {

    private static final Logger log = LoggerFactory.getLogger(NfseLogService.class);

    private final LiNfeLogService liNfeLogService;

    private final LiNfeLogErrosService liNfeLogErrosService;

    /**
     * Null until the first ultimoNsu() call, and updateNsu reads it directly, so that call must
     * come first.
     */
    private AtomicLong ultimoNsu;

    /**
     * Static, so every instance of this class serialises NSU reads and updates on the same lock.
     */
    private static final ReentrantLock nsuLock = new ReentrantLock();

    public NfseLogService(final LiNfeLogService liNfeLogService,
            final LiNfeLogErrosService liNfeLogErrosService) {
        this.liNfeLogService = liNfeLogService;
        this.liNfeLogErrosService = liNfeLogErrosService;
    }

    /**
     * The log row carries zero counters and zero elapsed time. Its single error has no NSU, the
     * stack trace as blob text and type ERRO_DEFAULT.
     */
    public LiNfeLog saveExceptionLog(String descricao, Throwable e) {

        LiNfeLogErros error = errorDefault(descricao, e.getMessage(), e);

        LiNfeLog log = LiNfeLog.builder()
                .momentoNlo(LocalDateTime.now())
                .ultimoNsuNlo(ultimoNsu())
                .notasFalhasNlo(0)
                .notasSucessoNlo(0)
                .eventosFalhasNlo(0)
                .eventosSucessoNlo(0)
                .tempoMilisNlo(0)
                .build();

        return this.saveLog(log, ZalletoUtils.listSingle(error));
    }

    /**
     * The raw bytes are kept as a binary blob. The cause message is abbreviated to at most 255
     * characters, which means 252 characters plus "..." when it is longer.
     */
    private LiNfeLogErros errorXml(Long nsu, byte[] xml, Throwable cause, TipoErroLog tipo) {
        return LiNfeLogErros.builder()
                .nsuNle(nsu)
                .tipoNle(tipo)
                .blobBinaryNle(xml)
                .descricaoNle("Erro ao converter xml")
                .mensagemNle(StringUtils.abbreviate(cause.getMessage(), "...", 255)).build();
    }

    public LiNfeLogErros errorNotaXml(Long nsu, byte[] xml, Exception cause) {
        return errorXml(nsu, xml, cause, TipoErroLog.ERRO_NOTA_XML);
    }

    public LiNfeLogErros errorEventoXml(Long nsu, byte[] xml, Exception cause) {
        return errorXml(nsu, xml, cause, TipoErroLog.ERRO_EVENTO_XML);
    }

    public LiNfeLogErros errorNotaDefault(Long nsu, String descricao, String mensagem, String blobText) {
        return this.errorDefault(nsu, descricao, mensagem, blobText, TipoErroLog.ERRO_NOTA_DEFAULT);
    }

    public LiNfeLogErros errorEventoDefault(Long nsu, String descricao, String mensagem, String blobText) {
        return this.errorDefault(nsu, descricao, mensagem, blobText, TipoErroLog.ERRO_EVENTO_DEFAULT);
    }

    public LiNfeLogErros errorDefault(String descricao, String mensagem, Throwable e) {
        return this.errorDefault(null,
                descricao,
                mensagem,
                ExceptionUtils.getStackTrace(e),
                TipoErroLog.ERRO_DEFAULT);
    }

    private LiNfeLogErros errorDefault(Long nsu, String descricao, String mensagem, String blobText,
            TipoErroLog tipoErroLog) {
        return LiNfeLogErros.builder()
                .nsuNle(nsu)
                .tipoNle(tipoErroLog)
                .descricaoNle(descricao)
                .mensagemNle(StringUtils.abbreviate(mensagem, "...", 255))
                .blobTextNle(blobText)
                .build();
    }

    /**
     * An empty list stores only the parent. Errors are persisted one at a time in list order.
     */
    public LiNfeLog saveLog(LiNfeLog nfeLog, List<LiNfeLogErros> erros) {
        LiNfeLog saved = saveNfeLog(nfeLog);
        erros.forEach(erro -> {
            erro.setNfeLog(saved);
            // Applies to messages that were not abbreviated by the builders here. A 300-character
            // message keeps its first 255 characters, and the blob becomes "..." plus the other
            // 45, then a separator line and any earlier blob text.
            if (erro.getMensagemNle() != null && erro.getMensagemNle().length() > 255) {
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
            liNfeLogErrosService.persist(erro);
        });
        return saved;
    }

    /**
     * Returns the instance that was passed in after persisting it.
     */
    private LiNfeLog saveNfeLog(LiNfeLog nfeLog) {
        liNfeLogService.persist(nfeLog);
        return nfeLog;
    }

    /**
     * On the first call it loads the highest saved NSU, or 0 when none is stored.
     */
    public Long ultimoNsu() {
        nsuLock.lock();
        try {
            if (ultimoNsu == null) {
                ultimoNsu = new AtomicLong(liNfeLogService.findUltimoNsuSalvo().orElse(0L));
            }
            return ultimoNsu.get();
        } finally {
            nsuLock.unlock();
        }
    }

    /**
     * Only moves forward: with 100 stored, 90 is ignored and 120 replaces it. newNsu must not be
     * null because it is unboxed.
     */
    public void updateNsu(Long newNsu) {
        nsuLock.lock();
        try {
            long nsuNew, nsuOld;
            if ((nsuNew = newNsu) > (nsuOld = ultimoNsu.get())) {
                log.trace("Atualizando valor do ultimo NSU {} -> {}", nsuOld, nsuNew);
                ultimoNsu.set(nsuNew);
            }
        } finally {
            nsuLock.unlock();
        }
    }

}
