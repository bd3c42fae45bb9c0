package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.LiAtivdesdo;
import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.LiMovimentoeco;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItens;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalItensPK;
import br.com.zalleto.nfse_nacional.model.LiNotafiscalPK;
import br.com.zalleto.nfse_nacional.model.LiNotasubcancelada;
import br.com.zalleto.nfse_nacional.model.LiNotasubcanceladaPK;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.model.enums.TipoNota;
import br.com.zalleto.nfse_nacional.repository.AtividadesRepository;
import br.com.zalleto.nfse_nacional.repository.LiNotafiscalItensRepository;
import br.com.zalleto.nfse_nacional.repository.NotaCancelamentoRepository;
import br.com.zalleto.nfse_nacional.repository.NotaFiscalRepository;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoNfse;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencao;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.nfse.TCEndereco;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoPessoa;
import br.com.zalleto.nfse_nacional.schema.nfse.TCInfoValores;
import br.com.zalleto.nfse_nacional.schema.nfse.TCNFSe;
import br.com.zalleto.nfse_nacional.schema.nfse.TCNfseHolder;
import br.com.zalleto.nfse_nacional.schema.nfse.TCServ;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribNacional;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribTotal;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribTotalMonet;
import br.com.zalleto.nfse_nacional.schema.nfse.TCTribTotalPercent;
import br.com.zalleto.nfse_nacional.schema.nfse.TCVDescCondIncond;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.exception.GenericJDBCException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.reactive.function.client.WebClientRequestException;

/**
 * Serviço responsável por processar e gerenciar notas fiscais de serviços (NFSe),
 * incluindo a segregação de notas já cadastradas, o mapeamento de dados de notas (TCNFSe) 
 * para o modelo da entidade (LiNotafiscal) e o tratamento de cancelamentos.
 */
@Service
public class NotaFiscalService {

  private static final Logger log = LoggerFactory.getLogger(NotaFiscalService.class);

  private final LiNotafiscalItensRepository liNotafiscalItensRepository;
  private final NotaFiscalRepository notaFiscalRepository;
  private final NotaCancelamentoRepository notaCancelamentoRepository;
  private final AtividadesRepository atividadesRepository;
  private final MovimentoService movimentoService;
  private final MobiliarioService mobiliarioService;
  private final ContribuinteService contribuinteService;
  private final UtilService utilService;

  private String codigoCidade;

  @PostConstruct
  private void init() {
    // This is read once after injection. If it were null, the comparison in preencherPrestador
    // would throw.
    codigoCidade = utilService.findCdMunicipioCidadeAtual();
  }

  /**
   * Remove da lista as notas que já estão cadastradas na base de dados.
   *
   * @param list Lista de notas TCNFSe (holders) para serem verificadas. Esta lista será modificada.
   * @deprecated Método marcado para remoção.
   */
  @Deprecated(forRemoval = true)
  public void onlyNotasNaoCadastradas(List<TCNfseHolder> list) {
    // buscando todas as notas já cadastradas
    List<Long> lista = notaFiscalRepository.notasCadastradas(list.stream()
        .map(holder -> Long.valueOf(holder.getTcnfSe().getInfNFSe().getNNFSe()))
        .collect(Collectors.toList()));
    // If nothing is registered, the list is left untouched.
    if (lista == null || lista.isEmpty()) {
      return;
    }
    lista.sort(Long::compareTo);
    list.sort(Comparator.comparing(holder -> Long.valueOf(holder.getTcnfSe().getInfNFSe().getNNFSe())));
    ArrayList<TCNfseHolder> result = new ArrayList<>();
    // This walks both lists in order and advances j only on a match. It relies on the sorted
    // holders following the same ascending order as the sorted numbers.
    for (int i = 0, j = 0; i < list.size() && j < lista.size(); i++) {
      if (Long.valueOf(list.get(i).getTcnfSe().getInfNFSe().getNNFSe()).equals(lista.get(j))) {
        result.add(list.get(i));
        j++;
      }
    }
    // Matched holders are removed by equality from the caller's list.
    list.removeAll(result);
  }

  /**
   * Verifica se uma nota fiscal específica já está cadastrada com base na chave de segurança,
   * número da nota fiscal e CNPJ do emissor.
   *
   * @param nota Objeto TCNFSe contendo os dados da nota a ser verificada.
   * @return O objeto LiNotafiscal encontrado pelo repositório.
   * @deprecated Método marcado para remoção.
   */
  @Deprecated(forRemoval = true)
  public LiNotafiscal notaCadastrada(TCNFSe nota) {
    // verificando se a nota já está cadastrada
    String codseguranca = nota.getInfNFSe().getId().substring(3);
    String cnpj = nota.getInfNFSe().getEmit().getCNPJ();
    Long nnfse = Long.valueOf(nota.getInfNFSe().getNNFSe());
    return notaFiscalRepository.notaFiscalJaCadastrada(codseguranca, nnfse, cnpj);
  }

  /**
   * Transforma a representação interna da NFSe (TCNFSe) no modelo de entidade utilizado pelo sistema (LiNotafiscal).
   * Preenche todos os campos necessários para salvar a nota fiscal na base de dados.
   *
   * @param tcnfSe Objeto TCNFSe representando a nota fiscal a ser convertida.
   * @return O objeto LiNotafiscal construído e salvo na base de dados.
   */
  @Transactional(isolation = Isolation.READ_UNCOMMITTED, propagation = Propagation.SUPPORTS)
  public LiNotafiscal processLiNota(TCNFSe tcnfSe) {
    // A blank or non-numeric tpRetISSQN throws NumberFormatException before anything is built.
    TipoRetencao tipoRetencao = TipoRetencao.of(Integer.parseInt(tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores().getTrib().getTribMun().getTpRetISSQN()));
    var builder = LiNotafiscal.builder();
    // Montando o tomador
    preencherTomador(builder, tcnfSe.getInfNFSe().getDPS().getInfDPS().getToma());
    preencherPrestador(builder, tcnfSe.getInfNFSe());
    // Every retention type other than NAO_RETIDO marks the tax as retained. The responsible party
    // is "I" only for an intermediary and "T" otherwise, even when nothing is retained.
    builder
        .liNotafiscalPK(new LiNotafiscalPK(1, null))
        .loginIncNfs("nfse-nac")
        .nrnotaNfs(Long.valueOf(tcnfSe.getInfNFSe().getNNFSe()))
        .statusNfs(StatusNfs.NORMAL.getId())
        .impostoretidoNfs(TipoRetencao.NAO_RETIDO == tipoRetencao ? "N" : "S")
        .responsavelretencaoNfs(TipoRetencao.RETIDO_INTERMEDIARIO == tipoRetencao ? "I" : "T");
    // verificando se o municipio de incidencia e o mesmo do endereco do prestador
    TCEndereco end = tcnfSe.getInfNFSe().getDPS().getInfDPS().getPrest().getEnd();
    // Index 0 is used as the series and index 1 as the species, so the array needs at least two
    // entries.
    Integer[] serieEspecie = utilService.getSerieEspecieFixo();
    // With no prestador address the comparison is against null, so the flag is "S" whenever an
    // incidence code is present.
    builder
        .issqnforamunicipioNfs(
            Objects.equals(end != null ? end.getEndNac().getCMun() : null, tcnfSe.getInfNFSe().getCLocIncid())
                ? "N"
                : "S")
        .codSnfNfs(serieEspecie[0]) // codigoserie
        .codEnfNfs(serieEspecie[1]) // codigoespecie
        // municipio de incidencia do ISSQN
        .municipioIncidencia(Municipio.builder().cdMunicipio(Integer.valueOf(tcnfSe.getInfNFSe().getCLocIncid())).build())
        .dataemissaoNfs(ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDPS().getInfDPS().getDhEmi()))
        .horaemissaoNfs(ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDPS().getInfDPS().getDhEmi()).toLocalTime())
        .cdMunicipioincidenciaissNfs(Integer.parseInt(tcnfSe.getInfNFSe().getCLocIncid()))
        .cdMunicipioprestacaoNfs(Integer.parseInt(tcnfSe.getInfNFSe().getDPS().getInfDPS().getCLocEmi()))
        .cdPaisprestacaoNfs((Integer) Optional.ofNullable(utilService.findCodBceByIso2(
                tcnfSe.getInfNFSe().getDPS().getInfDPS().getServ().getLocPrest().getCPaisPrestacao()))
            .orElse(1058)) // 1058 - BRASIL
        .codsegurancaNfs(tcnfSe.getInfNFSe().getId().substring(3)) // removendo o NFS do inicio do codigo
        .dataemissaorpsNfs(ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDPS().getInfDPS().getDhEmi()))
        .datacompeteNfs(ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDPS().getInfDPS().getDhEmi()))
        .dtaIncNfs(ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDhProc()));

    // These switches run after preencherPrestador, and a builder keeps the last value set. So the
    // regime and Simples option taken from the note override the ones copied from the mobiliário.
    // Unknown codes set null.
    builder.regimeespecialtribNfs(switch (tcnfSe.getInfNFSe().getDPS().getInfDPS().getPrest().getRegTrib().getRegEspTrib()) {
      case "0", "5" -> "Microempresário Individual (MEI)";
      case "1" -> "Cooperativa";
      case "2" -> "Estimativa";
      case "3" -> "Microempresário e Empresa de Pequeno Porte (ME EPP)";
      case "4" -> "Não possui";
      case "6" -> "Sociedade de Profissionais";
      default -> null;
    });
    builder.optantesimplesNfs(switch (tcnfSe.getInfNFSe().getDPS().getInfDPS().getPrest().getRegTrib().getOpSimpNac()) {
      case "1" -> "N";
      case "2", "3" -> "S";
      default -> null;
    });
    preencherTributos(tcnfSe, builder);
    LiNotafiscal liNotafiscal = builder.build();
    // This must run after the build, because preencherMovimento reads tiponota, codMod, cadastro
    // and codCnt, which only preencherPrestador sets.
    preencherMovimento(tcnfSe, liNotafiscal);
    // The nota is saved before preencherServico because the item key copies codNfs from the saved
    // entity, and the PK built here leaves codNfs null. With SUPPORTS propagation, the nota and
    // item saves are atomic only when the caller already runs a transaction.
    try {
      liNotafiscal = notaFiscalRepository.save(liNotafiscal);
      preencherServico(tcnfSe, liNotafiscal);
    } catch (DataAccessException e) {
      if (e.getCause() instanceof GenericJDBCException) {
        GenericJDBCException sql = (GenericJDBCException) e.getCause();
        if (sql.getErrorCode() == 335544517 && "HY000".equals(sql.getSQLState())) {
        }
      }
      throw e;
    }
    return liNotafiscal;
  }

  /**
   * Preenche os dados fiscais e tributários (PIS, COFINS, ISSQN, etc.) na nota fiscal.
   *
   * @param tcnfSe  Objeto TCNFSe contendo as informações tributárias.
   * @param builder Builder da nota fiscal a ser preenchido.
   */
  private static void preencherTributos(TCNFSe tcnfSe, LiNotafiscal.LiNotafiscalBuilder builder) {
    TCTribNacional tribnac = tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores().getTrib().getTribNac();
    // Without tribNac, PIS, COFINS, CSLL, IRRF and the ISS value all stay unset. PIS and COFINS
    // share the same base value.
    if (tribnac != null) {
      builder.basecalculopisNfs(Double.valueOf(tribnac.getPiscofins().getVBCPisCofins()))
          .aliquotapisNfs(Double.valueOf(tribnac.getPiscofins().getPAliqPis()))
          .valorpisNfs(Double.valueOf(tribnac.getPiscofins().getVPis()))
          .basecalculocofinsNfs(Double.valueOf(tribnac.getPiscofins().getVBCPisCofins()))
          .aliquotacofinsNfs(Double.valueOf(tribnac.getPiscofins().getPAliqCofins()))
          .valorcofinsNfs(Double.valueOf(tribnac.getPiscofins().getVCofins()))
          .valorissNfs(Double.valueOf(tcnfSe.getInfNFSe().getValores().getVISSQN()))
          .valorcsllNfs(Double.valueOf(tribnac.getVRetCSLL()))
          .valorirrfNfs(Double.valueOf(tribnac.getVRetIRRF()));
    }
    // totTrib is dereferenced without a check, so it must be present.
    TCTribTotal tottrib = tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores().getTrib().getTotTrib();
    TCTribTotalPercent ptottrib = tottrib.getPTotTrib();
    TCTribTotalMonet vtottrib = tottrib.getVTotTrib();
    // The summary text is written only when both percent and monetary totals exist. Each number is
    // rounded to two decimals, e.g. 13.456 gives 13.46 in the Constants.PT_BR format.
    if (ptottrib != null && vtottrib != null) {
      builder.valorTributosNfs(String.format(Constants.PT_BR, "Val. Aprox. Tributos: Federal (%.2f%%) R$%.2f Estadual (%.2f%%) R$%.2f Municipal (%.2f%%) R$%.2f",
          Double.parseDouble(ptottrib.getPTotTribFed()), Double.parseDouble(vtottrib.getVTotTribFed()),
          Double.parseDouble(ptottrib.getPTotTribEst()), Double.parseDouble(vtottrib.getVTotTribEst()),
          Double.parseDouble(ptottrib.getPTotTribMun()), Double.parseDouble(vtottrib.getVTotTribMun())));
    }
  }

  /**
   * Cria e persiste o item (serviço prestado) associado à nota fiscal.
   *
   * @param tcnfSe     Objeto TCNFSe com os dados do serviço.
   * @param liNotafiscal A nota fiscal persistida à qual o item será associado.
   */
  @Transactional(isolation = Isolation.READ_UNCOMMITTED, propagation = Propagation.SUPPORTS)
  public void preencherServico(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
    TCServ tcServ = tcnfSe.getInfNFSe().getDPS().getInfDPS().getServ();
    TCInfoValores tcInfoValores = tcnfSe.getInfNFSe().getDPS().getInfDPS().getValores();
    // The item key reuses the saved nota's codNfs, so this needs a persisted nota.
    var builderItem = LiNotafiscalItens.builder()
        .liNotafiscalItensPK(new LiNotafiscalItensPK(1, liNotafiscal.getLiNotafiscalPK().getCodNfs(), null))
        .aliquotaNfi(0.0)
        .deducaobaseNfi(0.0);
    // padrao: 6 caracteres
    String codatv = StringUtils.leftPad(tcServ.getCServ().getCTribNac().substring(0, 2), 6, '0');
    // padrao: 7 caracteres
    String codatd = StringUtils.leftPad(tcServ.getCServ().getCTribNac().substring(2, 4), 7, '0');
    String codlei = tcServ.getCServ().getCTribNac().substring(0, 2) + "." + tcServ.getCServ().getCTribNac().substring(2, 4);
    // An unknown activity falls back to the first "outros serviços" activity with law code
    // "99.99". If none exists, a ZalletoException stops the import.
    if (!atividadesRepository.existsAtivByCod(codatv, codatd)) {
      LiAtivdesdo outros = atividadesRepository.outrosServicosFirst("999999")
          .orElseThrow(() -> new ZalletoException("Não foi possível recuperar uma atividade definindo serviços não especificados"));
      codatv = outros.getLiAtivdesdoPK().getCodAtvAtd();
      codatd = outros.getLiAtivdesdoPK().getCodAtd();
      codlei = "99.99";
    }

    builderItem.codAtvNfi(codatv)
        .codAtdNfi(codatd)
        .codleiLc116Nfi(codlei)
        .descriNfi(tcServ.getCServ().getXDescServ());

    // verificando descontos
    TCVDescCondIncond desconto = tcInfoValores.getVDescCondIncond();
    // A missing discount block or a blank value becomes 0.0.
    LiNotafiscalItens item = builderItem.desccondicionalNfi(Double.valueOf(
            desconto != null && !StringUtils.isBlank(desconto.getVDescCond()) ? desconto.getVDescCond() : "0"))
        .descincondicionalNfi(Double.valueOf(
            desconto != null && !StringUtils.isBlank(desconto.getVDescIncond()) ? desconto.getVDescIncond() : "0"))
        .medidaNfi("UN") // valor fixo, a nota nao traz essa informacao
        .quantidadeNfi(1.0)  // valor fixo, a nota nao traz essa informacao
        .valorincentivoNfi(0.0)
        .valorNfi(Double.valueOf(tcInfoValores.getVServPrest().getVServ()))
        .vlrUnitarioNfi(Double.valueOf(tcInfoValores.getVServPrest().getVServ()))
        .loginIncNfi("nfse-nac")
        .build();

    // The nota's item list is replaced by a single-element list holding the saved item.
    liNotafiscal.setLiNotafiscalItensList(ZalletoUtils.listSingle(liNotafiscalItensRepository.save(item)));
  }

  /**
   * Recupera o registro de movimento econômico (LiMovimentoeco)
   * associado à nota fiscal e atualiza o código do movimento (`codMecNfs`).
   *
   * @param tcnfSe     Objeto TCNFSe com os dados da nota.
   * @param liNotafiscal A nota fiscal a ser preenchida.
   */
  @Transactional(isolation = Isolation.READ_UNCOMMITTED, propagation = Propagation.SUPPORTS)
  public void preencherMovimento(TCNFSe tcnfSe, LiNotafiscal liNotafiscal) {
    String cstat = tcnfSe.getInfNFSe().getCStat();
    // Only NFSE_AVULSA maps to TOMADOR_COMPLETA; every other situation is CONVENCIONAL.
    OrigemMovimento movimento = switch (SituacaoNfse.of(cstat)) {
      case NFSE_AVULSA -> OrigemMovimento.TOMADOR_COMPLETA;
      default -> OrigemMovimento.CONVENCIONAL;
    };
    OrigemMovimento origem = movimento;
    // A prestador declaration always wins over the situation-based origin.
    if (TipoNota.DEC_PRESTADOR.getValor().equals(liNotafiscal.getTiponotaNfs())) {
      origem = OrigemMovimento.PRESTADOR_COMPLETA;
    }
    // The movement is looked up by the emission date (date part only), the model code, cadastro,
    // contribuinte and origem. A null return would fail on the next line.
    LiMovimentoeco liMovimentoeco = movimentoService.recuperarMovimento(
        ZalletoUtils.toDateTime(tcnfSe.getInfNFSe().getDPS().getInfDPS().getDhEmi()).toLocalDate(),
        liNotafiscal.getCodModNfs(),
        liNotafiscal.getCadastroNfs(),
        liNotafiscal.getCodCntNfs(),
        origem);
    liNotafiscal.setCodMecNfs(liMovimentoeco.getLiMovimentoecoPK().getCodMec());
  }

  /**
   * Preenche os dados do prestador de serviço na nota fiscal.
   * Tenta encontrar o prestador primeiro como um mobiliário (empresa cadastrada) e, se não encontrar,
   * o busca como um contribuinte. Se o contribuinte não for encontrado, ele é criado no sistema.
   *
   * @param liNotafiscal Builder da nota fiscal a ser preenchido.
   * @param infNFSe      Objeto TCInfNFSe com os dados do prestador.
   */
  @Transactional(isolation = Isolation.READ_UNCOMMITTED, propagation = Propagation.SUPPORTS)
  public void preencherPrestador(LiNotafiscal.LiNotafiscalBuilder liNotafiscal, TCInfNFSe infNFSe) {
    // The same lookup runs twice: once up front, and again after the mobiliário is saved from the
    // note. It returns true only when a company was found and copied into the builder, with model
    // code 2.
    Supplier<Boolean> preencher = () -> {
      Optional<LiMobil> optMobil = mobiliarioService.recuperarEmpresa(infNFSe.getEmit().getCNPJ());
      if (optMobil.isPresent()) {
        LiMobil mobil = optMobil.get();
        liNotafiscal.cadastroNfs(mobil.getLiMobilPK().getCodMbl());
        liNotafiscal.codCntNfs(mobil.getCodCntMbl());
        liNotafiscal.codModNfs(2);
        liNotafiscal.tiponotaNfs(TipoNota.NOTA_CONVENCIONAL.getValor());
        liNotafiscal.exigibilidadeissNfs(mobil.getExigibilidadeissMbl());
        liNotafiscal.processoexigibilidadeNfs(mobil.getProcessoExigibilidadeMbl());
        liNotafiscal.regimeespecialtribNfs(mobil.getRegimeespecialtribMbl());
        liNotafiscal.optantesimplesNfs(mobil.getOptanteSimplesMbl());
        liNotafiscal.tipoissNfs(mobil.getTipoissMbl());
        return true;
      }
      return false;
    };

    try {
      // verificando se o prestador e uma empresa
      if (preencher.get()) {
        return;
      }

      // recuperando o parceiro (prestador)
      Optional<GrContribuintes> optCont = contribuinteService.recuperarContribuinte(
          StringUtils.defaultIfBlank(infNFSe.getEmit().getCNPJ(), infNFSe.getEmit().getCPF()));
      // A missing contribuinte is created from the emitter data, so this branch always ends with a
      // contribuinte.
      GrContribuintes cont = optCont.orElseGet(() -> contribuinteService.saveContribuinteFromNota(infNFSe.getEmit()));

      // prestador de fora do municipio: nota registrada como declaracao do prestador
      if (!codigoCidade.equals(
          StringUtils.replaceEach(infNFSe.getEmit().getEnderNac().getCMun(), new String[]{"."}, new String[]{""}))) {
        liNotafiscal.cadastroNfs(cont.getGrContribuintesPK().getCodCnt());
        liNotafiscal.codCntNfs(cont.getGrContribuintesPK().getCodCnt());
        liNotafiscal.codModNfs(5);
        liNotafiscal.tiponotaNfs(TipoNota.DEC_PRESTADOR.getValor());
        return;
      }

      // Only in-city prestadores reach here. The second lookup must then find the new company, or
      // the method throws.
      mobiliarioService.saveMobiliarioFromNota(infNFSe.getDPS().getInfDPS().getPrest(), cont);

      // verificando novamente se o prestador se tornou uma empresa
      if (preencher.get()) {
        return;
      }

      throw new ZalletoException("Não foi possível preencher o prestador");
    } catch (WebClientRequestException e) {
      throw e;
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw e;
    }
  }

  /**
   * Preenche os dados do tomador de serviço na nota fiscal.
   * Lida com tomadores do Brasil e do exterior, preenchendo os campos de endereço,
   * contato e identificação correspondentemente.
   *
   * @param liNotafiscal Builder da nota fiscal a ser preenchido.
   * @param tomador      Objeto TCInfoPessoa com os dados do tomador.
   */
  private void preencherTomador(LiNotafiscal.LiNotafiscalBuilder liNotafiscal, TCInfoPessoa tomador) {
    // A note without a tomador leaves every tomador field unset.
    if (tomador == null) {
      return;
    }
    liNotafiscal.cpfCnpjNfs(StringUtils.isNotBlank(tomador.getCNPJ()) ? tomador.getCNPJ() : tomador.getCPF())
        .nomeFantasiaNfs(tomador.getXNome())
        .nomeRazaosocialNfs(tomador.getXNome())
        .emailNfs(tomador.getEmail())
        .foneNfs(tomador.getFone())
        .inscrmNfs(tomador.getIM());

    // Without an address, only identification and contact fields are filled.
    if (tomador.getEnd() == null) {
      return;
    }
    TCEnderExt tcEnderExt = tomador.getEnd().getEndExt();
    // A foreign address marks the tomador as outside the country and resolves its country from the
    // ISO code.
    if (tcEnderExt != null) {
      if (tomador.getNIF() != null) {
        liNotafiscal.cpfCnpjNfs(tomador.getNIF());
      }
      liNotafiscal.municipioNfs(tcEnderExt.getXCidade())
          .estadoProvinciaNfs(tcEnderExt.getXEstProvReg())
          .cepNfs(tcEnderExt.getCEndPost())
          .cdPaistomadorNfs(utilService.findCodBceByIso2(tcEnderExt.getCPais()))
          .tomadorforapaisNfs("S");
    } else {
      // tomador nacional
      if (tomador.getNIF() != null) {
        // When present, the NIF replaces the CNPJ/CPF set above.
        liNotafiscal.cpfCnpjNfs(tomador.getNIF());
      }
      liNotafiscal.cepNfs(tomador.getEnd().getEndNac().getCEP())
          .cdMunicipiotomadorNfs(Objects.nonNull(tomador.getEnd().getEndNac().getCMun()) ? Integer.valueOf(tomador.getEnd().getEndNac().getCMun()) : null)
          .logradouroNfs(tomador.getEnd().getXLgr())
          .numeroNfs(StringUtils.truncate(tomador.getEnd().getNro(), 10))
          .complementoNfs(StringUtils.truncate(tomador.getEnd().getXCpl(), 60))
          .bairroNfs(tomador.getEnd().getXBairro());
      liNotafiscal.tomadorforapaisNfs("N")
          .cdPaistomadorNfs(1058); // default Brasil
    }
  }

  /**
   * Salva a informação de cancelamento de uma nota fiscal.
   * Cria um registro de cancelamento e atualiza o status da nota fiscal correspondente.
   *
   * @param chaveNota        Chave de acesso da nota a ser cancelada.
   * @param cancelamento     Objeto LiNotasubcancelada com os dados do cancelamento.
   * @param statusNfs        Novo status a ser definido para a nota fiscal.
   */
  @Transactional(isolation = Isolation.READ_UNCOMMITTED, propagation = Propagation.REQUIRED)
  public void saveCancelamento(String chaveNota, LiNotasubcancelada cancelamento, StatusNfs statusNfs) {
    // recuperando a nota que será cancelada
    Optional<LiNotafiscal> optNota = notaFiscalRepository.findNotaByChave(chaveNota);
    // An unknown key saves nothing and raises no error.
    if (optNota.isPresent()) {
      LiNotafiscal linota = optNota.get();
      // The cancellation shares the nota's codNfs, so there is one cancellation row per nota.
      cancelamento.setLiNotasubcanceladaPK(new LiNotasubcanceladaPK(1, linota.getLiNotafiscalPK().getCodNfs()));
      // The cancellation record and the status change run in the same REQUIRED transaction.
      notaCancelamentoRepository.save(cancelamento);
      linota.setStatusNfs(statusNfs.getId());
      notaFiscalRepository.save(linota);
    }
  }

  public NotaFiscalService(final LiNotafiscalItensRepository liNotafiscalItensRepository,
                           final NotaFiscalRepository notaFiscalRepository,
                           final NotaCancelamentoRepository notaCancelamentoRepository,
                           final AtividadesRepository atividadesRepository,
                           final MovimentoService movimentoService,
                           final MobiliarioService mobiliarioService,
                           final ContribuinteService contribuinteService,
                           final UtilService utilService) {
    this.liNotafiscalItensRepository = liNotafiscalItensRepository;
    this.notaFiscalRepository = notaFiscalRepository;
    this.notaCancelamentoRepository = notaCancelamentoRepository;
    this.atividadesRepository = atividadesRepository;
    this.movimentoService = movimentoService;
    this.mobiliarioService = mobiliarioService;
    this.contribuinteService = contribuinteService;
    this.utilService = utilService;
  }
}
