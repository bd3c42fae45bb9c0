/*
 * Returns the LiMovimentoeco of a contributor for a month, module and origin, creating and
 * persisting one when the data service finds none. The cached entry point splits the YearMonth
 * into year and month and looks up with the NORMAL bookkeeping type; if nothing is found, it
 * builds a new record closed at the current time. Lookup and creation run under both the instance
 * monitor and a ReentrantLock, so concurrent callers of this method cannot each find nothing and
 * create their own record.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.LiMovimentoeco;
import br.com.zalleto.nfse_nacional.model.enums.OrigemMovimento;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.TipoEscrituracaoMovimento;
import br.com.zalleto.nfse_nacional.services.data.LiMovimentoecoService;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class MovimentoService {

    private static final Logger log = LoggerFactory.getLogger(MovimentoService.class);
    private final LiMovimentoecoService liMovimentoecoService;
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Spring keys the cache on all five arguments, codMbl and origem included, so a later call
     * with equal arguments returns the stored record without running the body. A call that throws
     * caches nothing.
     */
    @Cacheable(cacheNames = "movimento-eco")
    public synchronized LiMovimentoeco recuperarMovimento(
            YearMonth competencia,
            int modulo,
            GrContribuintes contribuinte,
            Integer codMbl,
            OrigemMovimento origem
    ) {
        final int ano = competencia.getYear();
        final int mes = competencia.getMonthValue();

        lock.lock();
        try {
            // Any failure in lookup or persistence, including one inside gerarNovoMovimento, is
            // wrapped in ZalletoException.
            return recuperarMovimento(modulo, mes, ano, origem, TipoEscrituracaoMovimento.NORMAL, contribuinte)
                    .orElseGet(() -> {
                        log.trace("Movimento não encontrado, gerando novo...");
                        return gerarNovoMovimento(modulo, contribuinte, codMbl, ano, mes, origem, TipoEscrituracaoMovimento.NORMAL);
                    });
        } catch (Exception e) {
            throw new ZalletoException("Falha na recuperação de movimento", e);
        } finally {
            lock.unlock();
        }
    }

    public LiMovimentoeco gerarNovoMovimento(
            int codMod,
            GrContribuintes contribuinte,
            Integer codMbl,
            int ano, int mes,
            OrigemMovimento origem,
            TipoEscrituracaoMovimento tipoEscritura
    ) {
        // New records are created already closed, stamped with the current time and the fixed
        // login "nfse.nacional".
        LiMovimentoeco liMovimentoeco = LiMovimentoeco.builder()
                .anoMec(ano)
                .codMblMec(codMbl)
                .grContribuintes(contribuinte)
                .codModMec(codMod)
                .datafechadoMec(LocalDateTime.now())
                .fechadoMec(SimNao.SIM)
                .mesMec(mes)
                .origemMec(origem)
                .loginIncMec("nfse.nacional")
                .tipoescrituraMec(tipoEscritura)
                .build();
        return liMovimentoecoService.persist(liMovimentoeco);
    }

    /**
     * codMbl is not a search criterion, so a record found for the month is returned whatever its
     * mobil code.
     */
    public Optional<LiMovimentoeco> recuperarMovimento(
            int modulo,
            int mes,
            int ano,
            OrigemMovimento origem,
            TipoEscrituracaoMovimento tipoEscritura,
            GrContribuintes contribuinte
    ) {
        return liMovimentoecoService.recuperarMovimento(
                modulo,
                mes,
                ano,
                origem,
                tipoEscritura,
                contribuinte
        );
    }

    public MovimentoService(final LiMovimentoecoService liMovimentoecoService) {
        this.liMovimentoecoService = liMovimentoecoService;
    }
}
