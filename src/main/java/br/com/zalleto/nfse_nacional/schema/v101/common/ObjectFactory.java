/*
 * Lists one no-argument create method for each of the seventy types imported above: six from the
 * evento package and the rest from the nfse package of layout 1.01. Every method calls the type's
 * no-arg constructor and returns the new object, so each call gives a distinct instance, and the
 * factory holds no state that calls could share. Methods follow the ASCII order of the type names,
 * which places evento types such as TCEvento between nfse ones. Calling the factory and calling a
 * constructor directly give equivalent objects.
 */
package br.com.zalleto.nfse_nacional.schema.v101.common;

import br.com.zalleto.nfse_nacional.schema.v101.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCInfEvento;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCInfPedReg;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v101.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCBeneficioMunicipal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCCServ;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDocNFNFS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCDocOutNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderExtSimples;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderNac;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderObraEvento;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderecoEmitente;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderecoSimples;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoCompl;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoItemPed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoRefNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCListaDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCLocPrest;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoDest;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoImovel;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoReeRepRes;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoTributosDif;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoTributosIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoTributosSitClas;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoTributosTribRegular;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCInfoValoresIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCListaDoc;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCListaDocFornec;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalCIBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalIBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalIBSMun;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalIBSUF;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalTribCompraGov;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCTotalTribRegular;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBS;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBSFed;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBSMun;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRTCValoresIBSCBSUF;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRegTrib;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribOutrosPisCofins;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribTotal;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribTotalMonet;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCTribTotalPercent;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCVServPrest;
import br.com.zalleto.nfse_nacional.schema.v101.nfse.TCValoresNFSe;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry of layout 1.01. It creates the nfse and the evento types, so a context built from
 * this package also knows both of them. TCEnderObraEvento comes from the nfse package in 1.01.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB instantiates the registry reflectively, so this public no-arg constructor has to stay.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a new TCAtvEvento from the nfse package; nothing is cached, so a caller who needs
     * one shared group must keep the returned reference.
     */
    public TCAtvEvento createTCAtvEvento() {
        return new TCAtvEvento();
    }

    public TCBeneficioMunicipal createTCBeneficioMunicipal() {
        return new TCBeneficioMunicipal();
    }

    /**
     * This builds the v101 TCCServ, a different class from the v100 TCCServ that the v100 TCServ
     * holds in cServ, so the two cannot be assigned to each other.
     */
    public TCCServ createTCCServ() {
        return new TCCServ();
    }

    public TCComExterior createTCComExterior() {
        return new TCComExterior();
    }

    public TCDPS createTCDPS() {
        return new TCDPS();
    }

    public TCDocDedRed createTCDocDedRed() {
        return new TCDocDedRed();
    }

    public TCDocNFNFS createTCDocNFNFS() {
        return new TCDocNFNFS();
    }

    public TCDocOutNFSe createTCDocOutNFSe() {
        return new TCDocOutNFSe();
    }

    public TCEmitente createTCEmitente() {
        return new TCEmitente();
    }

    public TCEnderExt createTCEnderExt() {
        return new TCEnderExt();
    }

    public TCEnderExtSimples createTCEnderExtSimples() {
        return new TCEnderExtSimples();
    }

    public TCEnderNac createTCEnderNac() {
        return new TCEnderNac();
    }

    public TCEnderObraEvento createTCEnderObraEvento() {
        return new TCEnderObraEvento();
    }

    /**
     * The v100 TCInfoPrestador keeps its address as a v100 TCEndereco in end, so an instance from
     * this method cannot be stored there.
     */
    public TCEndereco createTCEndereco() {
        return new TCEndereco();
    }

    public TCEnderecoEmitente createTCEnderecoEmitente() {
        return new TCEnderecoEmitente();
    }

    public TCEnderecoSimples createTCEnderecoSimples() {
        return new TCEnderecoSimples();
    }

    /**
     * TCEvento comes from the evento package; it appears among the nfse types only because of name
     * order.
     */
    public TCEvento createTCEvento() {
        return new TCEvento();
    }

    public TCInfDPS createTCInfDPS() {
        return new TCInfDPS();
    }

    public TCInfEvento createTCInfEvento() {
        return new TCInfEvento();
    }

    /**
     * Returns the v101 TCInfNFSe; the v100 TCNFSe holds a TCInfNFSe from its own package, so this
     * instance cannot be set into that class.
     */
    public TCInfNFSe createTCInfNFSe() {
        return new TCInfNFSe();
    }

    public TCInfPedReg createTCInfPedReg() {
        return new TCInfPedReg();
    }

    public TCInfoCompl createTCInfoCompl() {
        return new TCInfoCompl();
    }

    public TCInfoDedRed createTCInfoDedRed() {
        return new TCInfoDedRed();
    }

    public TCInfoItemPed createTCInfoItemPed() {
        return new TCInfoItemPed();
    }

    public TCInfoObra createTCInfoObra() {
        return new TCInfoObra();
    }

    public TCInfoPessoa createTCInfoPessoa() {
        return new TCInfoPessoa();
    }

    /**
     * This is the v101 TCInfoPrestador, a separate class from the v100 type with the same simple
     * name, so the two are not assignable even where their fields look alike.
     */
    public TCInfoPrestador createTCInfoPrestador() {
        return new TCInfoPrestador();
    }

    public TCInfoRefNFSe createTCInfoRefNFSe() {
        return new TCInfoRefNFSe();
    }

    /**
     * Same rule as above: the v101 TCInfoTributacao cannot stand in for the v100 one held by the
     * v100 TCInfoValores in trib.
     */
    public TCInfoTributacao createTCInfoTributacao() {
        return new TCInfoTributacao();
    }

    public TCInfoValores createTCInfoValores() {
        return new TCInfoValores();
    }

    public TCListaDocDedRed createTCListaDocDedRed() {
        return new TCListaDocDedRed();
    }

    public TCLocPrest createTCLocPrest() {
        return new TCLocPrest();
    }

    /**
     * Returns the v101 TCNFSe; the v100 root of the same simple name is a separate class, so code
     * handling both layouts must import each by its package.
     */
    public TCNFSe createTCNFSe() {
        return new TCNFSe();
    }

    /**
     * Evento type, imported from the evento package like TE101101 and TE105102 at the end of the
     * list.
     */
    public TCPedRegEvt createTCPedRegEvt() {
        return new TCPedRegEvt();
    }

    /**
     * The twenty-three TCRTC types from here to TCRTCValoresIBSCBSUF sit together because they
     * share that prefix; each method is still a plain constructor call.
     */
    public TCRTCIBSCBS createTCRTCIBSCBS() {
        return new TCRTCIBSCBS();
    }

    public TCRTCInfoDest createTCRTCInfoDest() {
        return new TCRTCInfoDest();
    }

    public TCRTCInfoIBSCBS createTCRTCInfoIBSCBS() {
        return new TCRTCInfoIBSCBS();
    }

    public TCRTCInfoImovel createTCRTCInfoImovel() {
        return new TCRTCInfoImovel();
    }

    public TCRTCInfoReeRepRes createTCRTCInfoReeRepRes() {
        return new TCRTCInfoReeRepRes();
    }

    public TCRTCInfoTributosDif createTCRTCInfoTributosDif() {
        return new TCRTCInfoTributosDif();
    }

    public TCRTCInfoTributosIBSCBS createTCRTCInfoTributosIBSCBS() {
        return new TCRTCInfoTributosIBSCBS();
    }

    public TCRTCInfoTributosSitClas createTCRTCInfoTributosSitClas() {
        return new TCRTCInfoTributosSitClas();
    }

    public TCRTCInfoTributosTribRegular createTCRTCInfoTributosTribRegular() {
        return new TCRTCInfoTributosTribRegular();
    }

    public TCRTCInfoValoresIBSCBS createTCRTCInfoValoresIBSCBS() {
        return new TCRTCInfoValoresIBSCBS();
    }

    public TCRTCListaDoc createTCRTCListaDoc() {
        return new TCRTCListaDoc();
    }

    public TCRTCListaDocFornec createTCRTCListaDocFornec() {
        return new TCRTCListaDocFornec();
    }

    public TCRTCTotalCBS createTCRTCTotalCBS() {
        return new TCRTCTotalCBS();
    }

    public TCRTCTotalCIBS createTCRTCTotalCIBS() {
        return new TCRTCTotalCIBS();
    }

    public TCRTCTotalIBS createTCRTCTotalIBS() {
        return new TCRTCTotalIBS();
    }

    public TCRTCTotalIBSMun createTCRTCTotalIBSMun() {
        return new TCRTCTotalIBSMun();
    }

    public TCRTCTotalIBSUF createTCRTCTotalIBSUF() {
        return new TCRTCTotalIBSUF();
    }

    public TCRTCTotalTribCompraGov createTCRTCTotalTribCompraGov() {
        return new TCRTCTotalTribCompraGov();
    }

    public TCRTCTotalTribRegular createTCRTCTotalTribRegular() {
        return new TCRTCTotalTribRegular();
    }

    public TCRTCValoresIBSCBS createTCRTCValoresIBSCBS() {
        return new TCRTCValoresIBSCBS();
    }

    public TCRTCValoresIBSCBSFed createTCRTCValoresIBSCBSFed() {
        return new TCRTCValoresIBSCBSFed();
    }

    public TCRTCValoresIBSCBSMun createTCRTCValoresIBSCBSMun() {
        return new TCRTCValoresIBSCBSMun();
    }

    public TCRTCValoresIBSCBSUF createTCRTCValoresIBSCBSUF() {
        return new TCRTCValoresIBSCBSUF();
    }

    /**
     * TCRegTrib comes after the TCRTC block because ASCII order puts uppercase T before lowercase
     * e.
     */
    public TCRegTrib createTCRegTrib() {
        return new TCRegTrib();
    }

    public TCServ createTCServ() {
        return new TCServ();
    }

    public TCTribFederal createTCTribFederal() {
        return new TCTribFederal();
    }

    public TCTribMunicipal createTCTribMunicipal() {
        return new TCTribMunicipal();
    }

    /**
     * Returns the v101 group; the v100 TCTribFederal keeps a v100 TCTribOutrosPisCofins in
     * piscofins, so objects from the two layouts cannot be mixed.
     */
    public TCTribOutrosPisCofins createTCTribOutrosPisCofins() {
        return new TCTribOutrosPisCofins();
    }

    public TCTribTotal createTCTribTotal() {
        return new TCTribTotal();
    }

    public TCTribTotalMonet createTCTribTotalMonet() {
        return new TCTribTotalMonet();
    }

    public TCTribTotalPercent createTCTribTotalPercent() {
        return new TCTribTotalPercent();
    }

    /**
     * TCVDescCondIncond and TCVServPrest come before TCValoresNFSe because uppercase D and S sort
     * before lowercase a.
     */
    public TCVDescCondIncond createTCVDescCondIncond() {
        return new TCVDescCondIncond();
    }

    public TCVServPrest createTCVServPrest() {
        return new TCVServPrest();
    }

    public TCValoresNFSe createTCValoresNFSe() {
        return new TCValoresNFSe();
    }

    /**
     * TE types sort after all TC types, so the two evento types TE101101 and TE105102 end the
     * list.
     */
    public TE101101 createTE101101() {
        return new TE101101();
    }

    /**
     * Last method of the registry; a type added to either package needs its own create method
     * here, placed by name order to keep the listing consistent.
     */
    public TE105102 createTE105102() {
        return new TE105102();
    }

}
