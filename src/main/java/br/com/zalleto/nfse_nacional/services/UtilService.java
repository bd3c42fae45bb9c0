/*
 * Provides lookups for municipalities, cities, country codes and contact-type codes, plus a
 * municipal agreement query through the ADN client. Each lookup is cached by Spring under its own
 * cache name, keyed on the argument. Database reads go through NfsePersistenceManager.call, which
 * receives a lambda that is given the entity manager. Lookups that find no row return null, except
 * the contact-type lookup, which throws.
 */
package br.com.zalleto.nfse_nacional.services;

import br.com.zalleto.nfse_nacional.client.AdnClient;
import br.com.zalleto.nfse_nacional.dto.nfse.ConsultaConvenioResponse;
import br.com.zalleto.nfse_nacional.exception.ZalletoException;
import br.com.zalleto.nfse_nacional.model.GrCidade;
import br.com.zalleto.nfse_nacional.model.Municipio;
import br.com.zalleto.nfse_nacional.model.enums.TipoContato;
import br.com.zalleto.nfse_nacional.services.data.NfsePersistenceManager;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class UtilService {

  private static final Logger log = LoggerFactory.getLogger(UtilService.class);

  private final NfsePersistenceManager nfsePersistenceManager;
  private final AdnClient adnClient;


  /**
   * Shares the cache name with findMunicipioByGrCidade; this method keys entries on the bare
   * Integer argument, while findMunicipioByGrCidade uses a prefixed key.
   */
  @Cacheable(cacheNames = "utils-cache-municipio")
  public Municipio findMunicipio(Integer codigoIbge) {
    // A null id returns null before any query is made, because EntityManager.find rejects a null
    // primary key with IllegalArgumentException.
    if (codigoIbge == null) return null;

    return nfsePersistenceManager.call(em -> {
      log.trace("CALL findCdMunicipioCidadeAtual");
      // find looks the row up by primary key, so codigoIbge must be the Municipio id; it returns
      // null when no such row exists.
      return em.find(Municipio.class, codigoIbge);
    }, false);
  }

  /**
   * The prefix keeps entries apart in the shared cache: for argument 42 this method stores under
   * "grcidade:42" and findMunicipio stores under 42.
   */
  @Cacheable(cacheNames = "utils-cache-municipio", key = "'grcidade:' + #root.args[0]")
  public Municipio findMunicipioByGrCidade(Integer codigoCidade) {
    return nfsePersistenceManager.call(em -> {
      // Because of the left join, a GrCidade row with no municipio gives a list holding one null
      // element, so null is returned for it as well.
      final List<Municipio> list = em.createQuery("""
              select m from GrCidade c left join c.municipio m
              where c.codCid = :codigo""", Municipio.class)
          .setParameter("codigo", codigoCidade)
          .getResultList();
      // No matching city gives null; if several cities share codCid, the first row returned is
      // used.
      if (list.isEmpty()) return null;
      else return list.getFirst();
    }, true);
  }

  @Cacheable(cacheNames = "utils-cache-cidadeuf")
  public GrCidade findCidadeByCdMunicipio(Integer cdMunicipio) {
    // A null code returns null without querying, and the cache stores no entry for it.
    if (cdMunicipio == null) return null;

    log.trace("Recuperando COD_CID...");
    // findFirst yields an Optional; if several cities point at the same municipio, only one is
    // returned, and the query has no order by that fixes which one.
    final var res = nfsePersistenceManager.call(
        em -> em.createQuery("from GrCidade c where c.municipio.cdMunicipio = ?1", GrCidade.class)
            .setParameter(1, cdMunicipio)
            .getResultStream()
            .findFirst(), true);

    if (res.isEmpty()) {
      log.debug("COD_CID nao encontrado para CD_MUNICIPIO = {}", cdMunicipio);
      return null;
    } else {
      log.debug("COD_CID = {} para o CD_MUNICIPIO_CID = {}", res, cdMunicipio);
      return res.get();
    }
  }

  @Cacheable(cacheNames = "utils-cache-codbce")
  public Integer findCodBceByIso2(String iso2) {
    log.trace("Recuperando codigo do pais...");
    // isBlank is true for null, empty and whitespace-only codes, so none of them reach the query.
    if (StringUtils.isBlank(iso2)) {
      log.debug("Codigo do pais nulo");
      return null;
    }

    final var res = nfsePersistenceManager.call(em -> {
      // noinspection MagicConstant
      final List<Integer> l = em.createNativeQuery("select COD_BCE from GR_BACEN where ISO_ALPHA2_BCE = ?1", Integer.class)
          .setParameter(1, iso2)
          .getResultList();
      // ofNullable turns a matching row whose COD_BCE is null into an empty Optional, so that case
      // returns null just like a missing country.
      return l.isEmpty() ? Optional.<Integer>empty() : Optional.ofNullable(l.getFirst());
    }, false);

    if (res.isEmpty()) {
      log.debug("Codigo do pais {} nao encontrado", iso2);
      return null;
    } else {
      log.debug("Codigo do pais {} : {}", iso2, res);
      return res.get();
    }

  }

  @Cacheable(cacheNames = "utils-cache-iso2")
  public String findIso2ByCodBce(Integer codBce) {
    log.trace("Recuperando ISO do pais {}...", codBce);
    // A null code returns null before the native query, which therefore never binds a null
    // parameter.
    if (codBce == null) {
      log.debug("cod_bce do pais nulo");
      return null;
    }

    final var res = nfsePersistenceManager.call(em -> {
      log.trace("CALL findIso2ByCodBce");
      // noinspection MagicConstant
      final List<String> l = em.createNativeQuery("select ISO_ALPHA2_BCE from GR_BACEN where COD_BCE = ?1", String.class)
          .setParameter(1, codBce)
          .getResultList();
      // A matching row whose ISO_ALPHA2_BCE is null becomes empty, so the caller gets null as if
      // no country had matched.
      return l.isEmpty() ? Optional.<String>empty() : Optional.ofNullable(l.getFirst());
    }, false);

    if (res.isEmpty()) {
      log.debug("Codigo do pais {} nao encontrado", codBce);
      return null;
    } else {
      log.debug("Codigo do pais {} : {}", codBce, res);
      return res.get();
    }
  }

  @Cacheable(cacheNames = "utils-cache-tipocontato")
  public Short findCodTipoContatoByTipo(TipoContato tipo) {
    // The contact type is matched on the enum's getId value, not on its name or ordinal.
    final var opt = nfsePersistenceManager.call(em -> {
      // noinspection MagicConstant
      final List<Short> l = em.createNativeQuery("select COD_TCO from GR_TIPO_CONTATO where TIPO_TCO = ?1", Short.class)
          .setParameter(1, tipo.getId())
          .getResultList();
      return l.isEmpty() ? Optional.<Short>empty() : Optional.ofNullable(l.getFirst());
    }, false);
    // A missing row throws instead of returning null; Spring caches nothing when the method
    // throws, so a later call queries again.
    final var res = opt.orElseThrow(() -> new ZalletoException("Tipo de contato não existente para " + tipo.getDescricao()));
    log.debug("Tipo contato id {} para tipo {}", res, tipo);
    return res;
  }

  @Cacheable(cacheNames = "utils-cache-ativosefin")
  public ConsultaConvenioResponse fetchDadosConvenioMunicipio(Integer codigoMunicipio) {
    // Only ZalletoException becomes null; other runtime exceptions reach the caller.
    try {
      // The result is cached per codigoMunicipio, so the remote endpoint is called once per
      // municipality code.
      return adnClient.consultarConvenioMunicipio(codigoMunicipio).getBody();
    } catch (ZalletoException e) {
      log.error("Erro na consulta do convênio municipal: {}", e, e);
      return null;
    }
  }

  /**
   * Delegates straight to the manager; this method has no cache-evict annotation, so the cached
   * lookups above stay in place.
   */
  public void cleanDbAccess() {
    nfsePersistenceManager.clearEMs(false);
  }

  /**
   * Spring injects both dependencies through this single constructor.
   */
  public UtilService(final NfsePersistenceManager nfsePersistenceManager, final AdnClient adnClient) {
    this.nfsePersistenceManager = nfsePersistenceManager;
    this.adnClient = adnClient;
  }

}
