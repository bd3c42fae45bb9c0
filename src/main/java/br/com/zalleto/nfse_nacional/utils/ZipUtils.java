package br.com.zalleto.nfse_nacional.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compactação GZip dos documentos trocados com o ADN.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Compacta o texto, codificado em UTF-8, no formato GZip.
     */
    public static byte[] compressUTF8(final String texto) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(texto.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Descompacta um conteúdo GZip. Um conteúdo que não seja GZip lança ZipException (IOException).
     */
    public static byte[] decompressGzip(final byte[] compactado) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compactado))) {
            return gzip.readAllBytes();
        }
    }
}
