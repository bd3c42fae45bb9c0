/*
 * Builds and signs the XML for cancelling an NFS-e that has already been sent.
 * prepararCancelamento rejects unsent notes, builds the request with buildPedRegEvento and
 * marshals it. It signs the resulting string, then parses it back only to copy the Signature into
 * the request object. buildEvento wraps that request in an event carrying a DFe number drawn from
 * a Firebird generator; the whole event is then marshalled and signed again and returned as a
 * string. Whether a replacement note exists decides the event type, 101101 without one and 105102
 * with one, in both Id builders and the request body.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.dto.servicosweb.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.MotivoNacionalCancelamento;
import br.com.zalleto.nfse_nacional.model.enums.StatusEnvioNotaNacional;
import br.com.zalleto.nfse_nacional.schema.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.evento.TCInfEvento;
import br.com.zalleto.nfse_nacional.schema.evento.TCInfPedReg;
import br.com.zalleto.nfse_nacional.schema.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.evento.TSCodigoEventoNFSe;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.time.LocalDateTime;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EventoEnvioService {

    /**
     * Only used to gate the debug pretty-print of the final XML.
     */
    private static final Logger log = LoggerFactory.getLogger(EventoEnvioService.class);

    public static final String VERSAO_NACIONAL = "1.00";
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";
    private final EntidadeVO entidadeVO;
    private final Jaxb2Marshaller EventoMarshaller;
    private final Jaxb2Marshaller PedRegEventoMarshaller;
    private final ObjectFactory factory;
    private final FirebirdService firebirdService;

    /**
     * Spring active profile; exactly "Production" selects tpAmb "1", any other value or null
     * selects "2".
     */
    @Value("${spring.profiles.active}")
    private String ambiente;
    /**
     * Application version, written as verAplic in both the request and the event.
     */
    @Value("${spring.application.version}")
    private String versaoNfse;

    /**
     * Throws ZalletoException when the cancelled note's national status is NAO_ENVIADA, before any
     * XML work.
     */
    @Transactional
    public String prepararCancelamento(LiNotasubcancelada liNotasubcancelada) throws Exception {

        if (liNotasubcancelada.getCancelada().getNotaNacional().getStatusEnvioNac() == StatusEnvioNotaNacional.NAO_ENVIADA) {
            throw new ZalletoException("Não é possível enviar evento de cancelamento da nota sem enviar a nota primeiro");
        }
        // The same certificate and password sign both the request and the outer event.
        byte[] pkcs12 = entidadeVO.getCertificado();
        final char[] password = entidadeVO.getSenhaCertificado().toCharArray();

        // infPedReg
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);
        String pedEventoString = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(pedRegEvento, PedRegEventoMarshaller));
        // The regex only strips the exact declaration with double quotes and UTF-8; a declaration
        // in any other form stays in the signed bytes.
        String signedPedEventoString = BuildXmlUtils.removeNamespace(XmlUtils.sign(pedEventoString.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(), pkcs12, password));

        // The parsed object serves only as a carrier for the Signature, so pedRegEvento must stay
        // unchanged from here or the copied signature no longer matches its content.
        TCPedRegEvt signedPedRegEvento = (TCPedRegEvt) XmlUtils.stringToXml(signedPedEventoString, PedRegEventoMarshaller);
        pedRegEvento.setSignature(signedPedRegEvento.getSignature());

        //Evento completo
        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);
        String eventoString = XmlUtils.xmlToString(evento, EventoMarshaller);
        // The event now contains the signed request, so the result carries two nested signatures.
        String signedXml = XmlUtils.sign(eventoString.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(), pkcs12, password);
        if (log.isDebugEnabled()) {
            System.out.println(NotaFiscalEnvioService.prettyPrintByTransformer(signedXml, 2, true));
        }
        return signedXml;
    }

    /**
     * Without a replacement note it builds event 101101 with fixed motivo "9"; with one it builds
     * 105102, referring to the replacement's key.
     */
    public TCPedRegEvt buildPedRegEvento(LiNotasubcancelada liNotasubcancelada) {

        TCPedRegEvt pedRegEvento = factory.createTCPedRegEvt();
        pedRegEvento.setVersao(VERSAO_NACIONAL);
        TCInfPedReg infPedReg = factory.createTCInfPedReg();
        infPedReg.setId(prepararIdPedReg(liNotasubcancelada));
        infPedReg.setVerAplic(versaoNfse);
        // The event time comes from the cancellation record's inclusion date, not from the clock.
        infPedReg.setDhEvento(BuildXmlUtils.formatToIsoOffset(liNotasubcancelada.getDtaIncNca()));
        infPedReg.setTpAmb(switch (ambiente) {
            case "Production" ->
                "1";
            case null, default ->
                "2";
        });
        infPedReg.setChNFSe(liNotasubcancelada.getCancelada().getNotaNacional().getChaveNfseNfn());
        infPedReg.setCNPJAutor(entidadeVO.getCnpj());
        if (liNotasubcancelada.getSubstituta() == null) {
            TE101101 e101101 = factory.createTE101101();
            e101101.setXDesc("Cancelamento de NFS-e");
            e101101.setCMotivo("9");
            // A reason shorter than 15 characters, for example "duplicada", or a null one, is
            // replaced by "Erro de preenchimento".
            e101101.setXMotivo(liNotasubcancelada.getDetalhemotivoNca() != null && liNotasubcancelada.getDetalhemotivoNca().length() >= 15 ? liNotasubcancelada.getDetalhemotivoNca() : "Erro de preenchimento");
            infPedReg.setE101101(e101101);
        } else {
            TE105102 e105102 = factory.createTE105102();
            e105102.setXDesc("Cancelamento de NFS-e por Substituicao");
            e105102.setChSubstituta(liNotasubcancelada.getSubstituta().getNotaNacional().getChaveNfseNfn());
            // A null national motive falls back to the code of MotivoNacionalCancelamento.OUTROS.
            e105102.setCMotivo(Objects.requireNonNullElse(liNotasubcancelada.getCodMotivoNacionalNca(), MotivoNacionalCancelamento.OUTROS).codigo);
            // Unlike the 101101 branch, the detail is passed as stored, even when null or short.
            e105102.setXMotivo(liNotasubcancelada.getDetalhemotivoNca());
            infPedReg.setE105102(e105102);
        }
        pedRegEvento.setInfPedReg(infPedReg);

        return pedRegEvento;
    }

    /**
     * Digits of the enum name form the code: E_105102 gives "105102", so the Id is "PRE" + key +
     * "105102".
     */
    private static String prepararIdPedReg(LiNotasubcancelada liNotasubcancelada) {
        TSCodigoEventoNFSe evento = liNotasubcancelada.getSubstituta() == null ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102;
        return "PRE" + liNotasubcancelada.getCancelada().getNotaNacional().getChaveNfseNfn() + evento.name().replaceAll("\\D", "");
    }

    public TCEvento buildEvento(TCPedRegEvt pedRegEvento, LiNotasubcancelada liNotasubcancelada) {
        TCEvento evento = factory.createTCEvento();
        evento.setVersao(VERSAO_NACIONAL);
        TCInfEvento infEvento = factory.createTCInfEvento();
        infEvento.setVerAplic(versaoNfse);
        infEvento.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        infEvento.setNSeqEvento("001");
        // Processing time is taken at build time, unlike dhEvento in the request.
        infEvento.setDhProc(BuildXmlUtils.formatToIsoOffset(LocalDateTime.now()));
        // Every call consumes a new generator value, even if the event is never sent.
        infEvento.setNDFSe(BuildXmlUtils.numToString(generateNDFe()));
        infEvento.setId(generateIdEvento(liNotasubcancelada));
        infEvento.setPedRegEvento(pedRegEvento);
        evento.setInfEvento(infEvento);
        return evento;
    }

    @Transactional
    protected synchronized Long generateNDFe() {
        return firebirdService.genId(FirebirdService.Generators.GEN_NUMERO_DFE).longValue();
    }

    private String generateIdEvento(LiNotasubcancelada liNotasubcancelada) {
        TSCodigoEventoNFSe tipoEvento = liNotasubcancelada.getSubstituta() == null ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102;
        // For a note with a replacement this gives "EVT" + key + "105102001".
        return "EVT" + liNotasubcancelada.getCancelada().getNotaNacional().getChaveNfseNfn() + tipoEvento.name().replaceAll("\\D", "") + "001";
    }

    /**
     * The two marshallers are kept separate because the request and the full event are marshalled
     * and parsed as different root types.
     */
    public EventoEnvioService(final EntidadeVO entidadeVO, final Jaxb2Marshaller EventoMarshaller, final Jaxb2Marshaller PedRegEventoMarshaller, final ObjectFactory factory, final FirebirdService firebirdService) {
        this.entidadeVO = entidadeVO;
        this.EventoMarshaller = EventoMarshaller;
        this.PedRegEventoMarshaller = PedRegEventoMarshaller;
        this.factory = factory;
        this.firebirdService = firebirdService;
    }

}
