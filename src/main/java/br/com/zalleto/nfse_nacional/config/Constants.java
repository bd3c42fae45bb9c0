/*
 * Holds shared constants: the Brazilian locale, the two schema layout versions, module codes
 * numbered one to six, and date and time patterns. The private constructor prevents instantiation.
 */
package br.com.zalleto.nfse_nacional.config;

import java.math.BigDecimal;
import java.util.Locale;

public final class Constants {

  private Constants() {
  }

  public static final Locale PT_BR = Locale.of("pt", "BR");

  public static final String VERSAO_1_00 = "1.00";
  public static final String VERSAO_1_01 = "1.01";

  public static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

  public static final int CODIGO_BRASIL = 1058;
  public static final String USUARIO_DEFAULT = "nfse.nacional";

  public static final int MODULO_IMOBILIARIO = 1;
  public static final int MODULO_MOBILIARIO = 2;
  public static final int MODULO_AGUA_E_ESGOTO = 3;
  public static final int MODULO_RURAL = 4;
  public static final int MODULO_DIVERSOS = 5;
  public static final int MODULO_CEMITERIO = 6;

  /**
   * These patterns use millisecond precision and carry no time zone offset.
   */
  public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
  public static final String DATE_FORMAT = "yyyy-MM-dd";
  public static final String TIME_FORMAT = "HH:mm:ss.SSS";

}
