package br.com.zalleto.nfse_nacional.utils;

/**
 * Check-digit validation of CPF (11 digits) and CNPJ (14 digits).
 */
public final class CpfCnpjValidate {

    private static final int[] PESOS_CPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    private static final int[] PESOS_CNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    private CpfCnpjValidate() {
    }

    /**
     * Masks (dots, slash, hyphen) are ignored. Null, a length other than 11 or 14, and a single
     * repeated digit (e.g. 111.111.111-11) are invalid.
     */
    public static boolean isCnpjCpfValid(final String documento) {
        if (documento == null) {
            return false;
        }
        final String digitos = documento.replaceAll("\\D", "");
        if (digitos.chars().distinct().count() == 1) {
            return false;
        }
        if (digitos.length() == 11) {
            return digitoValido(digitos, PESOS_CPF);
        }
        if (digitos.length() == 14) {
            return digitoValido(digitos, PESOS_CNPJ);
        }
        return false;
    }

    /**
     * Checks the last two digits. The weights of the first check digit are those of the second
     * without their first element.
     */
    private static boolean digitoValido(final String digitos, final int[] pesos) {
        final int tamanho = digitos.length();
        final int dv1 = calcularDigito(digitos, pesos, 1, tamanho - 2);
        final int dv2 = calcularDigito(digitos, pesos, 0, tamanho - 1);
        return dv1 == digitos.charAt(tamanho - 2) - '0' && dv2 == digitos.charAt(tamanho - 1) - '0';
    }

    private static int calcularDigito(final String digitos, final int[] pesos, final int inicioPeso, final int quantidade) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += (digitos.charAt(i) - '0') * pesos[inicioPeso + i];
        }
        final int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
