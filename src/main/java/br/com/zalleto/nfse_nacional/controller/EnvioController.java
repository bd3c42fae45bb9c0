/*
 * Exposes HTTP endpoints that start NSU reprocessing and reimport tasks, run an emission count
 * check, and return the XML of a note or cancellation event. The XML is built by a
 * version-specific service, compressed by ZipUtils.compressUTF8, Base64-encoded and wrapped in a
 * one-field JSON object. Reprocessing and reimport run on CompletableFuture's default executor, so
 * those requests get 202 before the work finishes. Every collaborator is injected through the
 * constructor and held in a final field, and no other state is shared between requests.
 */
package br.com.zalleto.nfse_nacional.controller;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.services.DfeEnvioService;
import br.com.zalleto.nfse_nacional.services.DfeRecepcaoService;
import br.com.zalleto.nfse_nacional.services.EventoEnvioService_v1_00;
import br.com.zalleto.nfse_nacional.services.EventoEnvioService_v1_01;
import br.com.zalleto.nfse_nacional.services.NotaFiscalEnvioService_v1_00;
import br.com.zalleto.nfse_nacional.services.NotaFiscalEnvioService_v1_01;
import br.com.zalleto.nfse_nacional.services.data.LiNotafiscalService;
import br.com.zalleto.nfse_nacional.services.data.LiNotasubcanceladaService;
import br.com.zalleto.nfse_nacional.utils.ZipUtils;

import java.io.IOException;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import static org.springframework.http.HttpStatus.ACCEPTED;
import static org.springframework.http.HttpStatus.NOT_FOUND;
import static org.springframework.http.HttpStatus.OK;

@RestController
public class EnvioController {

    private final DfeEnvioService dfeEnvioService;
    private final NotaFiscalEnvioService_v1_00 notaFiscalEnvioService_v1_00;
    private final NotaFiscalEnvioService_v1_01 notaFiscalEnvioService_v1_01;
    private final LiNotafiscalService liNotafiscalService;
    private final DfeRecepcaoService dfeRecepcaoService;
    private final LiNotasubcanceladaService liNotasubcanceladaService;
    private final EventoEnvioService_v1_01 eventoEnvioService_v1_01;
    private final EventoEnvioService_v1_00 eventoEnvioService_v1_00;

    /**
     * Liveness check that answers 200 with an empty body and touches no service.
     */
    @GetMapping("/ping")
    @ResponseStatus(OK)
    public void ping() {
    }

    /**
     * The task is handed to runAsync and the returned future is dropped, so the 202 response never
     * reflects whether addErrosReprocessar succeeds or fails.
     */
    @GetMapping("/reprocessar-erros")
    @ResponseStatus(ACCEPTED)
    public void tentarImportarErradas() {
        CompletableFuture.runAsync(dfeRecepcaoService::addErrosReprocessar);
    }

    /**
     * The NSU is parsed before any async work, so a bad value such as "12a" fails the request
     * itself with a ZalletoException. A value such as "123" becomes 123L and is reimported in the
     * background.
     */
    @GetMapping("/reimportar/{nsu}")
    @ResponseStatus(ACCEPTED)
    public void tentarReimportarNsu(@PathVariable String nsu) {
        // Declared outside the try and assigned once, so it stays effectively final and the lambda
        // can capture it.
        long longNsu;
        try {
            longNsu = Long.parseLong(nsu);
        } catch(NumberFormatException e){
            throw new ZalletoException("NSU inválido!", e);
        }
        CompletableFuture.runAsync(() -> dfeRecepcaoService.recepcionarSingle(longNsu));
    }

    /**
     * Unlike the two GET triggers, checkCountEmissao runs on the request thread, so the 202 is
     * sent only after it returns.
     */
    @PostMapping("/notificar-envio")
    @ResponseStatus(ACCEPTED)
    public void notificarEnvio() {
        dfeEnvioService.checkCountEmissao();
    }

    /**
     * Only "1.01" selects the 1.01 builder; the default "1.00" and any other string, such as
     * "2.0", fall through to 1.00. Although XML is listed in produces, the body is always the JSON
     * text {"xmlBase64":"..."}. A missing note ends the Optional chain in a ZalletoException
     * carrying NOT_FOUND.
     */
    @GetMapping(value = "/xml-nota/{codigo}", produces = {
        MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE
    })
    @ResponseStatus(OK)
    public String gerarXmlNfse(
        @PathVariable Long codigo,
        @RequestParam(defaultValue = "1.00", required = false) String versao
    ) {
        return liNotafiscalService.findNota(codigo)
            .map(liNota -> {
                switch(versao){
                    case "1.01": return notaFiscalEnvioService_v1_01.apenasMontarXml(liNota);
                    default: return notaFiscalEnvioService_v1_00.apenasMontarXml(liNota);
                }
            })
            .map(xml -> {
                try {
                    // The XML is compressed as UTF-8 before encoding. The checked IOException is
                    // wrapped because the lambda passed to map cannot throw it.
                    return Base64.getEncoder().encodeToString(ZipUtils.compressUTF8(xml));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            })
            .map(xml -> "{\"xmlBase64\":\"" + xml + "\"}")
            .orElseThrow(() -> new ZalletoException("Nota inexistente", NOT_FOUND));
    }

    /**
     * Mirrors gerarXmlNfse for a cancellation record: the version is chosen the same way and the
     * payload is compressed and encoded the same way. A missing cancellation gives a
     * ZalletoException with NOT_FOUND.
     */
    @GetMapping(value = "/xml-evento/{codigo}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(OK)
    public String gerarXmlEvento(
        @PathVariable Long codigo,
        @RequestParam(defaultValue = "1.00") String versao
    ) {
        return liNotasubcanceladaService.find(codigo)
            .map(cancelamento -> {
                switch(versao){
                    case "1.01": return eventoEnvioService_v1_01.apenasMontarXml(cancelamento);
                    default: return eventoEnvioService_v1_00.apenasMontarXml(cancelamento);
                }
            })
            .map(xml -> {
                try {
                    return Base64.getEncoder().encodeToString(ZipUtils.compressUTF8(xml));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            })
            .map(xml -> "{\"xmlBase64\":\"" + xml + "\"}")
            .orElseThrow(() -> new ZalletoException("Cancelamento inexistente", NOT_FOUND));
    }

    public EnvioController(final DfeEnvioService dfeEnvioService,
                            final NotaFiscalEnvioService_v1_00 notaFiscalEnvioService_v1_00,
                            final NotaFiscalEnvioService_v1_01 notaFiscalEnvioService_v1_01,
                            final LiNotafiscalService liNotafiscalService,
                            final DfeRecepcaoService dfeRecepcaoService,
                            final LiNotasubcanceladaService liNotasubcanceladaService,
                            final EventoEnvioService_v1_01 eventoEnvioService_v1_01,
                            final EventoEnvioService_v1_00 eventoEnvioService_v1_00
    ) {
        this.dfeEnvioService = dfeEnvioService;
        this.notaFiscalEnvioService_v1_00 = notaFiscalEnvioService_v1_00;
        this.notaFiscalEnvioService_v1_01 = notaFiscalEnvioService_v1_01;
        this.liNotafiscalService = liNotafiscalService;
        this.dfeRecepcaoService = dfeRecepcaoService;
        this.liNotasubcanceladaService = liNotasubcanceladaService;
        this.eventoEnvioService_v1_01 = eventoEnvioService_v1_01;
        this.eventoEnvioService_v1_00 = eventoEnvioService_v1_00;
    }

}
