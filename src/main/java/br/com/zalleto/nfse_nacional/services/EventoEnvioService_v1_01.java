/*
 * Builds and signs the NFS-e cancellation event XML for schema version 1.01, following the same
 * path as the 1.00 service with a few differences. The note key falls back to the note's security
 * code when the national key is null, and the request Id is built from that code. The request
 * carries no request sequence number, and the event carries no Id. The motive text is checked for
 * length and replaced if too short. The event signature is applied with "infEvento" as the target
 * element name, and prepararCancelamento is not declared transactional.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.dto.EntidadeVO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalNacional;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.enums.MotivoNacionalCancelamento;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.v101.common.ObjectFactory;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCInfEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCInfPedReg;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TSCodigoEventoNFSe;
import br.com.zalleto.nfse_nacional.services.data.LiNotasubcanceladaService;
import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;
import br.com.zalleto.nfse_nacional.utils.XmlUtils;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.stereotype.Service;

@Service
public class EventoEnvioService_v1_01 {

    private static final Logger log = LoggerFactory.getLogger(EventoEnvioService_v1_01.class);

    /**
     * Written as ambGer in every event this class builds.
     */
    public static final String AMBIENTE_GERADOR_MUNICIPIO = "1";

    private final EntidadeVO entidadeVO;
    private final Jaxb2Marshaller EventoMarshaller_v1_01;
    private final Jaxb2Marshaller PedRegEventoMarshaller_v1_01;
    private final ObjectFactory factory;
    private final FirebirdService firebirdService;
    private final LiNotasubcanceladaService liNotasubcanceladaService;
    private final NfsePersistenceManager nfsePersistenceManager;

    /**
     * Only the exact value "Production" makes tpAmb "1"; any other profile, including null, gives
     * "2".
     */
    @Value("${spring.profiles.active}")
    private String ambiente;

    @Value("${spring.application.version}")
    private String versaoNfse;

    public EventoEnvioService_v1_01(final EntidadeVO entidadeVO, final Jaxb2Marshaller EventoMarshaller_v1_01, final Jaxb2Marshaller PedRegEventoMarshaller_v1_01, final ObjectFactory factory, final FirebirdService firebirdService, final LiNotasubcanceladaService liNotasubcanceladaService, final NfsePersistenceManager nfsePersistenceManager) {
        this.entidadeVO = entidadeVO;
        this.EventoMarshaller_v1_01 = EventoMarshaller_v1_01;
        this.PedRegEventoMarshaller_v1_01 = PedRegEventoMarshaller_v1_01;
        this.factory = factory;
        this.firebirdService = firebirdService;
        this.liNotasubcanceladaService = liNotasubcanceladaService;
        this.nfsePersistenceManager = nfsePersistenceManager;
    }

    /**
     * Builds the unsigned event and stores its DFe number on the record so later builds reuse it.
     */
    public String apenasMontarXml(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);

        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);
        liNotasubcancelada.setNdfeNfn(Long.valueOf(evento.getInfEvento().getNDFSe()));
        // The merge is not awaited, so a failed save is not reported and the next build draws a
        // new number.
        CompletableFuture.runAsync(() -> liNotasubcanceladaService.merge(liNotasubcancelada));

        return XmlUtils.xmlToString(evento, EventoMarshaller_v1_01);
    }

    public String prepararCancelamento(LiNotafiscal liNotafiscal) throws Exception {
        if (liNotafiscal.getStatusNfs() == StatusNfs.NORMAL) {
            throw new ZalletoException("NFS-e de código" + liNotafiscal.getCodNfs() + " está com status 'Normal'. Verifique se foi solicitado cancelamento!");
        }
        LiNotasubcancelada liNotasubcancelada = liNotafiscal.getCancelamento();
        if (liNotasubcancelada == null) {
            throw new ZalletoException("Dados do cancelamento da NFS-e de código " + liNotafiscal.getCodNfs() + " não encontrados. Verifique!");
        }

        final byte[] pkcs12 = entidadeVO.certificado();
        final char[] password = entidadeVO.decryptSenhaCertificado().toCharArray();

        // The request is signed first. Its Signature is taken from the parsed signed copy and set
        // on the original object before that object is wrapped in the event.
        TCPedRegEvt pedRegEvento = buildPedRegEvento(liNotasubcancelada);
        String stringPedRegEvento = BuildXmlUtils.removeNamespace(XmlUtils.xmlToString(pedRegEvento, PedRegEventoMarshaller_v1_01));
        String rawSignedPedReg = BuildXmlUtils.removeNamespace(XmlUtils.sign(stringPedRegEvento.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(), pkcs12, password));
        TCPedRegEvt signedPedReg = (TCPedRegEvt) XmlUtils.stringToXml(rawSignedPedReg, PedRegEventoMarshaller_v1_01);
        pedRegEvento.setSignature(signedPedReg.getSignature());
        TCEvento evento = buildEvento(pedRegEvento, liNotasubcancelada);
        String stringEvento = XmlUtils.xmlToString(evento, EventoMarshaller_v1_01);
        // This signature names "infEvento" as the element to sign.
        String rawXml = XmlUtils.sign(stringEvento.replaceAll("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "").getBytes(), pkcs12, password, "infEvento");

        // At debug level the signed XML is printed to standard output.
        if (log.isDebugEnabled()) {
            System.out.println(NotaFiscalEnvioService_v1_00.prettyPrintByTransformer(rawXml, 2, true));
        }
        return rawXml;
    }

    public TCPedRegEvt buildPedRegEvento(LiNotasubcancelada liNotasubcancelada) {
        TCPedRegEvt pedRegEvento = factory.createTCPedRegEvt();
        pedRegEvento.setVersao("1.01");
        TCInfPedReg infPedReg = factory.createTCInfPedReg();
        infPedReg.setId(prepararIdPedReg(liNotasubcancelada));
        infPedReg.setVerAplic(versaoNfse);
        // dhEvento is the record's inclusion date, not the current time.
        infPedReg.setDhEvento(BuildXmlUtils.formatToIsoOffset(liNotasubcancelada.getDtaIncNca()));
        infPedReg.setTpAmb(switch (ambiente) {
            case "Production" -> "1";
            case null, default -> "2";
        });
        LiNotafiscalNacional notaNacional = nfsePersistenceManager.call(em -> liNotasubcancelada.getNotaCancelada().getNotaNacional(), true);
        // When the national key is null, the note's security code is used as chNFSe.
        String chave = ObjectUtils.getIfNull(notaNacional.getChaveNfseNfn(), liNotasubcancelada.getNotaCancelada().getCodsegurancaNfs());
        infPedReg.setChNFSe(chave);
        infPedReg.setCNPJAutor(entidadeVO.cnpj());

        // With no substitute, the request carries event 101101 with motive "9". Otherwise it
        // carries 105102 with the substitute's key and the record's motive, or OUTROS when that
        // motive is null.
        if (liNotasubcancelada.getNotaSubstituta() == null) {
            TE101101 e101101 = factory.createTE101101();
            e101101.setXDesc("Cancelamento de NFS-e");
            e101101.setCMotivo("9");
            // The detail text is used, after BuildXmlUtils.strip, only if the stripped result has
            // 15 or more characters. For example, "Erro" is replaced with "Erro de preenchimento",
            // and so is a null detail.
            e101101.setXMotivo(liNotasubcancelada.getDetalhemotivoNca() != null && BuildXmlUtils.strip(liNotasubcancelada.getDetalhemotivoNca()).length() >= 15 ? BuildXmlUtils.strip(liNotasubcancelada.getDetalhemotivoNca()) : "Erro de preenchimento");
            infPedReg.setE101101(e101101);
        } else { //TODO verificar a possibilidade de ser não null quando o motivo <> 9
            TE105102 e105102 = factory.createTE105102();
            e105102.setXDesc("Cancelamento de NFS-e por Substituicao");
            LiNotafiscalNacional notaNacionalSubstituta = nfsePersistenceManager.call(em -> liNotasubcancelada.getNotaSubstituta().getNotaNacional(), true);
            // Unlike chNFSe above, the substitute key has no fallback to the security code.
            e105102.setChSubstituta(notaNacionalSubstituta.getChaveNfseNfn());
            e105102.setCMotivo(Objects.requireNonNullElse(liNotasubcancelada.getCodMotivoNacionalNca(), MotivoNacionalCancelamento.OUTROS).codigo);
            e105102.setXMotivo(liNotasubcancelada.getDetalhemotivoNca() != null && BuildXmlUtils.strip(liNotasubcancelada.getDetalhemotivoNca()).length() >= 15 ? BuildXmlUtils.strip(liNotasubcancelada.getDetalhemotivoNca()) : "Erro de preenchimento");
            infPedReg.setE105102(e105102);
        }

        pedRegEvento.setInfPedReg(infPedReg);
        return pedRegEvento;
    }

    /**
     * The Id is "PRE" + the cancelled note's security code + the digits of the enum name. For
     * example, code C with no substitute gives "PRE" + C + "101101".
     */
    private static String prepararIdPedReg(LiNotasubcancelada liNotasubcancelada) {
        final TSCodigoEventoNFSe evento = liNotasubcancelada.getNotaSubstituta() == null ? TSCodigoEventoNFSe.E_101101 : TSCodigoEventoNFSe.E_105102; //TODO verificar a possibilidade de ser não null quando o motivo <> 9
        return "PRE" + liNotasubcancelada.getNotaCancelada().getCodsegurancaNfs() + evento.name().replaceAll("\\D", "");
    }

    /**
     * dhProc is the current time. The DFe number is reused from the record or, only when that is
     * null, drawn from the generator.
     */
    public TCEvento buildEvento(TCPedRegEvt pedRegEvento, LiNotasubcancelada liNotasubcancelada) {
        TCEvento evento = factory.createTCEvento();
        evento.setVersao("1.01");
        TCInfEvento infEvento = factory.createTCInfEvento();
        infEvento.setVerAplic(versaoNfse);
        infEvento.setAmbGer(AMBIENTE_GERADOR_MUNICIPIO);
        infEvento.setNSeqEvento("001");
        infEvento.setDhProc(BuildXmlUtils.formatToIsoOffset(LocalDateTime.now()));
        infEvento.setNDFSe(BuildXmlUtils.numToString(Optional.ofNullable(liNotasubcancelada.getNdfeNfn()).orElseGet(this::generateNDFe)));
        infEvento.setPedRegEvento(pedRegEvento);
        evento.setInfEvento(infEvento);
        return evento;
    }

    /**
     * synchronized locks this service instance only, so it serializes generator calls made through
     * this bean but not through the 1.00 service.
     */
    private synchronized Long generateNDFe() {
        return firebirdService.genId(FirebirdService.Generators.GEN_NUMERO_DFE).longValue();
    }

}
