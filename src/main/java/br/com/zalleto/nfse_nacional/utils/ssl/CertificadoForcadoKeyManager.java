/*
 * Makes a TLS client always present one fixed certificate and private key from a keystore. The
 * constructor takes the first alias that holds a key entry, converts its chain to X509
 * certificates, loads the private key with the given password and logs the certificate details.
 * Both client alias choosers ignore what the server asks for and return that alias. They also log
 * the authorities the server advertised at debug level and warn when the key algorithm matches
 * none of the requested key types. Chain and key getters ignore the alias argument, and the
 * server-side methods offer no alias.
 */
package br.com.zalleto.nfse_nacional.utils.ssl;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Objects;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificadoForcadoKeyManager extends X509ExtendedKeyManager
{

    private static final Logger log = LoggerFactory.getLogger(CertificadoForcadoKeyManager.class);

    private final String alias;
    private final X509Certificate[] cadeia;
    private final PrivateKey chavePrivada;

    public CertificadoForcadoKeyManager(KeyStore keyStore, char[] senha) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // Aliases are scanned in the keystore's own enumeration order, and the first key entry
        // wins. Certificate-only entries are skipped, and a keystore with no key entry fails with
        // IllegalStateException.
        this.alias = localizarAlias(keyStore);
        Certificate[] chain = keyStore.getCertificateChain(this.alias);
        if (chain == null || chain.length == 0) {
            throw new IllegalStateException("Alias '" + this.alias + "' não possui cadeia de certificados associada");
        }
        // Every chain element is cast to X509Certificate, so a non-X509 entry makes construction
        // fail with ClassCastException.
        this.cadeia = Arrays.stream(chain).map(X509Certificate.class::cast).toArray(X509Certificate[]::new);
        // The password is reused to recover the key, so a PFX whose key password differs from the
        // store password fails here.
        this.chavePrivada = (PrivateKey) keyStore.getKey(this.alias, senha);
        if (this.chavePrivada == null) {
            throw new IllegalStateException("Alias '" + this.alias + "' não possui chave privada associada");
        }
        registrarDiagnostico();
    }

    private static String localizarAlias(KeyStore keyStore) throws KeyStoreException
    {
        Enumeration<String> aliases = keyStore.aliases();
        while (aliases.hasMoreElements()) {
            String candidato = aliases.nextElement();
            if (keyStore.isKeyEntry(candidato)) {
                return candidato;
            }
        }
        throw new IllegalStateException("Nenhuma entrada com chave privada encontrada no certificado (PFX)");
    }

    private void registrarDiagnostico()
    {
        // Index 0 is the leaf certificate; the constructor has already rejected an empty chain, so
        // this access cannot go out of bounds.
        X509Certificate folha = this.cadeia[0];
        log.info("Certificado do cliente carregado: titular='{}'; algoritmo={}; validade até {}; certificados na cadeia: {}",
                 extrairCn(folha.getSubjectX500Principal().getName()),
                 this.chavePrivada.getAlgorithm(),
                 folha.getNotAfter(),
                 this.cadeia.length);
        log.debug("Emissor do certificado: {}", folha.getIssuerX500Principal().getName());
        if (this.cadeia.length == 1) {
            log.warn("O PFX contém apenas o certificado folha, sem as autoridades intermediárias da ICP-Brasil. "
                     + "O certificado será apresentado mesmo assim (seleção forçada), mas reexportar o PFX com a cadeia "
                     + "completa é a configuração recomendada.");
        } else if (log.isDebugEnabled()) {
            // Starts at 1 because the leaf at index 0 was already logged above.
            for (int i = 1; i < this.cadeia.length; i++) {
                log.debug("Cadeia [{}]: {}", i, this.cadeia[i].getSubjectX500Principal().getName());
            }
        }
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
    {
        return selecionar(keyType, issuers);
    }

    @Override
    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine)
    {
        return selecionar(keyType, issuers);
    }

    private String selecionar(String[] keyType, Principal[] issuers)
    {
        registrarEmissoresAnunciados(issuers);
        avisarSeAlgoritmoIncompativel(keyType);
        // The stored alias is returned whatever keyType and issuers contain, so the handshake
        // never falls back to having no client certificate.
        return this.alias;
    }

    private void registrarEmissoresAnunciados(Principal[] issuers)
    {
        // a lista de autoridades serve apenas ao diagnóstico; debug evita montá-la
        // a cada handshake quando o nível estiver desligado
        if (!log.isDebugEnabled()) {
            return;
        }
        if (issuers == null || issuers.length == 0) {
            log.debug("Servidor não restringiu autoridades certificadoras no CertificateRequest");
            return;
        }
        log.debug("Servidor anunciou {} autoridade(s) certificadora(s); seleção por emissor ignorada: {}",
                  issuers.length,
                  Arrays.stream(issuers).map(Principal::getName).toList());
    }

    private void avisarSeAlgoritmoIncompativel(String[] keyType)
    {
        if (keyType == null || keyType.length == 0) {
            return;
        }
        // o algoritmo da chave do certificado (RSA, EC) deve aparecer como prefixo dos tipos pedidos;
        // registra em aviso, pois uma incompatibilidade aqui tende a derrubar o handshake mais adiante
        String algoritmo = this.chavePrivada.getAlgorithm();
        // The match is a case-insensitive prefix test, and null entries are skipped. For example,
        // a key of "RSA" with keyType ["EC", "RSA"] matches the second entry, while a key of "EC"
        // with ["RSA"] matches nothing and logs the warning.
        boolean compativel = Arrays.stream(keyType).filter(Objects::nonNull)
                                   .anyMatch(tipo -> tipo.toUpperCase().startsWith(algoritmo.toUpperCase()));
        if (!compativel) {
            log.warn("Servidor solicitou certificado do(s) tipo(s) {}, mas a chave do certificado é {}. O handshake pode falhar mesmo com a seleção forçada.",
                     Arrays.toString(keyType), algoritmo);
        }
    }

    private static String extrairCn(String dn)
    {
        // The DN is split on commas and each part is trimmed. The first part starting with "CN="
        // in any case supplies the name, so "CN=ABC, O=X" yields "ABC". A DN without a CN part
        // yields the placeholder text.
        return Arrays.stream(dn.split(","))
                     .map(String::trim)
                     .filter(parte -> parte.regionMatches(true, 0, "CN=", 0, 3))
                     .map(parte -> parte.substring(3))
                     .findFirst()
                     .orElse("(CN não identificado)");
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers)
    {
        // coerência com a seleção forçada: apenas o alias do certificado é anunciado
        return new String[]{this.alias};
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias)
    {
        // Returns a copy of the array so that callers cannot replace entries in the stored chain;
        // the alias argument is not checked.
        return this.cadeia.clone();
    }

    @Override
    public PrivateKey getPrivateKey(String alias)
    {
        // The same key is returned for any alias, consistent with the single forced alias.
        return this.chavePrivada;
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers)
    {
        return new String[0];
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket)
    {
        // A null result means no server alias is available, because this manager only serves the
        // client side.
        return null;
    }

}
