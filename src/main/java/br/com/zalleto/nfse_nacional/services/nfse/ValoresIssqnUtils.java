package br.com.zalleto.nfse_nacional.services.nfse;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Harmoniza os valores do ISSQN enviados ao ambiente nacional de emissão de NFS-e
 * com as validações E1289 (produto base x alíquota) e E1530 (base do IBS/CBS).
 */
public final class ValoresIssqnUtils
{

    private static final Logger log = LoggerFactory.getLogger(ValoresIssqnUtils.class);

    private static final int CASAS_DECIMAIS = 2;

    /**
     * HALF_EVEN sends a tie to the even neighbour, so 2.345 becomes 2.34 and 2.355 becomes 2.36.
     * The base, the rate and their product all use the same rounding.
     */
    private static final RoundingMode ARREDONDAMENTO = RoundingMode.HALF_EVEN;

    // Divergência desprezível, tolerada sem alerta (arredondamento de apuração
    // vs. produto base x aliquota)
    private static final BigDecimal DIVERGENCIA_TOLERADA = new BigDecimal("0.01");

    private ValoresIssqnUtils()
    {
        // utilitária
    }

    /**
     * Base de cálculo nas 2 casas, exatamente como ela será enviada no {@code vBC}.
     */
    public static BigDecimal baseCalculoAplicada(BigDecimal baseCalculo)
    {
        // The base must not be null. The result always has scale 2, so 150 becomes 150.00.
        return baseCalculo.setScale(CASAS_DECIMAIS, ARREDONDAMENTO);
    }

    /**
     * Alíquota nas 2 casas, exatamente como ela será enviada no {@code pAliqAplic}.
     */
    public static BigDecimal aliquotaAplicada(double aliquotaNota)
    {
        // valueOf goes through the double's shortest decimal text, so 2.005 is read as 2.005 and
        // rounds to 2.00 (the even neighbour), not to 2.01.
        return BigDecimal.valueOf(aliquotaNota).setScale(CASAS_DECIMAIS, ARREDONDAMENTO);
    }

    /**
     * ISSQN a ser enviado no {@code vISSQN}: o apurado gravado na nota sempre que houver,
     * mesmo divergindo do produto base x alíquota, por ser o valor descontado da base do
     * IBS/CBS (E1530); a divergência é registrada em aviso.
     *
     * <p>Sem valor apurado, o prestador não optante do Simples envia o ISS gravado na nota;
     * o optante envia o produto base x alíquota quando ele diverge do ISS gravado, para
     * atender à validação E1289.</p>
     */
    public static BigDecimal issqnParaEnvio(NotaEnvioVO nota, BigDecimal baseCalculo, BigDecimal aliquotaAplicada)
    {
        Double valorApuracaoIss = nota.getLiNotafiscal().getValorApuracaoIssNfs();
        if (valorApuracaoIss != null) {
            BigDecimal issqnApurado = BigDecimal.valueOf(valorApuracaoIss).setScale(CASAS_DECIMAIS, ARREDONDAMENTO);
            BigDecimal issqnCoerente = produtoBaseAliquota(baseCalculo, aliquotaAplicada);
            // A gap of exactly 0.01 passes silently; only a larger gap logs a warning. The
            // recorded value is sent in either case.
            if (issqnApurado.subtract(issqnCoerente).abs().compareTo(DIVERGENCIA_TOLERADA) > 0) {
                log.warn("Nota {} (código {}): ISS apurado de {} gravado na nota diverge do produto vBC {} x pAliqAplic {} = {}. "
                        + "Enviando o apurado no vISSQN, por ser o valor descontado da base do IBS/CBS (E1530); "
                        + "a nota pode ser rejeitada pela validação E1289 do ambiente nacional.",
                        nota.getLiNotafiscal().getNrnotaNfs(), nota.getLiNotafiscal().getPk().getCodNfs(),
                        issqnApurado.toPlainString(), baseCalculo.toPlainString(), aliquotaAplicada.toPlainString(),
                        issqnCoerente.toPlainString());
            }
            return issqnApurado;
        }

        // This value is not rescaled to 2 places. The compareTo below ignores scale, so 5.0 and
        // 5.00 count as equal.
        BigDecimal issqnNota = BigDecimal.valueOf(nota.getLiNotafiscal().getValorissNfs());
        if (nota.optanteSimples() == SituacaoSimplesNacional.NAO_OPTANTE) {
            return issqnNota;
        }
        BigDecimal issqnCoerente = produtoBaseAliquota(baseCalculo, aliquotaAplicada);
        if (issqnCoerente.compareTo(issqnNota) == 0) {
            return issqnNota;
        }
        log.warn("Nota {} (código {}): prestador optante do Simples com alíquota de {} na nota. Enviando pAliqAplic {} e "
                + "vISSQN {} (vBC {}), no lugar do ISS de {} gravado na nota, para atender à validação E1289 do ambiente nacional.",
                nota.getLiNotafiscal().getNrnotaNfs(), nota.getLiNotafiscal().getPk().getCodNfs(), nota.aliquota(),
                aliquotaAplicada.toPlainString(), issqnCoerente.toPlainString(), baseCalculo.toPlainString(),
                issqnNota.toPlainString());
        return issqnCoerente;
    }

    private static BigDecimal produtoBaseAliquota(BigDecimal baseCalculo, BigDecimal aliquotaAplicada)
    {
        // The rate is a percentage. For example, 333.33 x 2.00 / 100 = 6.6666, which rounds to
        // 6.67.
        return baseCalculo.multiply(aliquotaAplicada).divide(Constants.ONE_HUNDRED, CASAS_DECIMAIS, ARREDONDAMENTO);
    }

}
