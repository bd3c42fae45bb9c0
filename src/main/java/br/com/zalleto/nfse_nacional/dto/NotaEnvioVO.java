/*
 * Wraps a fiscal note and its provider's registration data to derive the values used when building
 * the note's XML. These include the Simples Nacional situation, ISSQN retention type, service
 * code, provider address and the PIS/COFINS base. The provider comes from mobilDTO when it is set,
 * otherwise from contribuinteDTO, except phone and e-mail, which always come from contribuinteDTO.
 * Callers must set liNotafiscal and at least one provider through the setters before reading
 * derived values. With neither provider set, the Simples-related methods throw
 * IllegalStateException.
 */
package br.com.zalleto.nfse_nacional.dto;

import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuintesJuridicaDTO;
import br.com.zalleto.nfse_nacional.dto.sia.GrEnderecosDTO;
import br.com.zalleto.nfse_nacional.dto.sia.LiMobilDTO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.LiMobil;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;
import br.com.zalleto.nfse_nacional.model.LiServicoNbs;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.RegimeEspecialTributacao;
import br.com.zalleto.nfse_nacional.model.enums.ResponsavelRetencaoISSQN;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.StatusNfs;
import br.com.zalleto.nfse_nacional.schema.enums.RegimeApuracaoSimples;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.enums.TipoImunidadeIssqn;
import br.com.zalleto.nfse_nacional.schema.enums.TipoRetencaoISSQN;
import br.com.zalleto.nfse_nacional.schema.enums.TributacaoIssqn;
import br.com.zalleto.nfse_nacional.utils.BuildXmlUtils;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class NotaEnvioVO {

    private LiNotafiscal liNotafiscal;
    /**
     * Wherever a value could come from both, mobilDTO wins over contribuinteDTO.
     */
    private LiMobilDTO mobilDTO;
    private GrContribuinteDTO contribuinteDTO;
    private Municipio municipioCadstro;

    /**
     * With a mobil, the note counts as optante when either the mobil's own flag or its first
     * legal-entity record is "S". With only a contribuinte, its first legal-entity record alone
     * decides.
     */
    public boolean isOptanteSimples() {
        if (mobilDTO != null) {
            return "S".equals(mobilDTO.getOptanteSimplesPju())
                    || "S".equals(mobilDTO.fromFirstJuridica(GrContribuintesJuridicaDTO::getOptantesimplesPju));
        }
        if (contribuinteDTO != null) {
            return "S".equals(contribuinteDTO.fromFirstJuridica(GrContribuintesJuridicaDTO::getOptantesimplesPju));
        }
        throw new IllegalStateException("Nenhum prestador para a nota!");
    }

    /**
     * Only an optante whose special regime is MEI or MEEPP gets an optante situation. An optante
     * with a null or different regime falls to NAO_OPTANTE. contribuinteDTO is non-null on the
     * fallback branch because isOptanteSimples has already thrown if both providers were missing.
     */
    public SituacaoSimplesNacional optanteSimples() {
        if (isOptanteSimples()) {
            var regimeespecialtribPju = mobilDTO != null
                    ? mobilDTO.fromFirstJuridica(GrContribuintesJuridicaDTO::getRegimeespecialtribPju)
                    : contribuinteDTO.fromFirstJuridica(GrContribuintesJuridicaDTO::getRegimeespecialtribPju);
            var regimeEspecialTributacao = regimeespecialtribPju == null
                    ? null : RegimeEspecialTributacao.of(regimeespecialtribPju.shortValue());
            if (regimeEspecialTributacao == RegimeEspecialTributacao.MEI) {
                return SituacaoSimplesNacional.OPTANTE_MEI;
            }
            if (regimeEspecialTributacao == RegimeEspecialTributacao.MEEPP) {
                return SituacaoSimplesNacional.OPTANTE_MEEPP;
            }
        }
        return SituacaoSimplesNacional.NAO_OPTANTE;
    }

    /**
     * Retention needs both the SIM flag and a responsible party of TOMADOR or INTERMEDIARIO. SIM
     * with any other responsible party is reported as NAO_RETIDO.
     */
    public TipoRetencaoISSQN tipoRetencaoISSQN() {
        if (liNotafiscal.getImpostoretidoNfs() == SimNao.SIM) {
            if (liNotafiscal.getResponsavelretencaoNfs() == ResponsavelRetencaoISSQN.TOMADOR) {
                return TipoRetencaoISSQN.RETIDO_TOMADOR;
            } else if (liNotafiscal.getResponsavelretencaoNfs() == ResponsavelRetencaoISSQN.INTERMEDIARIO) {
                return TipoRetencaoISSQN.RETIDO_INTERMEDIARIO;
            }
        }
        return TipoRetencaoISSQN.NAO_RETIDO;
    }

    /**
     * This value, the discounts and the deductions are all read from the note's service item,
     * which must be present.
     */
    public double valorServico() {
        return liNotafiscal.getItemServico().getValorNfi();
    }

    public double aliquota() {
        return liNotafiscal.getAliquotaNfs();
    }

    public double descontoCondicional() {
        return liNotafiscal.getItemServico().getDesccondicionalNfi();
    }

    public double descontoIncondicional() {
        return liNotafiscal.getItemServico().getDescincondicionalNfi();
    }

    public double deducoes() {
        return liNotafiscal.getItemServico().getDeducaobaseNfi();
    }

    /**
     * After stripping, codes longer than five characters are taken as already complete. A short
     * form with two digits, a dot and two digits is expanded: "14.01" drops the dot and gets "01"
     * appended, giving "140101". Anything else, such as "1.5", is rejected.
     */
    public String getCodigoTributacao() {
        var codigo = BuildXmlUtils.strip(liNotafiscal.getCodleiLc116Nfs());
        if (codigo.length() > 5) {// código já no formato completo
            return codigo;
        }
        if (Pattern.matches("\\d{2}\\.\\d{2}", codigo)) {
            return codigo.replace(".", "").concat("01");
        }
        throw new ZalletoException("Código de tributação inválido: " + codigo);
    }

    /**
     * A blank description, whether null, empty or whitespace, falls back to the note's activity
     * description, which must then exist.
     */
    public String getDescricaoTributacao() {
        String descricao = liNotafiscal.getDescatvLc116Nfs();
        if ( StringUtils.isBlank(descricao) ){
            descricao = liNotafiscal.getLiAtividades().getDescricaoAti();
        }
        return descricao;
    }

    /**
     * Both NBS getters return null when the note has no NBS service.
     */
    public String getCodigoNBS() {
        var servicoNbs = liNotafiscal.getLiServicoNbs();
        return servicoNbs == null ? null : servicoNbs.getCodSnb();
    }

    public String getDescricaoNBS() {
        var liServicoNbs = liNotafiscal.getLiServicoNbs();
        return liServicoNbs == null ? null : liServicoNbs.getDescricaoSnb();
    }

    public String getDescricaoServico() {
        return liNotafiscal.getItemServico().getDescricaoNfi();
    }

    public String getCepCadastro() {
        // As in the other address getters, the contribuinte is read when there is no mobil.
        // Non-digits are removed, so "14800-000" becomes "14800000".
        return (mobilDTO != null ? mobilDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getCepEnd)
                : contribuinteDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getCepEnd))
                .replaceAll("\\D", "");
    }

    /**
     * Address getters share one rule: the first registration address of the mobil when present,
     * otherwise of the contribuinte.
     */
    public Integer getCodCidCadastro() {
        if (mobilDTO != null) {
            return mobilDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getCodCidEnd);
        }
        return contribuinteDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getCodCidEnd);
    }

    public String getLogradouroCadastro() {
        if (mobilDTO != null) {
            return mobilDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getLograEnd);
        }
        return contribuinteDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getLograEnd);
    }

    public String getNroEndCadastro() {
        if (mobilDTO != null) {
            return mobilDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getNumeroEnd);
        }
        return contribuinteDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getNumeroEnd);
    }

    public String getComplEndCadastro() {
        if (mobilDTO != null) {
            return mobilDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getCompleEnd);
        }
        return contribuinteDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getCompleEnd);
    }

    public String getBairroCadastro() {
        if (mobilDTO != null) {
            return mobilDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getBairroEnd);
        }
        return contribuinteDTO.fromFirstEnderecoCadastro(GrEnderecosDTO::getBairroEnd);
    }

    /**
     * The telephone is preferred, and the cell phone is used only when the telephone is null; an
     * empty telephone string is still returned.
     */
    public String getFoneCadastro() {
        if (contribuinteDTO.getTelefoneCnt() != null) {
            return contribuinteDTO.getTelefoneCnt();
        }
        return contribuinteDTO.getCelularCnt();
    }

    public String getEmailCadastro() {
        return contribuinteDTO.getEmailCnt();
    }

    /**
     * Read from the first legal-entity record of the chosen provider.
     */
    public String getInscricaoMunicipalCadastro() {
        if (mobilDTO != null) {
            return mobilDTO.fromFirstJuridica(GrContribuintesJuridicaDTO::getInscrmunPju);
        }
        return contribuinteDTO.fromFirstJuridica(GrContribuintesJuridicaDTO::getInscrmunPju);
    }

    /**
     * Date and time are stored separately and joined here, so both must be non-null.
     */
    public LocalDateTime getDataHoraEmissao() {
        return liNotafiscal.getDataemissaoNfs().atTime(liNotafiscal.getHoraemissaoNfs());
    }

    /**
     * Null or zero values are ignored; either tax being positive is enough.
     */
    public boolean isPisCofins() {
        return (liNotafiscal.getValorpisNfs() != null && liNotafiscal.getValorpisNfs() > 0)
                || (liNotafiscal.getValorcofinsNfs() != null && liNotafiscal.getValorcofinsNfs() > 0);
    }

    /**
     * A base counts only when its tax value is positive. When both count, the bases must match:
     * PIS base 1000 and COFINS base 1000 give 1000, while 1000 and 900 throw. With neither
     * counting, the result is 0.
     */
    public double getBCPisCofins() {
        var bcPis = liNotafiscal.getBasecalculopisNfs() != null && liNotafiscal.getValorpisNfs() != null
                && liNotafiscal.getValorpisNfs() > 0;
        var bcCofins = liNotafiscal.getBasecalculocofinsNfs() != null && liNotafiscal.getValorcofinsNfs() != null
                && liNotafiscal.getValorcofinsNfs() > 0;
        if (bcPis && bcCofins) {
            if (!liNotafiscal.getBasecalculopisNfs().equals(liNotafiscal.getBasecalculocofinsNfs())) {
                throw new ZalletoException("Valor da base de cálculo PIS e COFINS não pode ser diferente!");
            }
            return liNotafiscal.getBasecalculopisNfs();
        }

        if (bcPis) {
            return liNotafiscal.getBasecalculopisNfs();
        }
        if (bcCofins) {
            return liNotafiscal.getBasecalculocofinsNfs();
        }
        return 0D;
    }

    /**
     * The switch covers every exigibility constant, so the exigibility must be non-null. Four of
     * them, including ISENCAO, map to a taxable operation.
     */
    public TributacaoIssqn getTribIssqnNfn() {
        return switch (liNotafiscal.getExigibilidadeissPreNfs()) {
            case EXIGIVEL, EXIBILIDADESUSPENSADJ, EXIBILIDADESUSPENSAPA, ISENCAO -> TributacaoIssqn.OPERACAO_TRIBUTAVEL;
            case EXPORTACAO -> TributacaoIssqn.EXPORTACAO_DE_SERVICO;
            case NAOINCIDENCIA -> TributacaoIssqn.NAO_INCIDENCIA;
            case IMUNIDADE -> TributacaoIssqn.IMUNIDADE;
        };
    }

    /**
     * No immunity type is derived; every note reports TIPO_NAO_INFORMADO.
     */
    public TipoImunidadeIssqn getTpImunidadeNfn() {
        return TipoImunidadeIssqn.TIPO_NAO_INFORMADO;
    }

    /**
     * A sublimit flag of "N" or null gives federal and municipal Simples, and "S" gives municipal
     * own regime. Non-optantes and any other flag value give null.
     */
    public RegimeApuracaoSimples getRegimeApuracaoSimples() {
        if (isOptanteSimples() && ("N".equals(liNotafiscal.getAtingiusublimiteNfs()) || liNotafiscal.getAtingiusublimiteNfs() == null)) {
            return RegimeApuracaoSimples.FED_E_MUN_SIMPLES;
        }
        if (isOptanteSimples() && Objects.equals("S", liNotafiscal.getAtingiusublimiteNfs())) {
            return RegimeApuracaoSimples.FED_SIMPLES_MUN_PROPRIO;
        }
        return null;
    }

    /**
     * Placeholders (groups with fixed values) are accepted only for a note that is not NORMAL,
     * that is, one sent only so that its cancellation or substitution can be registered next.
     */
    public boolean canSendPlaceholders() {
        return liNotafiscal.getStatusNfs() != StatusNfs.NORMAL;
    }

    /**
     * True when the work site has no code, registration or address (CEP, postal code or street).
     */
    public boolean isObraEmpty() {
        final var nacional = liNotafiscal.getNotaNacional();
        // A note without national data counts as having no work site.
        return nacional == null || (StringUtils.isAllBlank(nacional.getCodigoObraNfn(), nacional.getInscObraNfn(),
                nacional.getCepObraNfn(), nacional.getCpostextObraNfn(), nacional.getLograObraNfn()));
    }

    /**
     * The contribuinte of the note's economic movement.
     */
    public GrContribuintes getGrContribuintes() {
        return liNotafiscal.getLiMovimentoeco().getGrContribuintes();
    }

    /**
     * The mobiliário of the note's economic movement, only when the note has a company (mobilDTO).
     */
    public LiMobil getLiMobil() {
        return mobilDTO == null ? null : liNotafiscal.getLiMovimentoeco().getLiMobil();
    }

    public LiNotafiscal getLiNotafiscal() {
        return liNotafiscal;
    }

    public LiMobilDTO getMobilDTO() {
        return mobilDTO;
    }

    public GrContribuinteDTO getContribuinteDTO() {
        return contribuinteDTO;
    }

    public Municipio getMunicipioCadstro() {
        return municipioCadstro;
    }

    public void setLiNotafiscal(LiNotafiscal liNotafiscal) {
        this.liNotafiscal = liNotafiscal;
    }

    public void setMobilDTO(LiMobilDTO mobilDTO) {
        this.mobilDTO = mobilDTO;
    }

    public void setContribuinteDTO(GrContribuinteDTO contribuinteDTO) {
        this.contribuinteDTO = contribuinteDTO;
    }

    public void setMunicipioCadstro(Municipio municipioCadstro) {
        this.municipioCadstro = municipioCadstro;
    }

}
