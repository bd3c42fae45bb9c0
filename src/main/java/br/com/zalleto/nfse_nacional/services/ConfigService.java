/*
 * Spring service that, at startup, makes sure the stored LiConfig has a codserienfenacCnf that is
 * set and differs from codserienfeCnf and codserienfeaCnf. When it does not, a new code is
 * registered and merged. It then copies that code and codespecienfeCnf into static Configuracoes
 * values for the rest of the program.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.model.LiConfig;
import br.com.zalleto.nfse_nacional.model.enums.Configuracoes;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.services.data.LiConfigService;

import jakarta.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ConfigService {

    private static final Logger log = LoggerFactory.getLogger(ConfigService.class);

    private final LiConfigService liConfigService;

    /**
     * This runs once after injection. Code reading Configuracoes.SERIE_NFSE_NACIONAL or
     * ESPECIE_NFSE only sees the stored values after it completes.
     */
    @PostConstruct
    public void init() {
        LiConfig liConfig = findConfiguracao();
        // The null test comes first so the equals calls below never run on null. For example, if
        // both codserienfenacCnf and codserienfeCnf are 5, a new code replaces 5.
        if (liConfig.getCodserienfenacCnf() == null) {
            salvarSerieNacionalPadrao(liConfig);
        } else if (liConfig.getCodserienfenacCnf().equals(liConfig.getCodserienfeCnf())
                || liConfig.getCodserienfenacCnf().equals(liConfig.getCodserienfeaCnf())) {
            log.warn("Não é permitido usar a mesma série das notas convencionais ou avulsas para a nota nacional! Cadastrando nova...");
            salvarSerieNacionalPadrao(liConfig);
        }
        // This is read after any replacement, so it publishes the newly registered code.
        Configuracoes.SERIE_NFSE_NACIONAL.valor = liConfig.getCodserienfenacCnf();
        Configuracoes.ESPECIE_NFSE.valor = liConfig.getCodespecienfeCnf();
    }

    private void salvarSerieNacionalPadrao(LiConfig liConfig) {
        // Registration comes before setting and merging, so the persisted config points at the
        // code just created.
        Integer codigoSerieNacional = liConfigService.cadastrarSerieNacional();
        liConfig.setCodserienfenacCnf(codigoSerieNacional);
        liConfigService.merge(liConfig);
    }

    public LiConfig findConfiguracao() {
        return liConfigService.find();
    }

    public boolean isGerarCadastroAutomaticoMobiliario() {
        // The enum is compared by identity, so a null getCampo04 yields false.
        return findConfiguracao().getCampo04() == SimNao.SIM;
    }

    public ConfigService(final LiConfigService liConfigService) {
        this.liConfigService = liConfigService;
    }

}
