/*
 * Static helpers used around tax notes: a character cipher, ISO date parsing, a modulo 11 check
 * digit, PIS and COFINS rates taken from a note's stored value and base, and the federal, state
 * and municipal approximate tax amounts read from a note's tax text. The methods are independent.
 * The only shared state is the compiled tax pattern and a pt-BR number formatter, and the
 * formatter is locked while in use.
 */
package br.com.zalleto.nfse_nacional.utils;

import br.com.zalleto.nfse_nacional.config.Constants;
import br.com.zalleto.nfse_nacional.dto.NotaEnvioVO;
import br.com.zalleto.nfse_nacional.model.LiNotafiscal;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZalletoUtils {

    private static final Logger log = LoggerFactory.getLogger(ZalletoUtils.class);

    // Reverses the text and XORs each character with 4; applying it twice restores the original
    public static String cifrarDecifrar(final String texto) {
        if (texto != null) {
            final char[] senhaCrypt = new char[texto.length()];
            for (int cont = texto.trim().length(); cont >= 1; cont--) {
                final int codAsc = texto.charAt(cont - 1);
                final int i = codAsc ^ 4;
                senhaCrypt[texto.length() - cont] = (char) i;
            }
            return new String(senhaCrypt);
        }
        return "";
    }

    public static <T> List<T> listSingle(T t) {
        // The ArrayList wrapper gives the caller a mutable list, since List.of alone is immutable;
        // List.of throws on a null element.
        return new ArrayList<>(List.of(t));
    }

    public static LocalDateTime toDateTime(String value) {
        // Throws DateTimeParseException on malformed text; toDate behaves the same way.
        return LocalDateTime.parse(value, DateTimeFormatter.ISO_DATE_TIME);
    }

    public static LocalDate toDate(String value) {
        return LocalDate.parse(value, DateTimeFormatter.ISO_DATE);
    }

    public static <T> boolean iterableContainsSuch(Iterable<T> iterable, Predicate<T> predicate) {
        // Stops at the first element that satisfies the predicate; an empty iterable yields false.
        for (T t : iterable)
            if (predicate.test(t))
                return true;
        return false;
    }

    public static File getFile(String location) {
        URL res = ZalletoUtils.class.getClassLoader().getResource(location);
        // Returns null when the classpath resource is absent; the URL path names a real file only
        // when the resource is not packed inside an archive.
        return res == null ? null : new File(res.getFile());
    }

    // Modulo 11 check digit with weights 2..9 applied from the rightmost digit
    public static String calcularDV(String chave) {
        int soma = 0;
        int peso = 2;

        for (int i = chave.length() - 1; i >= 0; i--) {
            // A non-digit character makes parseInt throw NumberFormatException. Example: for
            // "123", 3*2 + 2*3 + 1*4 = 16, 16 % 11 = 5, so the digit is 11 - 5 = 6.
            int digito = Integer.parseInt(String.valueOf(chave.charAt(i)));
            soma += digito * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }

        int resto = soma % 11;
        int dv = (resto == 0 || resto == 1) ? 0 : 11 - resto;

        return String.valueOf(dv);
    }

    public static double calcularAliquotaPis(NotaEnvioVO nota) {
        // Rate in percent is value*100/base, rounded half-even to two decimals, so a value of 6.5
        // on a base of 1000 gives 0.65; a zero base makes divide throw ArithmeticException.
        return BigDecimal.valueOf(nota.getLiNotafiscal().getValorpisNfs().doubleValue())
                .multiply(Constants.ONE_HUNDRED)
                .divide(BigDecimal.valueOf(nota.getLiNotafiscal().getBasecalculopisNfs().doubleValue()), 2, RoundingMode.HALF_EVEN)
                .doubleValue();
    }

    public static double calcularAliquotaCofins(NotaEnvioVO nota) {
        return BigDecimal.valueOf(nota.getLiNotafiscal().getValorcofinsNfs().doubleValue())
                .multiply(Constants.ONE_HUNDRED)
                .divide(BigDecimal.valueOf(nota.getLiNotafiscal().getBasecalculocofinsNfs().doubleValue()), 2, RoundingMode.HALF_EVEN)
                .doubleValue();
    }

    public static int unboxZero(Integer i) {
        return i == null ? 0 : i;
    }

    public static double unboxZero(Double d) {
        return d == null ? 0 : d;
    }

    /**
     * Groups 2, 4 and 6 capture the federal, state and municipal amounts in Brazilian notation,
     * such as 1.234,56. Groups 1, 3 and 5 hold the percentages and are not read.
     */
    private static final Pattern pattern = Pattern.compile(
            "Val\\. Aprox\\. Tributos: Federal \\((\\d{1,2},\\d{1,2})%\\) R\\$([0-9.]{1,},\\d{1,2}) Estadual \\((\\d{1,2},\\d{1,2})%\\) R\\$([0-9.]{1,},\\d{1,2}) " +
                    "Municipal \\((\\d{1,2},\\d{1,2})%\\) R\\$([0-9.]{1,},\\d{1,2})"
    );
    private static final NumberFormat format = NumberFormat.getNumberInstance(Constants.PT_BR);

    public static double[] fetchValoresAprox(LiNotafiscal liNotafiscal) {
        // Null covers three cases: blank text, no pattern match, or an amount that fails to parse.
        if (StringUtils.isBlank(liNotafiscal.getValorTributosNfs()))
            return null;

        Matcher matcher = pattern.matcher(liNotafiscal.getValorTributosNfs());
        if (!matcher.find())
            return null;

        try {
            // NumberFormat is not thread safe, so the shared pt-BR instance is locked while
            // parsing; under it "1.234,56" becomes 1234.56.
            synchronized (format) {
                return new double[] {
                    format.parse(matcher.group(2)).doubleValue(),
                    format.parse(matcher.group(4)).doubleValue(),
                    format.parse(matcher.group(6)).doubleValue(),
                };
            }
        } catch (ParseException e) {
            log.warn("Não foi possível recuperar valores aproximados da nota {}", liNotafiscal.getCodNfs());
            return null;
        }
    }

    public static boolean validEmail(String email) {
        // The lookahead caps the local part at 64 characters. The domain may not start with a
        // hyphen and must end in a label of at least two letters.
        return Pattern.matches("^(?=.{1,64}@)[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*@[^-][A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$", email);
    }

    private ZalletoUtils() {}

}
