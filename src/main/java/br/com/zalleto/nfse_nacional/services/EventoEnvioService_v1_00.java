/*
 * Builds and signs the cancellation event XML for an NFS-e under schema version 1.00.
 * buildPedRegEvento turns a LiNotasubcancelada into a request that carries event 101101 when the
 * record has no substitute note and event 105102 when it does. buildEvento wraps that request in
 * an event, and each record keeps a single DFe number: it is taken from the record or drawn from a
 * Firebird generator. prepararCancelamento signs the request, copies that signature onto the
 * unsigned object, then builds and signs the whole event. apenasMontarXml builds the unsigned
 * event and writes the drawn number back to the record.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.MotivoNacionalCancelamento;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v100.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCInfEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCInfPedReg;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TSCodigoEventoNFSe;
import br.com.zalleto.nfse_nacional.services.data.LiNotasubcanceladaService;
import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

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
     * Written as ambGer in every event this class builds.
     */
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";

    private final EntidadeVO entidadeVO;
    private final Jaxb2Marshaller EventoMarshaller_v1_00;
    private final Jaxb2Marshaller PedRegEventoMarshaller_v1_00;
    private final ObjectFactory factory;
    private final FirebirdService firebirdService;
    private final LiNotasubcanceladaService liNotasubcanceladaService;
    private final NfsePersistenceManager nfsePersistenceManager;

    /**
     * Active Spring profile. Only the exact value "Production" makes tpAmb "1"; any other value,
     * including null, gives "2".
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    @Value("${spring.application.version}")
    private String versaoNfse;

    public EventoEnvioService_v1_00(final EntidadeVO entidadeVO, final Jaxb2Marshaller EventoMarshaller_v1_00, final Jaxb2Marshaller PedRegEventoMarshaller_v1_00, final ObjectFactory factory, final FirebirdService firebirdService, final LiNotasubcanceladaService liNotasubcanceladaService, final NfsePersistenceManager nfsePersistenceManager) {
        this.entidadeVO = entidadeVO;
        this.EventoMarshaller_v1_00 = EventoMarshaller_v1_00;
        this.PedRegEventoMarshaller_v1_00 = PedRegEventoMarshaller_v1_00;
        this.factory = factory;
        this.firebirdService = firebirdService;
        this.liNotasubcanceladaService = liNotasubcanceladaService;
        this.nfsePersistenceManager = nfsePersistenceManager;
    }

    /**
     * Builds the event without signing it. The DFe number is copied back onto the record so later
     * calls reuse it, since buildEvento draws a new number only when getNdfeNfn is null.
     */
    public String apenasMontarXml(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);

        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);
        // Long.valueOf parses the string that numToString produced, so that text must stay a plain
        // number.
        liNotasubcancelada.setNdfeNfn(Long.valueOf(evento.getInfEvento().getNDFSe()));
        // The merge runs on another thread and nothing waits for it, so the XML is returned even
        // if saving the number fails, and that failure never reaches the caller.
        CompletableFuture.runAsync(() -> liNotasubcanceladaService.merge(liNotasubcancelada));

        return XmlUtils.xmlToString(evento, EventoMarshaller_v1_00);
    }

    @Transactional
    public String prepararCancelamento(LiNotafiscal liNotafiscal) throws Exception {
        if (liNotafiscal.getStatusNfs() == StatusNfs.NORMAL) {
            throw new ZalletoException("NFS-e de código" + liNotafiscal.getCodNfs() + " está com status 'Normal'. Verifique se foi solicitado cancelamento!");
        }
        LiNotasubcancelada liNotasubcancelada = liNotafiscal.getCancelamento();
        if (liNotasubcancelada == null) {
            throw new ZalletoException("Dados do cancelamento da NFS-e de código " + liNotafiscal.getCodNfs() + " não encontrados. Verifique!");
        }

        // The same certificate and password sign both the request and the event.
        final byte[] pkcs12 = entidadeVO.certificado();
        final char[] password = entidadeVO.decryptSenhaCertificado().toCharArray();

        // The request is signed first and on its own. It is marshalled, stripped of its namespace
        // and XML declaration, and signed, then parsed back only so its Signature element can be
        // copied onto the original object.
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);
        String stringPedRegEvento = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(pedRegEvento, PedRegEventoMarshaller_v1_00));
        String rawSignedPedReg = BuildXmlUtils.removeNamespace(XmlUtils.sign(stringPedRegEvento.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(), pkcs12, password));
        TCPedRegEvt signedPedReg = (TCPedRegEvt) XmlUtils.stringToXml(rawSignedPedReg, PedRegEventoMarshaller_v1_00);
        pedRegEvento.setSignature(signedPedReg.getSignature());
        // buildEvento is called a second time here, so it draws a new number when the record has
        // none. Because this path never stores that number, a later call on the same record draws
        // again.
        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);
        String stringEvento = XmlUtils.xmlToString(evento, EventoMarshaller_v1_00);
        // The second signature covers the whole event, with the signed request inside it. In this
        // version no target element name is passed to sign.
        String rawXml = XmlUtils.sign(stringEvento.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(), pkcs12, password);

        // At debug level the signed XML goes to standard output rather than to the logger.
        if (log.isDebugEnabled()) {
            System.out.println(NotaFiscalEnvioService_v1_00.prettyPrintByTransformer(rawXml, 2, true));
        }
        return rawXml;
    }

    public TCPedRegEvt buildPedRegEvento(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = factory.createTCPedRegEvt();
        pedRegEvento.setVersao("1.00");
        TCInfPedReg infPedReg = factory.createTCInfPedReg();
        infPedReg.setId(prepararIdPedReg(liNotasubcancelada));
        infPedReg.setVerAplic(versaoNfse);
        // dhEvento comes from the cancellation record's inclusion date, not from the current time.
        infPedReg.setDhEvento(BuildXmlUtils.formatToIsoOffset(liNotasubcancelada.getDtaIncNca()));
        infPedReg.setTpAmb(switch (ambiente) {
            case "Production" -> "1";
            case null, default -> "2";
        });
        // The national note is read inside nfsePersistenceManager.call instead of being navigated
        // directly.
        LiNotafiscalNacional notaNacional = nfsePersistenceManager.call(em -> liNotasubcancelada.getNotaCancelada().getNotaNacional(), true);
        infPedReg.setChNFSe(notaNacional.getChaveNfseNfn());
        // The request sequence is fixed at "001", so each note can produce only one request of
        // each type.
        infPedReg.setNPedRegEvento("001");
        infPedReg.setCNPJAutor(entidadeVO.cnpj());

        // With no substitute, the event is plain cancellation 101101 with motive code "9".
        // Otherwise it is 105102, carrying the substitute note's key and the record's motive, or
        // OUTROS when the motive is null.
        if (liNotasubcancelada.getNotaSubstituta() == null) {
            TE101101 e101101 = factory.createTE101101();
            e101101.setXDesc("Cancelamento de NFS-e");
            e101101.setCMotivo("9");
            e101101.setXMotivo(liNotasubcancelada.getDetalhemotivoNca());
            infPedReg.setE101101(e101101);
        } else { //TODO verificar a possibilidade de ser não null quando o motivo <> 9
            TE105102 e105102 = factory.createTE105102();
            e105102.setXDesc("Cancelamento de NFS-e por Substituicao");
            LiNotafiscalNacional notaNacionalSubstituta = nfsePersistenceManager.call(em -> liNotasubcancelada.getNotaSubstituta().getNotaNacional(), true);
            e105102.setChSubstituta(notaNacionalSubstituta.getChaveNfseNfn());
            e105102.setCMotivo(Objects.requireNonNullElse(liNotasubcancelada.getCodMotivoNacionalNca(), MotivoNacionalCancelamento.OUTROS).codigo);
            e105102.setXMotivo(liNotasubcancelada.getDetalhemotivoNca());
            infPedReg.setE105102(e105102);
        }

        pedRegEvento.setInfPedReg(infPedReg);
        return pedRegEvento;
    }

    /**
     * The Id is "PRE" + key + the digits of the enum name. For example, with key K and no
     * substitute, E_101101 yields "PRE" + K + "101101".
     */
    private static String prepararIdPedReg(LiNotasubcancelada liNotasubcancelada) {
        final TSCodigoEventoNFSe evento = liNotasubcancelada.getNotaSubstituta() == null ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102; //TODO verificar a possibilidade de ser não null quando o motivo <> 9
        return "PRE" + liNotasubcancelada.getNotaCancelada().getNotaNacional().getChaveNfseNfn() + evento.name().replaceAll("\\D", "");
    }

    /**
     * dhProc is always the current time, so two builds of the same record differ in that field.
     */
    public TCEvento buildEvento(TCPedRegEvt pedRegEvento, LiNotasubcancelada liNotasubcancelada) {
        TCEvento evento = factory.createTCEvento();
        evento.setVersao("1.00");
        TCInfEvento infEvento = factory.createTCInfEvento();
        infEvento.setVerAplic(versaoNfse);
        infEvento.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        infEvento.setNSeqEvento("001");
        infEvento.setDhProc(BuildXmlUtils.formatToIsoOffset(LocalDateTime.now()));
        // orElseGet reaches the generator only when the record has no number yet.
        infEvento.setNDFSe(BuildXmlUtils.numToString(Optional.ofNullable(liNotasubcancelada.getNdfeNfn()).orElseGet(this::generateNDFSe)));
        infEvento.setId(generateIdEvento(liNotasubcancelada));
        infEvento.setPedRegEvento(pedRegEvento);
        evento.setInfEvento(infEvento);
        return evento;
    }

    /**
     * synchronized locks this service instance, so it serializes generator calls made through this
     * bean only.
     */
    private synchronized Long generateNDFSe() {
        return firebirdService.genId(FirebirdService.Generators.GEN_NUMERO_DFE).longValue();
    }

    /**
     * The Id is "EVT" + key + event digits + "001". For example, with key K and a substitute,
     * E_105102 yields "EVT" + K + "105102001". The trailing "001" matches nSeqEvento.
     */
    private String generateIdEvento(LiNotasubcancelada liNotasubcancelada) {
        final TSCodigoEventoNFSe tipoEvento = liNotasubcancelada.getNotaSubstituta() == null ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102; //TODO verificar a possibilidade de ser não null quando o motivo <> 9
        return "EVT" + liNotasubcancelada.getNotaCancelada().getNotaNacional().getChaveNfseNfn() + tipoEvento.name().replaceAll("\\D", "") + "001";
    }

}
