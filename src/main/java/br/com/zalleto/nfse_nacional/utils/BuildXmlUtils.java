package br.com.zalleto.nfse_nacional.utils;

import br.com.zalleto.nfse_nacional.exception.ZalletoException;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildXmlUtils {

    private static final Logger log = LoggerFactory.getLogger(BuildXmlUtils.class);

    private static final DecimalFormat df = new DecimalFormat("#0.00");
    private static final Map<Character, String> replacements;

    static {
        df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));

        replacements = new HashMap<>();
        replacements.put('\u0000', "");
        replacements.put('–', "-");
    }

    public static String required(String s, String message) {
        if (s == null || s.isBlank()) {
            throw new ZalletoException(message);
        }
        return s;
    }

    public static String formatToIsoOffset(LocalDateTime ldt) {
        return ldt == null ? null : ldt.withNano(0).atOffset(ZoneOffset.ofHours(-3)).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public static String formatToDate(LocalDate ld) {
        return ld == null ? null : ld.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    public static String formatToDate(LocalDateTime ldt) {
        return ldt == null ? null : formatToDate(ldt.toLocalDate());
    }

    public static String numToString(Number n) {
        return n == null ? null : n.toString();
    }

    public static String format(BigDecimal bd) {
        if (bd == null) return null;
        synchronized (df) {
            return df.format(bd);
        }
    }

    public static String format(Double d) {
        if (d == null) return null;
        synchronized (df) {
            return df.format(d);
        }
    }

    public static Double nulledZero(Double d) {
        return d == null ? null : d == 0.0 ? null : d;
    }

    public static String nullBlank(String s) {
        return s == null || s.isBlank() ? null : s;
    }

    public static String strip(String s) {
        return s == null ? null : s.strip();
    }

    /**
     * Stripped text cut to tamanhoMaximo characters; null or blank gives null.
     */
    public static String texto(String s, int tamanhoMaximo) {
        final String texto = nullBlank(strip(s));
        return texto == null || texto.length() <= tamanhoMaximo ? texto : texto.substring(0, tamanhoMaximo).strip();
    }

    /**
     * The phone number's digits when there are 6 to 20 of them (the layout format); otherwise null.
     */
    public static String foneValido(String fone) {
        final String digitos = removeNonDigits(fone);
        return digitos != null && digitos.length() >= 6 && digitos.length() <= 20 ? digitos : null;
    }

    public static String removeNonDigits(String s) {
        return s == null ? null : s.replaceAll("\\D", "");
    }

    public static BigDecimal bigDecimal(String number) {
        return BigDecimal.valueOf(NumberUtils.toDouble(number));
    }

    public static String removeNamespace(String s) {
        return s.replaceAll("xmlns:ns\\d=\"http://www.w3.org/2000/09/xmldsig#\"", "")
                .replaceAll("xmlns:ns\\d=\"http://www.sped.fazenda.gov.br/nfse\"", "");
    }

    public static void tratarCaracteres(Object entity) {
        if (entity == null) return;
        var clazz = entity.getClass();
        if (clazz.getName().contains("HibernateProxy")) {
            clazz = clazz.getSuperclass();
        }
        if (clazz.getAnnotation(Entity.class) == null) return;

        for (var field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                if (field.getType() == String.class) {
                    var name = field.getName();
                    try {
                        var getter = clazz.getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
                        var res = getter.invoke(entity);
                        if (res instanceof String originalValue) {
                            // skip fields without any character to replace
                            boolean validated = false;
                            for (var e : replacements.entrySet()) {
                                if (StringUtils.contains(originalValue, e.getKey())) {
                                    validated = true;
                                    break;
                                }
                            }
                            if (!validated) continue;

                            // filter out forbidden characters
                            var newValue = new StringBuilder();
                            for (var c : originalValue.toCharArray()) {
                                if (replacements.containsKey(c)) {
                                    newValue.append(replacements.get(c));
                                } else {
                                    newValue.append(c);
                                }
                            }

                            var setter = (Method) clazz.getMethod("set" + name.substring(0, 1).toUpperCase() + name.substring(1), field.getType());
                            setter.invoke(entity, newValue.toString());
                        }
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        log.trace("Unable to access getter/setter of field {}", field.getName(), e);
                    }
                }
            }
        }
    }
}
