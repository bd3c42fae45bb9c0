/*
 * Each method returns a new, empty instance of one binding class and keeps nothing between calls,
 * so one factory can be shared. It mixes nfse and evento types with TCEnderObraEvento from this
 * package. It has no JAXBElement methods, so a document root must come from @XmlRootElement on its
 * own class, as on TCDPS.
 */
package br.com.zalleto.nfse_nacional.schema.v100.common;

import br.com.zalleto.nfse_nacional.schema.v100.evento.TCEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCInfEvento;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCInfPedReg;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TCPedRegEvt;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE101101;
import br.com.zalleto.nfse_nacional.schema.v100.evento.TE105102;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCAtvEvento;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCCServ;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCComExterior;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderExtSimples;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderNac;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderecoEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderecoSimples;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfDPS;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoCompl;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoDedRed;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoObra;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoTributacao;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCListaDocDedRed;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCLocPrest;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCRegTrib;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribFederal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribMunicipal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribOutrosPisCofins;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribTotal;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCTribTotalMonet;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCVServPrest;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCValoresNFSe;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the layout 1.00 binding classes, used by the builders as a bean. As an XmlRegistry it
 * also brings the nfse and evento classes it creates into each JAXB context that scans common.
 */
@XmlRegistry
public class ObjectFactory {

  public ObjectFactory() {
  }

  /**
   * The new TCAtvEvento still needs xNome, dtIni and dtFim, which its schema marks as required.
   */
  public TCAtvEvento createTCAtvEvento() {
    return new TCAtvEvento();
  }

  public TCCServ createTCCServ() {
    return new TCCServ();
  }

  /**
   * The new TCComExterior needs every element except nDI and nRE before it matches its schema.
   */
  public TCComExterior createTCComExterior() {
    return new TCComExterior();
  }

  /**
   * The new TCDPS has neither infDPS nor versao, and both are required. signature can stay unset
   * until the signed text is read back.
   */
  public TCDPS createTCDPS() {
    return new TCDPS();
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

  /**
   * This is the only created type that lives in this common package; the rest come from nfse or
   * evento.
   */
  public TCEnderObraEvento createTCEnderObraEvento() {
    return new TCEnderObraEvento();
  }

  public TCEndereco createTCEndereco() {
    return new TCEndereco();
  }

  public TCEnderecoEmitente createTCEnderecoEmitente() {
    return new TCEnderecoEmitente();
  }

  /**
   * TCAtvEvento.end holds this address type, which is separate from the TCEndereco and
   * TCEnderecoEmitente created above.
   */
  public TCEnderecoSimples createTCEnderecoSimples() {
    return new TCEnderecoSimples();
  }

  /**
   * The methods run in alphabetical order of class name, so evento types such as this one sit
   * among the nfse ones.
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
   * Nothing here links instances together: the caller creates each level separately and sets it on
   * its parent.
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

  public TCInfoObra createTCInfoObra() {
    return new TCInfoObra();
  }

  public TCInfoPessoa createTCInfoPessoa() {
    return new TCInfoPessoa();
  }

  public TCInfoPrestador createTCInfoPrestador() {
    return new TCInfoPrestador();
  }

  public TCInfoTributacao createTCInfoTributacao() {
    return new TCInfoTributacao();
  }

  public TCInfoValores createTCInfoValores() {
    return new TCInfoValores();
  }

  /**
   * TCDocDedRed and TCBeneficioMunicipal have no method in this factory, so callers construct them
   * directly.
   */
  public TCListaDocDedRed createTCListaDocDedRed() {
    return new TCListaDocDedRed();
  }

  public TCLocPrest createTCLocPrest() {
    return new TCLocPrest();
  }

  public TCNFSe createTCNFSe() {
    return new TCNFSe();
  }

  public TCPedRegEvt createTCPedRegEvt() {
    return new TCPedRegEvt();
  }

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

  public TCTribOutrosPisCofins createTCTribOutrosPisCofins() {
    return new TCTribOutrosPisCofins();
  }

  public TCTribTotal createTCTribTotal() {
    return new TCTribTotal();
  }

  public TCTribTotalMonet createTCTribTotalMonet() {
    return new TCTribTotalMonet();
  }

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
   * Of the sixteen codes in TSCodigoEventoNFSe, only E_101101 and E_105102 have a TE class created
   * here, by this method and the next.
   */
  public TE101101 createTE101101() {
    return new TE101101();
  }

  public TE105102 createTE105102() {
    return new TE105102();
  }

}
