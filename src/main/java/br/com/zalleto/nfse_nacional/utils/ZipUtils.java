package br.com.zalleto.nfse_nacional.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip compression of the documents exchanged with ADN.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Compresses the text, encoded as UTF-8, in GZip format.
     */
    public static byte[] compressUTF8(final String texto) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(texto.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Decompresses GZip content. Content that is not GZip throws ZipException (an IOException).
     */
    public static byte[] decompressGzip(final byte[] compactado) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compactado))) {
            return gzip.readAllBytes();
        }
    }
}
