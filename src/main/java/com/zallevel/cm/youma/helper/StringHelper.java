/*
 * Static string helpers for an Android app: case changes, removing characters or a file extension,
 * parsing numbers, random strings and phone-number checks. The methods are independent of each
 * other; the only shared state is the logger and one SecureRandom reused for random strings. Many
 * methods return null or empty input unchanged, or return a fixed default, instead of throwing.
 */
package com.zallevel.cm.youma.helper;

import android.text.TextUtils;
import android.util.Patterns;

import com.zallevel.cm.youma.common.exception.CodeException;
import com.zallevel.cm.youma.common.exception.PlatformException;
import com.zallevel.cm.youma.log.Logger;

import java.security.SecureRandom;
import java.util.Random;

public class StringHelper {

    private static final Logger LOGGER = Logger.getLogger(StringHelper.class);

    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static final int GENERATED_PASSWORD_LENGTH = 8;

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();


    /**
     * Uppercases the first character and lowercases the rest, so "hELLO" becomes "Hello"; null or
     * empty input comes back as is.
     */
    public static String capitalizeFirstCharacter(String string) {
        if (!TextUtils.isEmpty(string))
            string = Character.toUpperCase(string.charAt(0)) + string.substring(1).toLowerCase();

        return string;
    }

    /**
     * Only the first character changes and the rest keeps its case, so "hELLO" becomes "HELLO".
     */
    public static String capitalizeJustFirstCharacter(String string) {
        if (!TextUtils.isEmpty(string))
            string = Character.toUpperCase(string.charAt(0)) + string.substring(1);

        return string;
    }


    /**
     * Trims, then replaces non-overlapping pairs of spaces left to right, so four inner spaces
     * become two before uppercasing.
     */
    public static String capitalizeAllCharacters(String string) {
        if (!TextUtils.isEmpty(string))
            string = string.trim().replace("  ", " ").toUpperCase();

        return string;
    }

    /**
     * The argument must not be null because trim is called before the emptiness check; a blank
     * string gives null.
     */
    public static String getLastCharacter(String string) {
        String lastCharacter = null;
        if (!TextUtils.isEmpty(string.trim())) {
            lastCharacter = String.valueOf(string.trim().charAt(string.trim().length() - 1));
        }

        return lastCharacter;
    }


    /**
     * Each of the count characters is drawn from the 62-character alphabet; a count of zero or
     * less gives "".
     */
    public static String generateRandomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        int character;
        while (count-- > 0) {
            character = SECURE_RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }

        return builder.toString();
    }

    /**
     * Returns a value from 0 to max - 1; nextInt throws IllegalArgumentException unless max is
     * positive.
     */
    public static Integer generateRandomNumber(int max) {
        Random random = new Random();
        return random.nextInt(max);
    }

    /**
     * Null or empty input gives null, while unparseable text such as "12a" is logged and gives 0.
     */
    public static Integer stringToInteger(String string) {
        Integer number = null;

        if (!TextUtils.isEmpty(string))
            try {
                number = Integer.parseInt(string);
            } catch (NumberFormatException e) {
                number = 0;
                LOGGER.error("Not a number", new PlatformException(CodeException.STANDARD_EXCEPTION, e.getMessage()));
            }

        return number;
    }

    /**
     * Same null-versus-zero rule as stringToInteger, using Double.parseDouble.
     */
    public static Double stringToDouble(String string) {
        Double number = null;

        if (!TextUtils.isEmpty(string))
            try {
                number = Double.parseDouble(string);
            } catch (NumberFormatException e) {
                number = 0.0;
                LOGGER.error("Not a number", new PlatformException(CodeException.STANDARD_EXCEPTION, e.getMessage()));
            }

        return number;
    }

    /**
     * Same null-versus-zero rule as stringToInteger, using Long.parseLong.
     */
    public static Long stringToLong(String string) {
        Long number = null;

        if (!TextUtils.isEmpty(string))
            try {
                number = Long.parseLong(string);
            } catch (NumberFormatException e) {
                number = 0L;
                LOGGER.error("Not a number", new PlatformException(CodeException.STANDARD_EXCEPTION, e.getMessage()));
            }

        return number;
    }

    /**
     * Cuts at the last dot, so "a.b.txt" becomes "a.b"; a name whose first dot is at index 0, such
     * as ".profile", is kept whole.
     */
    public static String removeExtension(String name) {
        if (!TextUtils.isEmpty(name) && name.indexOf(".") > 0)
            name = name.substring(0, name.lastIndexOf("."));

        return name;
    }

    /**
     * A one-character string gives "", the same as null or empty input.
     */
    public static String removeLastCharacter(String string) {
        String response = "";

        if (!TextUtils.isEmpty(string) && string.length() > 1)
            response = string.substring(0, string.length() - 1);

        return response;
    }

    public static String removeFirstCharacter(String string) {
        String response = "";

        if (!TextUtils.isEmpty(string))
            response = string.substring(1);

        return response;
    }

    /**
     * Removes at most one leading zero: "007" becomes "07", and "0" becomes "" and then "0".
     */
    public static String removeFrontZeros(String string) {
        if (!TextUtils.isEmpty(string) && Character.toString(string.charAt(0)).equals("0"))
            string = string.substring(1, string.length());

        if (TextUtils.isEmpty(string))
            string = "0";

        return string;
    }

    /**
     * The whole string must match Android's Patterns.PHONE; null or empty gives false.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && Patterns.PHONE.matcher(phoneNumber).matches();
    }


}
