/*
 * Finds or registers the taxpayer behind an NFS-e document, with parallel overloads for the v100
 * and v101 schema types. A sync call takes the emitter's CNPJ, or its CPF when the CNPJ is blank,
 * and looks it up in the local store. Only on a miss does it build a registration DTO from the
 * provider and emitter data, post it through the SIA API client, and reread the stored record by
 * the document the API returns. Both sync overloads are synchronized on this service instance, so
 * concurrent syncs run one at a time and cannot both miss the lookup and register the same
 * document twice through this instance. The save methods are public and not synchronized, so
 * calling them directly skips that guard.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.ApiSiaClient;
import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuinteDTO;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuintesContato;
import br.com.zalleto.nfse_nacional.dto.sia.GrContribuintesJuridicaDTO;
import br.com.zalleto.nfse_nacional.dto.sia.GrEnderecosDTO;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.GrCidade;
import br.com.zalleto.nfse_nacional.model.GrContribuintes;
import br.com.zalleto.nfse_nacional.model.enums.SimNao;
import br.com.zalleto.nfse_nacional.model.enums.TipoContato;
import br.com.zalleto.nfse_nacional.model.enums.TipoContribuinte;
import br.com.zalleto.nfse_nacional.schema.enums.SituacaoSimplesNacional;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderExt;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderNac;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCEnderecoEmitente;
import br.com.zalleto.nfse_nacional.schema.v100.nfse.TCInfoPrestador;
import br.com.zalleto.nfse_nacional.services.data.GrContribuintesService;
import br.com.zalleto.nfse_nacional.utils.ZalletoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ContribuinteService {

    private static final Logger log = LoggerFactory.getLogger(ContribuinteService.class);

    private final ApiSiaClient apiSiaClient;
    private final GrContribuintesService grContribuintesService;
    private final UtilService utilService;

    public ContribuinteService(@Qualifier("decorated") ApiSiaClient apiSiaClient,
                               GrContribuintesService grContribuintesService,
                               UtilService utilService) {

        this.apiSiaClient = apiSiaClient;
        this.grContribuintesService = grContribuintesService;
        this.utilService = utilService;
    }

    /**
     * The document is passed through as given, with no trimming or case change. When several
     * records share it, the first element of the list returned by grContribuintesService wins, so
     * the result depends on that service's ordering.
     */
    public Optional<GrContribuintes> recuperarContribuinte(String documento) {
        List<GrContribuintes> contribuintes = grContribuintesService.recuperarContribuintes(documento);
        if (contribuintes.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(contribuintes.getFirst());
    }

    /**
     * Lookup-or-create for v100 notes. The lookup key comes from the emitter, while the save step
     * also reads the provider to decide where address and contact data come from.
     */
    public synchronized GrContribuintes syncContribuinte(TCInfoPrestador tcPrestador, TCEmitente tcEmitente) {

        // A null, empty or whitespace CNPJ falls back to the CPF. For example, CNPJ "  " and CPF
        // "12345678901" gives "12345678901". This key is not trimmed, unlike the copies used for
        // comparison in the save methods.
        final String cpfCnpj = StringUtils.defaultIfBlank(tcEmitente.getCNPJ(), tcEmitente.getCPF());
        log.trace("Sync contribuinte {}", cpfCnpj);

        // orElseGet calls the save only when the lookup is empty. orElse would evaluate its
        // argument eagerly and register the taxpayer on every call.
        return recuperarContribuinte(cpfCnpj)
                .orElseGet(() -> {
                    log.trace("Contribuinte {} not found, saving", cpfCnpj);
                    return saveContribuinteFromNota(tcEmitente, tcPrestador);
                });
    }

    /**
     * Same flow as the v100 overload but for v101 types. It shares this instance's lock, so syncs
     * of either version never run at the same time.
     */
    public synchronized GrContribuintes syncContribuinte(br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador tcPrestador, br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEmitente tcEmitente) {

        final String cpfCnpj = StringUtils.defaultIfBlank(tcEmitente.getCNPJ(), tcEmitente.getCPF());
        log.trace("Sync contribuinte {}", cpfCnpj);

        return recuperarContribuinte(cpfCnpj)
                .orElseGet(() -> {
                    log.trace("Contribuinte {} not found, saving", cpfCnpj);
                    return saveContribuinteFromNota(tcEmitente, tcPrestador);
                });
    }

    /**
     * Throws ZalletoException when no address can be derived, when the API returns no body, or
     * when the saved record cannot be reread.
     */
    public GrContribuintes saveContribuinteFromNota(TCEmitente tcEmitente, TCInfoPrestador tcPrestador) {

        // These trimmed, upper-cased copies are used only for the provider-versus-emitter
        // comparison and for logging. The DTO below sends the untrimmed emitter value.
        final String cpfCpnj = StringUtils.defaultIfBlank(tcPrestador.getCNPJ(), tcPrestador.getCPF()).trim().toUpperCase();
        final String cpfCpnjEmit = StringUtils.defaultIfBlank(tcEmitente.getCNPJ(), tcEmitente.getCPF()).trim().toUpperCase();

        // Whichever branch runs below fills these address fields. Any field left null, such as
        // cidade and uf when no city matches, is sent to the API as null.
        Integer cidade = null;
        String uf = null;
        String logradouro = null;
        String complemento = null;
        String numero = null;
        String bairro = null;
        Integer pais = null;
        String cep = null;

        // The two documents match after normalization. For example, provider "12345678000199 " and
        // emitter "12345678000199" count as the same party, which enables the emitter fallbacks
        // below.
        boolean isPrestadorEmitente = Objects.equals(cpfCpnj, cpfCpnjEmit);

        // Address precedence: the provider's own address first. Next comes the emitter's national
        // address, but only when the provider is the emitter. Otherwise the method throws.
        if (tcPrestador.getEnd() != null) {

            logradouro = tcPrestador.getEnd().getXLgr();
            complemento = tcPrestador.getEnd().getXCpl();
            numero = tcPrestador.getEnd().getNro();
            bairro = tcPrestador.getEnd().getXBairro();

            // When both a national and a foreign block are present, the national one wins because
            // it is checked first.
            final TCEnderNac endNac = tcPrestador.getEnd().getEndNac();
            final TCEnderExt endExt = tcPrestador.getEnd().getEndExt();

            if (endNac != null) {

                pais = Constants.CODIGO_BRASIL;
                // Integer.valueOf requires a numeric municipality code, and a non-numeric one
                // throws NumberFormatException. The code is mapped to the local city record to get
                // its city code and UF.
                final GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(endNac.getCMun()));

                // An unknown municipality leaves cidade and uf null, but country and CEP are still
                // set.
                if (grCidade != null) {
                    cidade = grCidade.getCodCid();
                    uf = grCidade.getUfCid();
                }

                cep = endNac.getCEP();

            } else if (endExt != null) {
                // For a foreign address, only the country is resolved, from its ISO2 code. The
                // street, number, complement and district read above are kept, while city, UF and
                // CEP stay null.
                pais = utilService.findCodBceByIso2(endExt.getCPais());
            } else {
                // The provider sent an address block with neither a national nor a foreign part.
                throw new ZalletoException("Endereço não informado se nacional ou internacional");
            }
        } else if (isPrestadorEmitente && tcEmitente.getEnderNac() != null) {

            // The emitter's address block is always national, so the country is fixed to Brazil.
            pais = Constants.CODIGO_BRASIL;

            final TCEnderecoEmitente enderNac = tcEmitente.getEnderNac();
            logradouro = enderNac.getXLgr();
            complemento = enderNac.getXCpl();
            numero = enderNac.getNro();
            bairro = enderNac.getXBairro();

            final GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(enderNac.getCMun()));

            if (grCidade != null) {
                cidade = grCidade.getCodCid();
                uf = grCidade.getUfCid();
            }

            cep = enderNac.getCEP();
        } else {
            // Reached when the provider has no address and either is a different party from the
            // emitter or the emitter has no national address.
            throw new ZalletoException("Não foi possível extrair endereço");
        }

        // Name, contacts and municipal registration come from the provider. Only when the provider
        // is the emitter do blank provider values fall back to the emitter's, so a third-party
        // provider never receives emitter contact data.
        String email = tcPrestador.getEmail();
        String celular = tcPrestador.getFone();
        String nome = tcPrestador.getXNome();
        String inscricaoMunicipal = tcPrestador.getIM();

        if (isPrestadorEmitente) {
            email = StringUtils.defaultIfBlank(tcPrestador.getEmail(), tcEmitente.getEmail());
            celular = StringUtils.defaultIfBlank(tcPrestador.getFone(), tcEmitente.getFone());
            nome = StringUtils.defaultIfBlank(tcPrestador.getXNome(), tcEmitente.getXNome());
            inscricaoMunicipal = StringUtils.defaultIfBlank(tcPrestador.getIM(), tcEmitente.getIM());
        }

        // Holds zero to two entries: blank e-mail or phone values are skipped. Each entry stores
        // the type code looked up in the database and the enum's own id.
        final List<GrContribuintesContato> contatos = new ArrayList<>();

        if (StringUtils.isNotBlank(email)) {
            contatos.add(GrContribuintesContato.builder()
                    .contatoCco(email)
                    .codTcoCco(utilService.findCodTipoContatoByTipo(TipoContato.EMAIL).intValue())
                    .tipoTco((int) TipoContato.EMAIL.getId())
                    .build());
        }

        if (StringUtils.isNotBlank(celular)) {
            contatos.add(GrContribuintesContato.builder()
                    .contatoCco(celular)
                    .codTcoCco(utilService.findCodTipoContatoByTipo(TipoContato.CELULAR).intValue())
                    .tipoTco((int) TipoContato.CELULAR.getId())
                    .build());
        }

        // An exhaustive enum switch with no default, so adding a constant to
        // SituacaoSimplesNacional stops this from compiling until it is mapped. NAO_OPTANTE maps
        // to NAO and both optant kinds map to SIM. getRegTrib() must be non-null.
        final SimNao optanteSimples = switch (SituacaoSimplesNacional.of(tcPrestador.getRegTrib().getOpSimpNac())) {
            case NAO_OPTANTE -> SimNao.NAO;
            case OPTANTE_MEI, OPTANTE_MEEPP -> SimNao.SIM;
        };

        // The type is FISICA when the emitter's CNPJ is blank and JURIDICA otherwise. The juridica
        // entry carrying the Simples flag, trade name and municipal registration is built for both
        // types. The single address is whichever source the branches above chose.
        final GrContribuinteDTO grDto = GrContribuinteDTO.builder()
                .ativoCnt("S")
                .cnpjCnt(StringUtils.defaultIfBlank(tcEmitente.getCNPJ(), tcEmitente.getCPF()))
                .enderecos(ZalletoUtils.listSingle(GrEnderecosDTO.builder()
                        .cepEnd(cep)
                        .lograEnd(logradouro)
                        .codCidEnd(cidade)
                        .compleEnd(complemento)
                        .numeroEnd(numero)
                        .bairroEnd(bairro)
                        .codBceCid(pais)
                        .ufCid(uf)
                        .build()))
                .contatos(contatos)
                .nomeCnt(nome)
                .tipoCnt(StringUtils.isBlank(tcEmitente.getCNPJ()) ? TipoContribuinte.FISICA.getId() : TipoContribuinte.JURIDICA.getId())
                .juridica(ZalletoUtils.listSingle(GrContribuintesJuridicaDTO.builder()
                        .optantesimplesPju(String.valueOf(optanteSimples.getCode()))
                        .nomeFantasiaPju(tcEmitente.getXFant())
                        .inscrmunPju(inscricaoMunicipal)
                        .build()))
                .loginIncCnt("nfse.nacional")
                .build();

        // A null body means the registration cannot be confirmed, so the method stops instead of
        // rereading.
        final GrContribuinteDTO responseDto = apiSiaClient.cadastrarContribuinte(grDto).getBody();
        if (responseDto == null) {
            throw new ZalletoException("Falha ao cadastrar contribuinte: resposta nula");
        }

        log.trace("Contribuinte {} saved through api, recovering from DB...", cpfCpnj);
        // Rereads by the document echoed in the response, not the one sent, and returns the stored
        // entity rather than the DTO. An empty reread throws.
        return recuperarContribuinte(responseDto.getCnpjCnt()).orElseThrow(() -> new ZalletoException("Contribuinte não foi cadastrado"));
    }
    /**
     * Mirror of the v100 save using v101 schema types. Every step matches, so a change to one must
     * be copied to the other to keep both versions registering identically.
     */
    public GrContribuintes saveContribuinteFromNota(br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEmitente tcEmitente, br.com.zalleto.nfse_nacional.schema.v101.nfse.TCInfoPrestador tcPrestador) {

        final String cpfCpnj = StringUtils.defaultIfBlank(tcPrestador.getCNPJ(), tcPrestador.getCPF()).trim().toUpperCase();
        final String cpfCpnjEmit = StringUtils.defaultIfBlank(tcEmitente.getCNPJ(), tcEmitente.getCPF()).trim().toUpperCase();

        Integer cidade = null;
        String uf = null;
        String logradouro = null;
        String complemento = null;
        String numero = null;
        String bairro = null;
        Integer pais = null;
        String cep = null;

        boolean isPrestadorEmitente = Objects.equals(cpfCpnj, cpfCpnjEmit);

        // Same address precedence as v100: provider address, then the emitter's national address
        // when the parties match, otherwise an exception.
        if (tcPrestador.getEnd() != null) {

            logradouro = tcPrestador.getEnd().getXLgr();
            complemento = tcPrestador.getEnd().getXCpl();
            numero = tcPrestador.getEnd().getNro();
            bairro = tcPrestador.getEnd().getXBairro();

            final br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderNac endNac = tcPrestador.getEnd().getEndNac();
            final br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderExt endExt = tcPrestador.getEnd().getEndExt();

            if (endNac != null) {

                pais = Constants.CODIGO_BRASIL;
                final GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(endNac.getCMun()));

                if (grCidade != null) {
                    cidade = grCidade.getCodCid();
                    uf = grCidade.getUfCid();
                }

                cep = endNac.getCEP();

            } else if (endExt != null) {
                // A foreign address resolves only the country from its ISO2 code. City, UF and CEP
                // stay null.
                pais = utilService.findCodBceByIso2(endExt.getCPais());
            } else {
                throw new ZalletoException("Endereço não informado se nacional ou internacional");
            }
        } else if (isPrestadorEmitente && tcEmitente.getEnderNac() != null) {

            pais = Constants.CODIGO_BRASIL;

            final br.com.zalleto.nfse_nacional.schema.v101.nfse.TCEnderecoEmitente enderNac = tcEmitente.getEnderNac();
            logradouro = enderNac.getXLgr();
            complemento = enderNac.getXCpl();
            numero = enderNac.getNro();
            bairro = enderNac.getXBairro();

            final GrCidade grCidade = utilService.findCidadeByCdMunicipio(Integer.valueOf(enderNac.getCMun()));

            if (grCidade != null) {
                cidade = grCidade.getCodCid();
                uf = grCidade.getUfCid();
            }

            cep = enderNac.getCEP();
        } else {
            throw new ZalletoException("Não foi possível extrair endereço");
        }

        String email = tcPrestador.getEmail();
        String celular = tcPrestador.getFone();
        String nome = tcPrestador.getXNome();
        String inscricaoMunicipal = tcPrestador.getIM();

        // When the parties match, blank provider values fall back to the emitter's. Otherwise the
        // provider's values are used as they are, even when blank.
        if (isPrestadorEmitente) {
            email = StringUtils.defaultIfBlank(tcPrestador.getEmail(), tcEmitente.getEmail());
            celular = StringUtils.defaultIfBlank(tcPrestador.getFone(), tcEmitente.getFone());
            nome = StringUtils.defaultIfBlank(tcPrestador.getXNome(), tcEmitente.getXNome());
            inscricaoMunicipal = StringUtils.defaultIfBlank(tcPrestador.getIM(), tcEmitente.getIM());
        }

        final List<GrContribuintesContato> contatos = new ArrayList<>();

        if (StringUtils.isNotBlank(email)) {
            contatos.add(GrContribuintesContato.builder()
                    .contatoCco(email)
                    .codTcoCco(utilService.findCodTipoContatoByTipo(TipoContato.EMAIL).intValue())
                    .tipoTco((int) TipoContato.EMAIL.getId())
                    .build());
        }

        if (StringUtils.isNotBlank(celular)) {
            contatos.add(GrContribuintesContato.builder()
                    .contatoCco(celular)
                    .codTcoCco(utilService.findCodTipoContatoByTipo(TipoContato.CELULAR).intValue())
                    .tipoTco((int) TipoContato.CELULAR.getId())
                    .build());
        }

        // Same exhaustive mapping as v100: NAO_OPTANTE to NAO, both optant kinds to SIM.
        final SimNao optanteSimples = switch (SituacaoSimplesNacional.of(tcPrestador.getRegTrib().getOpSimpNac())) {
            case NAO_OPTANTE -> SimNao.NAO;
            case OPTANTE_MEI, OPTANTE_MEEPP -> SimNao.SIM;
        };

        final GrContribuinteDTO grDto = GrContribuinteDTO.builder()
                .ativoCnt("S")
                .cnpjCnt(StringUtils.defaultIfBlank(tcEmitente.getCNPJ(), tcEmitente.getCPF()))
                .enderecos(ZalletoUtils.listSingle(GrEnderecosDTO.builder()
                        .cepEnd(cep)
                        .lograEnd(logradouro)
                        .codCidEnd(cidade)
                        .compleEnd(complemento)
                        .numeroEnd(numero)
                        .bairroEnd(bairro)
                        .codBceCid(pais)
                        .ufCid(uf)
                        .build()))
                .contatos(contatos)
                .nomeCnt(nome)
                .tipoCnt(StringUtils.isBlank(tcEmitente.getCNPJ()) ? TipoContribuinte.FISICA.getId() : TipoContribuinte.JURIDICA.getId())
                .juridica(ZalletoUtils.listSingle(GrContribuintesJuridicaDTO.builder()
                        .optantesimplesPju(String.valueOf(optanteSimples.getCode()))
                        .nomeFantasiaPju(tcEmitente.getXFant())
                        .inscrmunPju(inscricaoMunicipal)
                        .build()))
                .loginIncCnt("nfse.nacional")
                .build();

        // A null response body throws before any reread is attempted.
        final GrContribuinteDTO responseDto = apiSiaClient.cadastrarContribuinte(grDto).getBody();
        if (responseDto == null) {
            throw new ZalletoException("Falha ao cadastrar contribuinte: resposta nula");
        }

        log.trace("Contribuinte {} saved through api, recovering from DB...", cpfCpnj);
        // The returned entity comes from the local store, found by the document in the API
        // response. If it is missing, the method throws.
        return recuperarContribuinte(responseDto.getCnpjCnt()).orElseThrow(() -> new ZalletoException("Contribuinte não foi cadastrado"));
    }
}
