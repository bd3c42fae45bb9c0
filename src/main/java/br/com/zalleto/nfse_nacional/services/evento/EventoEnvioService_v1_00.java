/*
 * Builds the national NFS-e cancellation event: a TCEvento wrapping a TCPedRegEvt. It is a plain
 * cancellation (101101) when the LiNotasubcancelada has no substitute, and a cancellation by
 * substitution (105102) otherwise. prepararCancelamento validates the note, builds the request and
 * then the event, marshals the event and signs its infEvento element with the entity certificate,
 * writes the event number and Id back, and returns the signed XML. apenasMontarXml builds the same
 * event unsigned and stores the values asynchronously. buildPedRegEvento must run before
 * buildEvento, because the event embeds the request.
 */
package br.com.zalleto.nfse_nacional.services.evento;

import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v100.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCInfEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCInfPedReg;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TSCodigoEventoNFSe;
import br.com.zalleto.nfse_nacional.services.FirebirdService;
import br.com.zalleto.nfse_nacional.services.data.LiNotasubcanceladaService;
import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;
import br.com.zalleto.nfse_nacional.services.nfse.NotaFiscalEnvioService_v1_00;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EventoEnvioService_v1_00 {

    private static final Logger log = LoggerFactory.getLogger(EventoEnvioService_v1_00.class);
    /**
     * Written into ambGer of every event built here.
     */
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";

    private final EntidadeVO entidadeVO;
    private final Jaxb2Marshaller EventoMarshaller_v1_00;
    private final ObjectFactory factory_v1_00;
    private final FirebirdService firebirdService;
    private final LiNotasubcanceladaService liNotasubcanceladaService;
    private final NfsePersistenceManager nfsePersistenceManager;
    /**
     * Runs the cancellation merge started by apenasMontarXml, off the calling thread.
     */
    private final ExecutorService envioMergeExecutor;

    /**
     * Only the profile "Production" maps to tpAmb 1. Any other value, including null, maps to 2.
     */
    @Value("${spring.profiles.active}")
    private String ambiente;
    @Value("${spring.application.version}")
    private String versaoNfse;

    /**
     * Performs no status checks and no signing. The merge is submitted to envioMergeExecutor and
     * never awaited, so the XML is returned whether or not the merge has finished, and a merge
     * exception does not reach the caller.
     */
    public String apenasMontarXml(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);
        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);
        liNotasubcancelada.setNdfeNfn(Long.valueOf(evento.getInfEvento().getNDFSe()));
        liNotasubcancelada.setChaveEventoNfseNca(evento.getInfEvento().getId());

        CompletableFuture.runAsync(() -> liNotasubcanceladaService.merge(liNotasubcancelada), envioMergeExecutor);
        return XmlUtils.xmlToString(evento, EventoMarshaller_v1_00);
    }

    @Transactional
    public String prepararCancelamento(LiNotafiscal liNotafiscal) throws Exception {
        // A NORMAL status means no cancellation was requested, so only notes with another status
        // continue.
        if (liNotafiscal.getStatusNfs() == StatusNfs.NORMAL) {
            throw new ZalletoException("NFS-e de código " + liNotafiscal.getPk().getCodNfs() + " está com status 'Normal'. Verifique se foi solicitado cancelamento!");
        }
        LiNotasubcancelada liNotasubcancelada = liNotafiscal.getCancelamento();
        BuildXmlUtils.tratarCaracteres(liNotasubcancelada);
        if (liNotasubcancelada == null) {
            throw new ZalletoException("Dados do cancelamento da NFS-e de código " + liNotafiscal.getPk().getCodNfs() + " não encontrados. Verifique!");
        }
        // prepararIdPedReg and generateIdEvento concatenate this key into the event Ids, so it
        // must be present before building.
        if (liNotafiscal.getNotaNacional().getChaveNfseNfn() == null) {
            throw new ZalletoException("Chave da NFS-e de código " + liNotafiscal.getPk().getCodNfs() + " a ser cancelada está vazia");
        }

        byte[] pkcs12 = entidadeVO.getCertificado();
        char[] password = entidadeVO.getSenhaCertificado().toCharArray();
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);
        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);
        String stringEvento = XmlUtils.xmlToString(evento, EventoMarshaller_v1_00);
        // Signs the UTF-8 bytes of the marshalled event, referencing the element named infEvento,
        // with the PKCS#12 certificate and its password.
        String rawXml = XmlUtils.sign(stringEvento.getBytes(StandardCharsets.UTF_8), pkcs12, password, "infEvento");
        // Stores the number and Id used in the signed XML, so a later rebuild of this cancellation
        // reuses the same NDFSe instead of drawing a new one. A failed merge fails the send.
        liNotasubcancelada.setNdfeNfn(Long.valueOf(evento.getInfEvento().getNDFSe()));
        liNotasubcancelada.setChaveEventoNfseNca(evento.getInfEvento().getId());

        // Unlike apenasMontarXml, the merge runs on this thread and finishes before the signed XML
        // is returned.
        liNotasubcanceladaService.merge(liNotasubcancelada);
        // The pretty-printed signed XML goes to standard output, not to the logger, and only when
        // debug logging is enabled.
        if (log.isDebugEnabled()) {
            // Imprime o XML assinado:
            System.out.println(NotaFiscalEnvioService_v1_00.prettyPrintByTransformer(rawXml, 2, true));
        }

        return rawXml;
    }

    /**
     * Fills the request with its Id, app version, event time taken from the cancellation's
     * inclusion date, environment, note key and author CNPJ. It then adds exactly one of the two
     * event bodies.
     */
    public TCPedRegEvt buildPedRegEvento(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = factory_v1_00.createTCPedRegEvt();
        pedRegEvento.setVersao("1.00");

        TCInfPedReg infPedReg = factory_v1_00.createTCInfPedReg();
        infPedReg.setId(prepararIdPedReg(liNotasubcancelada));
        infPedReg.setVerAplic(versaoNfse);
        infPedReg.setDhEvento(BuildXmlUtils.formatToIsoOffset(liNotasubcancelada.getDtaIncNca()));
        infPedReg.setTpAmb(switch (ambiente) {
            case "Production" -> "1";
            case null, default -> "2";
        });
        LiNotafiscalNacional notaNacional = nfsePersistenceManager.call((em) -> liNotasubcancelada.getCancelada().getNotaNacional(), true);
        // Uses the national key when it is set, otherwise the cancelled note's codsegurancaNfs.
        String chave = ObjectUtils.getIfNull(notaNacional.getChaveNfseNfn(), liNotasubcancelada.getCancelada().getCodsegurancaNfs());
        infPedReg.setChNFSe(chave);
        infPedReg.setCNPJAutor(entidadeVO.getCnpj());
        // With no substitute, the body is 101101 with fixed motive code 9. Otherwise it is 105102
        // with motive code 99 and carries the substitute note's national key.
        if (liNotasubcancelada.getSubstituta() == null) {
            TE101101 e101101 = factory_v1_00.createTE101101();
            e101101.setXDesc("Cancelamento de NFS-e");
            e101101.setCMotivo("9");
            e101101.setXMotivo(BuildXmlUtils.motivo(liNotasubcancelada.getDetalhemotivoNca()));
            infPedReg.setE101101(e101101);
        } else {
            TE105102 e105102 = factory_v1_00.createTE105102();
            e105102.setXDesc("Cancelamento de NFS-e por Substituição");
            LiNotafiscalNacional notaNacionalSubstituta = nfsePersistenceManager.call((em) -> liNotasubcancelada.getSubstituta().getNotaNacional(), true);
            e105102.setChSubstituta(notaNacionalSubstituta.getChaveNfseNfn());
            e105102.setCMotivo("99");
            e105102.setXMotivo(BuildXmlUtils.motivo(liNotasubcancelada.getDetalhemotivoNca()));
            infPedReg.setE105102(e105102);
        }

        pedRegEvento.setInfPedReg(infPedReg);
        return pedRegEvento;
    }

    /**
     * The Id is "PRE", then the note key, then the digits of the enum name. For example, key K
     * with E_101101 gives "PRE" + K + "101101".
     */
    private static String prepararIdPedReg(LiNotasubcancelada liNotasubcancelada) {
        TSCodigoEventoNFSe evento = (liNotasubcancelada.getSubstituta() == null)
            ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102;
        return "PRE" + liNotasubcancelada.getCancelada().getNotaNacional().getChaveNfseNfn() + evento.name().replaceAll("\\D", "");
    }

    public TCEvento buildEvento(TCPedRegEvt pedRegEvento, LiNotasubcancelada liNotasubcancelada) {
        TCEvento evento = factory_v1_00.createTCEvento();
        evento.setVersao("1.00");
        TCInfEvento infEvento = factory_v1_00.createTCInfEvento();
        infEvento.setVerAplic(versaoNfse);
        infEvento.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        // Fixed at 001, the same sequence that generateIdEvento appends as its suffix.
        infEvento.setNSeqEvento("001");
        infEvento.setDhProc(BuildXmlUtils.formatToIsoOffset(LocalDateTime.now()));
        // Reuses the NDFSe already stored on the cancellation. Only when it is null is a new one
        // drawn from firebirdService.generateNDFSe. Both callers write this number back, so
        // building again for the same cancellation gives the same NDFSe.
        infEvento.setNDFSe(BuildXmlUtils.numToString(Optional.ofNullable(liNotasubcancelada.getNdfeNfn()).orElseGet(firebirdService::generateNDFSe)));
        infEvento.setId(generateIdEvento(liNotasubcancelada));
        infEvento.setPedRegEvento(pedRegEvento);
        evento.setInfEvento(infEvento);
        return evento;
    }

    /**
     * The Id is "EVT", then the note key, then the event digits, then "001". For example, a
     * substitution for key K gives "EVT" + K + "105102001".
     */
    private String generateIdEvento(LiNotasubcancelada liNotasubcancelada) {
        TSCodigoEventoNFSe tipoEvento = (liNotasubcancelada.getSubstituta() == null)
            ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102;
        return "EVT" + liNotasubcancelada.getCancelada().getNotaNacional().getChaveNfseNfn() + tipoEvento.name().replaceAll("\\D", "") + "001";
    }

    public EventoEnvioService_v1_00(final EntidadeVO entidadeVO, final Jaxb2Marshaller EventoMarshaller_v1_00,
            final ObjectFactory factory_v1_00, final FirebirdService firebirdService,
            final LiNotasubcanceladaService liNotasubcanceladaService,
            final NfsePersistenceManager nfsePersistenceManager, final ExecutorService envioMergeExecutor) {
        this.entidadeVO = entidadeVO;
        this.EventoMarshaller_v1_00 = EventoMarshaller_v1_00;
        this.factory_v1_00 = factory_v1_00;
        this.firebirdService = firebirdService;
        this.liNotasubcanceladaService = liNotasubcanceladaService;
        this.nfsePersistenceManager = nfsePersistenceManager;
        this.envioMergeExecutor = envioMergeExecutor;
    }

}
