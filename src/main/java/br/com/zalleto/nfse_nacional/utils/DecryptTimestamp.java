/*
 * Reverses the input, reads it as two-digit decimal byte values, decodes those bytes as UTF-8, and
 * turns the ';'-separated numbers into characters by subtracting the first number from each later
 * one.
 */
package br.com.zalleto.nfse_nacional.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public class DecryptTimestamp {

    private static final char DELIMITER = ';';
    private static final int INVALID_VALUE = -1;

    public static String decrypt(String value) {
        StringBuilder result = new StringBuilder();

        StringBuilder lByte = new StringBuilder();
        byte[] byteValue = new byte[0];

        value = new StringBuilder(value).reverse().toString();
        for (char charValue : value.toCharArray()) {
            lByte.append(charValue);
            // An odd final digit stays in lByte and is dropped; the array grows by one element per
            // completed pair.
            if (lByte.length() == 2) {
                byteValue = resizeArray(byteValue, byteValue.length + 1);
                byteValue[byteValue.length - 1] = (byte) Integer.parseInt(lByte.toString());
                lByte = new StringBuilder();
            }
        }

        ArrayList<String> values = new ArrayList<>();
        Collections.addAll(values, new String(byteValue, StandardCharsets.UTF_8).split(String.valueOf(DELIMITER)));

        if (values.isEmpty()) {
            return result.toString();
        }

        // Fields equal to -1 are skipped; for example "3;68;-1;72" yields 'A' (68-3) then 'E'
        // (72-3), and a non-numeric field makes parseInt throw.
        for (int i = 1; i < values.size(); i++) {
            int intValue = Integer.parseInt(values.get(i));
            if (intValue != INVALID_VALUE) {
                result.append((char) (intValue - Integer.parseInt(values.get(0))));
            }
        }

        return result.toString();
    }

    private static byte[] resizeArray(byte[] array, int newSize) {
        byte[] newArray = new byte[newSize];
        System.arraycopy(array, 0, newArray, 0, Math.min(array.length, newSize));
        return newArray;
    }

}
