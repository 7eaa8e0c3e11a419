/*
 * Pins the results of StringHelper and DateTimeHelper on fixed inputs: case changes, trimming,
 * cutting characters and extensions, lenient number parsing, random strings, phone checks and
 * elapsed-time labels.
 */
package com.zallevel.cm.youma.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void stringHelperCapitalizesAndTrims() {
        // capitalizeFirstCharacter lowercases the rest ("hELLO" gives "Hello"), while
        // capitalizeJustFirstCharacter leaves it as is ("HELLO").
        assertEquals("Hello", StringHelper.capitalizeFirstCharacter("hELLO"));
        assertEquals("HELLO", StringHelper.capitalizeJustFirstCharacter("hELLO"));
        // Trims, collapses the double space to one and capitalizes each word: "  a  b " gives "A
        // B".
        assertEquals("A B", StringHelper.capitalizeAllCharacters("  a  b "));
        // The input is trimmed first, so " abc " ends in "c" and an all-blank string gives null.
        assertEquals("c", StringHelper.getLastCharacter(" abc "));
        assertNull(StringHelper.getLastCharacter("  "));
    }

    @Test
    public void stringHelperRemovesCharactersAndExtensions() {
        // Only the last dot segment goes; a leading dot alone is not an extension.
        assertEquals("a.tar", StringHelper.removeExtension("a.tar.gz"));
        assertEquals(".bashrc", StringHelper.removeExtension(".bashrc"));
        assertEquals("ab", StringHelper.removeLastCharacter("abc"));
        assertEquals("", StringHelper.removeLastCharacter("a"));
        assertEquals("bc", StringHelper.removeFirstCharacter("abc"));
        // "007" keeps one zero and a lone "0" is kept whole.
        assertEquals("07", StringHelper.removeFrontZeros("007"));
        assertEquals("0", StringHelper.removeFrontZeros("0"));
    }

    @Test
    public void stringHelperParsesNumbersAndValidates() {
        // Empty text gives null, but unparsable text gives 0; "1.5" counts as unparsable for a
        // long.
        assertNull(StringHelper.stringToInteger(""));
        assertEquals(Integer.valueOf(0), StringHelper.stringToInteger("abc"));
        assertEquals(Integer.valueOf(12), StringHelper.stringToInteger("12"));
        assertEquals(Double.valueOf(1.5), StringHelper.stringToDouble("1.5"));
        assertEquals(Long.valueOf(0), StringHelper.stringToLong("1.5"));
        assertEquals(8, StringHelper.generateRandomAlphaNumeric(StringHelper.GENERATED_PASSWORD_LENGTH).length());
        assertTrue(StringHelper.generateRandomAlphaNumeric(30).matches("[A-Za-z0-9]{30}"));
        assertTrue(StringHelper.isPhoneNumberValid("+33 6 12 34 56 78"));
        assertFalse(StringHelper.isPhoneNumberValid("call me"));
    }

    @Test
    public void dateTimeHelperPicksTheLargestSmallUnit() {
        long now = System.currentTimeMillis();
        // Elapsed time is floored to the largest unit reached: 90 000 ms is 1.5 minutes and prints
        // "1 mn".
        assertEquals("30 s", DateTimeHelper.timeSince(now - 30_000));
        assertEquals("1 mn", DateTimeHelper.timeSince(now - 90_000));
        assertEquals("2 h", DateTimeHelper.timeSince(now - 2 * 3_600_000 - 1_000));
        assertEquals("3 d", DateTimeHelper.timeSince(now - 3 * 86_400_000L - 1_000));
        // Month numbers start at zero, as Calendar's do.
        assertEquals("January", DateTimeHelper.getMonthName(0));

        Calendar evening = Calendar.getInstance();
        // set() leaves the milliseconds from getInstance(), which the seconds-precision output
        // drops; both sides use the default time zone.
        evening.set(2024, Calendar.JANUARY, 31, 21, 5, 9);
        assertEquals("2024-01-31 21:05:09", DateTimeHelper.toReadableDateTime(evening.getTimeInMillis()));
    }
}
