package br.com.zalleto.nfse_nacional.utils.ssl;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class CertificadoSslUtils
{

    private CertificadoSslUtils()
    {
    }

    /**
     * Monta o {@link SSLSocketFactory} de mútua autenticação carregando o certificado digital
     * (formato PKCS#12 / PFX) informado.
     *
     * @param pfx conteúdo bruto do arquivo do certificado digital
     * @param senha senha do PFX
     * @return factory com o certificado do cliente
     * @throws IllegalStateException quando o certificado/senha não permitem montar o contexto SSL
     */
    public static SSLSocketFactory criarSocketFactory(byte[] pfx, char[] senha)
    {
        try {

            // A failure here throws its own IllegalStateException. The outer catch wraps it again,
            // keeping it as the cause.
            KeyStore keyStore = carregarKeyStore(pfx, senha);

            // certificado forçado em vez do KeyManagerFactory padrão: o alias do PFX
            // é sempre apresentado, independentemente do que o servidor anunciar
            KeyManager[] keyManagers = new KeyManager[] {
                    new CertificadoForcadoKeyManager(keyStore, senha)
            };

            SSLContext context = SSLContext.getInstance("TLS");
            // validação do certificado do servidor pelos gerenciadores de confiança padrão da plataforma
            context.init(keyManagers, null, new SecureRandom());

            // delegação ao socket factory do SSLContext, preservando sua fiação com o
            // gerenciador forçado, acrescida de SNI
            return new SniSSLSocketFactory(context.getSocketFactory());

        } catch (Exception e) {
            // Every failure ends here: unreadable PFX, missing key or chain, or a bad password.
            // The original exception is kept as the cause.
            throw new IllegalStateException("Não foi possível construir o contexto TLS com o certificado digital", e);
        }
    }

    private static KeyStore carregarKeyStore(byte[] pfx, char[] senha)
    {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The same password opens the keystore and later recovers the private key in the key
            // manager.
            keyStore.load(new ByteArrayInputStream(pfx), senha);
            return keyStore;
        } catch (Exception e) {
            throw new IllegalStateException("Não foi possível ler o certificado digital (PFX). Verifique o arquivo e a senha cadastrados.", e);
        }
    }

}
