/*
 * Converts between the national NFS-e schema codes and the application's own tax enums, without
 * keeping any state. The overload pairs for the v100 and v101 schema classes share identical
 * logic. They read a received NFS-e to derive the provider's special tax regime and the ISS
 * exigibility. regimeNossoParaNacional maps in the opposite direction, and parseTipoEmitente picks
 * the DPS issuer type from a stored invoice. Each method either returns an enum constant or
 * throws.
 */
package br.com.zalleto.nfse_nacional.utils;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.enums.ExigibilidadeISS;
import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeEspecialTributacaoNacional;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.TipoEmitenteDPS;
import br.com.zalleto.nfse_nacional.schema.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCExigSuspensa;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfNFSe;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCRegTrib;

public final class NFSeUtil {

  /**
   * The private constructor keeps this static-only class from being instantiated.
   */
  private NFSeUtil() {
  }

  /**
   * Reads regTrib through DPS, infDPS and prest, so a null at any step of that chain throws
   * NullPointerException. Simples Nacional status is checked first and takes precedence over
   * regEspTrib: an opSimpNac of OPTANTE_MEI returns MEI even when regEspTrib says COOPERATIVA.
   */
  public static RegimeEspecialTributacao regimeNacionalParaNosso(TCInfNFSe infNFSe) {
    TCRegTrib regTrib = infNFSe.getDPS().getInfDPS().getPrest().getRegTrib();
    SituacaoSimplesNacional situacaoSimples = SituacaoSimplesNacional.of(regTrib.getOpSimpNac());
    if (situacaoSimples == SituacaoSimplesNacional.OPTANTE_MEI) {
      return RegimeEspecialTributacao.MEI;
    } else if (situacaoSimples == SituacaoSimplesNacional.OPTANTE_MEEPP) {
      return RegimeEspecialTributacao.MEEPP;
    }

    // Any special-regime code outside the four listed cases, NENHUM included, falls through to
    // NAOPOSSUI.
    return switch (RegimeEspecialTributacaoNacional.of(regTrib.getRegEspTrib())) {
      case COOPERATIVA ->
        RegimeEspecialTributacao.COOPERATIVA;
      case ESTIMATIVA ->
        RegimeEspecialTributacao.ESTIMATIVA;
      case MICROEMPRESA_MUNICIPAL ->
        RegimeEspecialTributacao.MICROEMPRESAMUNICIPAL;
      case SOCIEDADE_PROFISSIONAIS ->
        RegimeEspecialTributacao.SOCIEDADEPROFISSIONAIS;
      default ->
        RegimeEspecialTributacao.NAOPOSSUI;
    };
  }

  /**
   * Same mapping as the v100 overload but over the v101 schema classes; the two bodies are
   * identical, so an edit belongs in both.
   */
  public static RegimeEspecialTributacao regimeNacionalParaNosso(br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfNFSe infNFSe) {
    br.com.zalleto.nfse_nacional.schema.v101.nfse.TCRegTrib regTrib = infNFSe.getDPS().getInfDPS().getPrest().getRegTrib();
    SituacaoSimplesNacional situacaoSimples = SituacaoSimplesNacional.of(regTrib.getOpSimpNac());
    if (situacaoSimples == SituacaoSimplesNacional.OPTANTE_MEI) {
      return RegimeEspecialTributacao.MEI;
    } else if (situacaoSimples == SituacaoSimplesNacional.OPTANTE_MEEPP) {
      return RegimeEspecialTributacao.MEEPP;
    }

    return switch (RegimeEspecialTributacaoNacional.of(regTrib.getRegEspTrib())) {
      case COOPERATIVA ->
        RegimeEspecialTributacao.COOPERATIVA;
      case ESTIMATIVA ->
        RegimeEspecialTributacao.ESTIMATIVA;
      case MICROEMPRESA_MUNICIPAL ->
        RegimeEspecialTributacao.MICROEMPRESAMUNICIPAL;
      case SOCIEDADE_PROFISSIONAIS ->
        RegimeEspecialTributacao.SOCIEDADEPROFISSIONAIS;
      default ->
        RegimeEspecialTributacao.NAOPOSSUI;
    };
  }

  /**
   * A present suspension element decides the result whatever tribIssqn holds. A null tpSusp makes
   * the string switch throw NullPointerException, and any code other than "1" or "2" raises
   * ZalletoException.
   */
  public static ExigibilidadeISS parseExigibilidade(TributacaoIssqn tribIssqn, TCExigSuspensa exigSuspensa) {
    if (exigSuspensa != null) {
      return switch (exigSuspensa.getTpSusp()) {
        case "1" ->
          ExigibilidadeISS.EXIBILIDADESUSPENSADJ;

        case "2" ->
          ExigibilidadeISS.EXIBILIDADESUSPENSAPA;

        default ->
          throw new ZalletoException("Valor inesperado do tipo de suspensão da exigibilidade: " + exigSuspensa.getTpSusp());
      };
    }

    // There is no default, so this switch compiles only because these four cases cover every
    // TributacaoIssqn constant. A new constant in that enum must be mapped here, and a null
    // tribIssqn throws NullPointerException.
    return switch (tribIssqn) {
      case OPERACAO_TRIBUTAVEL ->
        ExigibilidadeISS.EXIGIVEL;

      case IMUNIDADE ->
        ExigibilidadeISS.IMUNIDADE;

      case EXPORTACAO_DE_SERVICO ->
        ExigibilidadeISS.EXPORTACAO;

      case NAO_INCIDENCIA ->
        ExigibilidadeISS.NAOINCIDENCIA;
    };
  }

  /**
   * v101 counterpart of the method above, with the same suspension precedence and the same
   * exceptions.
   */
  public static ExigibilidadeISS parseExigibilidade(TributacaoIssqn tribIssqn, br.com.zalleto.nfse_nacional.schema.v101.nfse.TCExigSuspensa exigSuspensa) {
    if (exigSuspensa != null) {
      return switch (exigSuspensa.getTpSusp()) {
        case "1" ->
          ExigibilidadeISS.EXIBILIDADESUSPENSADJ;

        case "2" ->
          ExigibilidadeISS.EXIBILIDADESUSPENSAPA;

        default ->
          throw new ZalletoException("Valor inesperado do tipo de suspensão da exigibilidade: " + exigSuspensa.getTpSusp());
      };
    }

    return switch (tribIssqn) {
      case OPERACAO_TRIBUTAVEL ->
        ExigibilidadeISS.EXIGIVEL;

      case IMUNIDADE ->
        ExigibilidadeISS.IMUNIDADE;

      case EXPORTACAO_DE_SERVICO ->
        ExigibilidadeISS.EXPORTACAO;

      case NAO_INCIDENCIA ->
        ExigibilidadeISS.NAOINCIDENCIA;
    };
  }

  /**
   * Only the four special regimes map across; MEI, MEEPP, NAOPOSSUI and any other value become
   * NENHUM. A round trip therefore loses information: MEI becomes NENHUM here, and then NAOPOSSUI
   * when read back unless opSimpNac marks the provider as MEI.
   */
  public static RegimeEspecialTributacaoNacional regimeNossoParaNacional(RegimeEspecialTributacao reg) {
    return switch (reg) {
      case MICROEMPRESAMUNICIPAL ->
        RegimeEspecialTributacaoNacional.MICROEMPRESA_MUNICIPAL;

      case ESTIMATIVA ->
        RegimeEspecialTributacaoNacional.ESTIMATIVA;

      case SOCIEDADEPROFISSIONAIS ->
        RegimeEspecialTributacaoNacional.SOCIEDADE_PROFISSIONAIS;

      case COOPERATIVA ->
        RegimeEspecialTributacaoNacional.COOPERATIVA;

      default ->
        RegimeEspecialTributacaoNacional.NENHUM;
    };
  }

  /**
   * NOTA_CONVENCIONAL, NOTA_AVULSA and DEC_PRESTADOR all map to PRESTADOR. Only DEC_TOMADOR looks
   * at who is responsible for withholding, and every other note type throws
   * IllegalArgumentException.
   */
  public static TipoEmitenteDPS parseTipoEmitente(LiNotafiscal nota) {
    return switch (nota.getTiponotaNfs()) {
      case NOTA_CONVENCIONAL, NOTA_AVULSA, DEC_PRESTADOR ->
        TipoEmitenteDPS.PRESTADOR;
      // This inner switch has no default, so TOMADOR and INTERMEDIARIO must cover every constant
      // of that enum; a null responsible party throws NullPointerException.
      case DEC_TOMADOR -> switch (nota.getResponsavelretencaoNfs()) {
        case TOMADOR ->
          TipoEmitenteDPS.TOMADOR;
        case INTERMEDIARIO ->
          TipoEmitenteDPS.INTERMEDIARIO;
      };
      default ->
        throw new IllegalArgumentException("Impossível deduzir tipo emitente do tipo da nota");
    };
  }
}
