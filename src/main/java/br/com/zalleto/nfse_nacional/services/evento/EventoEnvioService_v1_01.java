/*
 * Builds, signs and records the cancellation event (schema 1.01) for an issued NFS-e from its
 * LiNotasubcancelada record. buildPedRegEvento fills the request block, choosing plain
 * cancellation (101101) when there is no substitute note and substitution (105102) when there is
 * one; buildEvento then wraps that block with processing data, a sequence number and an event id.
 * prepararCancelamento checks the note, marshals and signs the event with the entity's
 * certificate, and synchronously merges the event number and id into the record before returning
 * the signed XML. apenasMontarXml runs the same two builders in the same order but returns
 * unsigned XML and merges in the background.
 */
package br.com.zalleto.nfse_nacional.services.evento;

import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCInfEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCInfPedReg;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TSCodigoEventoNFSe;
import br.com.zalleto.nfse_nacional.services.FirebirdService;
import br.com.zalleto.nfse_nacional.services.data.LiNotasubcanceladaService;
import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;
import br.com.zalleto.nfse_nacional.services.nfse.NotaFiscalEnvioService_v1_01;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class EventoEnvioService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(EventoEnvioService_v1_01.class);

    /**
     * Written as ambGer in every event built by buildEvento.
     */
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";

    private final EntidadeVO entidadeVO;
    private final Jaxb2Marshaller EventoMarshaller_v1_01;
    private final ObjectFactory factory_v1_01;
    private final ExecutorService envioMergeExecutor;
    private final FirebirdService firebirdService;
    private final LiNotasubcanceladaService liNotasubcanceladaService;
    private final NfsePersistenceManager nfsePersistenceManager;

    /**
     * Only the profile "Production" gives tpAmb "1"; any other value, null included, gives "2".
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    @Value("${spring.application.version}")
    private String versaoNfse;

    /**
     * The merge runs on envioMergeExecutor, so the XML is returned without waiting for the record
     * to be saved, and an error in that merge never reaches the caller.
     */
    public String apenasMontarXml(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);
        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);

        // When buildEvento has just generated a new number, storing it here lets later builds for
        // the same record reuse it instead of drawing another.
        liNotasubcancelada.setNdfeNfn(Long.valueOf(evento.getInfEvento().getNDFSe()));
        liNotasubcancelada.setChaveEventoNfseNca(evento.getInfEvento().getId());

        CompletableFuture.runAsync(() -> liNotasubcanceladaService.merge(liNotasubcancelada), envioMergeExecutor);

        return XmlUtils.xmlToString(evento, EventoMarshaller_v1_01);
    }

    /**
     * The three checks run in order and each throws ZalletoException, so no number is generated
     * and nothing is signed for a note that is still NORMAL, has no cancellation record or has no
     * national key.
     */
    public String prepararCancelamento(LiNotafiscal liNotafiscal) throws Exception {
        if (liNotafiscal.getStatusNfs() == StatusNfs.NORMAL) {
            throw new ZalletoException("NFS-e de código " + liNotafiscal.getPk().getCodNfs()
                    + " está com status 'Normal'. Verifique se foi solicitado cancelamento!");
        }

        LiNotasubcancelada liNotasubcancelada = liNotafiscal.getCancelamento();

        if (liNotasubcancelada == null) {
            throw new ZalletoException("Dados do cancelamento da NFS-e de código "
                    + liNotafiscal.getPk().getCodNfs() + " não encontrados. Verifique!");
        }

        if (liNotafiscal.getNotaNacional().getChaveNfseNfn() == null) {
            throw new ZalletoException("Chave da NFS-e de código " + liNotafiscal.getPk().getCodNfs()
                    + " a ser cancelada está vazia");
        }

        byte[] pkcs12 = entidadeVO.getCertificado();
        char[] password = entidadeVO.getSenhaCertificado().toCharArray();
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);
        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);

        String stringEvento = XmlUtils.xmlToString(evento, EventoMarshaller_v1_01);
        // The signature covers the infEvento element of the marshalled XML, computed over its
        // UTF-8 bytes.
        String rawXml = XmlUtils.sign(stringEvento.getBytes(StandardCharsets.UTF_8), pkcs12, password, "infEvento");

        // buildEvento sets only NDFSe, so unless NDFe carries a value this falls back to NDFSe;
        // Long.valueOf throws if the string is not numeric.
        String nDFe = evento.getInfEvento().getNDFe() != null ? evento.getInfEvento().getNDFe() : evento.getInfEvento().getNDFSe();
        liNotasubcancelada.setNdfeNfn(Long.valueOf(nDFe));
        liNotasubcancelada.setChaveEventoNfseNca(evento.getInfEvento().getId());

        // Unlike apenasMontarXml, this merge is synchronous, so the number and id are saved before
        // the signed XML is returned.
        liNotasubcanceladaService.merge(liNotasubcancelada);

        if (log.isDebugEnabled()) {
            System.out.println(NotaFiscalEnvioService_v1_01.prettyPrintByTransformer(rawXml, 2, true));
        }

        return rawXml;
    }

    /**
     * Sets the request id, application version, event time taken from the record's dtaIncNca,
     * environment, cancelled note key and author CNPJ, then exactly one of the 101101 or 105102
     * groups.
     */
    public TCPedRegEvt buildPedRegEvento(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = factory_v1_01.createTCPedRegEvt();
        pedRegEvento.setVersao("1.01");

        TCInfPedReg infPedReg = factory_v1_01.createTCInfPedReg();
        infPedReg.setId(prepararIdPedReg(liNotasubcancelada));
        infPedReg.setVerAplic(versaoNfse);
        infPedReg.setDhEvento(BuildXmlUtils.formatToIsoOffset(liNotasubcancelada.getDtaIncNca()));
        // The explicit case null is needed because a switch on a null String would otherwise throw
        // NullPointerException.
        infPedReg.setTpAmb(switch (ambiente) {
            case "Production" -> "1";
            case null, default -> "2";
        });

        LiNotafiscalNacional notaNacional = nfsePersistenceManager.call(em -> liNotasubcancelada.getCancelada()
                .getNotaNacional(), true);
        // chNFSe falls back to the cancelled note's codsegurancaNfs when the national key is null.
        String chave = ObjectUtils.getIfNull(notaNacional.getChaveNfseNfn(),
                liNotasubcancelada.getCancelada().getCodsegurancaNfs());
        infPedReg.setChNFSe(chave);
        infPedReg.setCNPJAutor(entidadeVO.getCnpj());

        // A substitute note on the record selects event 105102 (reason code "99", plus the
        // substitute's key); otherwise event 101101 with reason code "9" is used.
        if (liNotasubcancelada.getSubstituta() == null) {
            TE101101 e101101 = factory_v1_01.createTE101101();
            e101101.setXDesc("Cancelamento de NFS-e");
            e101101.setCMotivo("9");
            e101101.setXMotivo(BuildXmlUtils.motivo(liNotasubcancelada.getDetalhemotivoNca()));
            infPedReg.setE101101(e101101);
        } else {
            TE105102 e105102 = factory_v1_01.createTE105102();
            e105102.setXDesc("Cancelamento de NFS-e por Substituição");
            // The substitute's national record is read through nfsePersistenceManager.call, the
            // same way as the cancelled note's.
            LiNotafiscalNacional notaNacionalSubstituta = nfsePersistenceManager.call(em -> liNotasubcancelada.getSubstituta()
                    .getNotaNacional(), true);
            e105102.setChSubstituta(notaNacionalSubstituta.getChaveNfseNfn());
            e105102.setCMotivo("99");
            e105102.setXMotivo(BuildXmlUtils.motivo(liNotasubcancelada.getDetalhemotivoNca()));
            infPedReg.setE105102(e105102);
        }

        pedRegEvento.setInfPedReg(infPedReg);

        return pedRegEvento;
    }

    /**
     * The id is "PRE" + national key + the digits of the enum name; for a plain cancellation
     * E_101101 gives "101101", so it becomes "PRE" + key + "101101". It reads getChaveNfseNfn
     * directly, without the codsegurancaNfs fallback used for chNFSe.
     */
    private static String prepararIdPedReg(LiNotasubcancelada liNotasubcancelada) {
        TSCodigoEventoNFSe evento = liNotasubcancelada.getSubstituta() == null ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102;
        return "PRE" + liNotasubcancelada.getCancelada().getNotaNacional().getChaveNfseNfn() + evento.name()
                .replaceAll("\\D", "");
    }

    /**
     * Must receive the block from buildPedRegEvento, which it embeds unchanged as pedRegEvento.
     */
    public TCEvento buildEvento(TCPedRegEvt pedRegEvento, LiNotasubcancelada liNotasubcancelada) {
        TCEvento evento = factory_v1_01.createTCEvento();
        evento.setVersao("1.01");

        TCInfEvento infEvento = factory_v1_01.createTCInfEvento();
        infEvento.setVerAplic(versaoNfse);
        infEvento.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        // Fixed at "001", matching the suffix generateIdEvento appends.
        infEvento.setNSeqEvento("001");
        // dhProc is the current time, while dhEvento in the request comes from the record's
        // inclusion date.
        infEvento.setDhProc(BuildXmlUtils.formatToIsoOffset(LocalDateTime.now()));

        // Reuses the number already on the record; only when it is null does firebirdService
        // produce a new one.
        Long ndfsenfse = Optional.ofNullable(liNotasubcancelada.getNdfeNfn())
                .orElseGet(firebirdService::generateNDFSe);

        infEvento.setNDFSe(BuildXmlUtils.numToString(ndfsenfse));
        infEvento.setId(generateIdEvento(liNotasubcancelada));
        infEvento.setPedRegEvento(pedRegEvento);

        evento.setInfEvento(infEvento);

        return evento;
    }

    /**
     * With a substitute note the id is "EVT" + key + "105102" + "001"; without one it is "EVT" +
     * key + "101101" + "001". Only the digits of the schema 1.00 enum name are used.
     */
    private String generateIdEvento(LiNotasubcancelada liNotasubcancelada) {
        br.com.zalleto.nfse_nacional.schema.v100.evento.TSCodigoEventoNFSe tipoEvento = liNotasubcancelada.getSubstituta() == null
                ? br.com.zalleto.nfse_nacional.schema.v100.evento.TSCodigoEventoNFSe.E_101101
                : br.com.zalleto.nfse_nacional.schema.v100.evento.TSCodigoEventoNFSe.E_105102;
        return "EVT" + liNotasubcancelada.getCancelada().getNotaNacional().getChaveNfseNfn() + tipoEvento.name()
                .replaceAll("\\D", "") + "001";
    }

}
