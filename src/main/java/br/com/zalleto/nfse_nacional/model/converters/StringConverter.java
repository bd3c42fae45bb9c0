/*
 * Through autoApply, it runs on every String entity attribute. On write, each char windows-1252
 * cannot encode becomes '?'. Reads return the stored text unchanged, so replacements are
 * permanent.
 */
package br.com.zalleto.nfse_nacional.model.converters;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

@Converter(autoApply = true)
public class StringConverter implements AttributeConverter<String, String> {

    @Override
    public String convertToDatabaseColumn(String attribute) {
        return sanitizeString(attribute);
    }

    @Override
    public String convertToEntityAttribute(String dbData) {
        return dbData;
    }

    public static String sanitizeString(final String source) {
        if (source == null) return null;

        // A fresh encoder on each call matters, because CharsetEncoder instances must not be
        // shared between threads.
        final Charset charset = Charset.forName("windows-1252");
        final CharsetEncoder encoder = charset.newEncoder();

        final StringBuilder sb = new StringBuilder();
        // Checks go char by char, so "a→b" becomes "a?b", and a character stored as two surrogate
        // chars becomes "??".
        for (char c : source.toCharArray()) {
            if (encoder.canEncode(c)) {
                sb.append(c);
            } else {
                sb.append('?');
            }
        }

        return sb.toString();
    }
}
