/*
 * Plain JUnit checks of FormatUtils. parseDate gives 0 for empty or non-yyyy-MM-dd text, and
 * formatDate takes millis or epoch-second text. Zero, empty or null all format as an empty string.
 */
package com.jalvarel.soft.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormatUtilsTest {

    @Test
    public void dates() {
        assertEquals(0, FormatUtils.parseDate(""));
        assertEquals(0, FormatUtils.parseDate("abc"));
        assertEquals(0, FormatUtils.parseDate("2020/01/02"));
        long millis = FormatUtils.parseDate("2020-01-02");
        assertEquals("2020-01-02", FormatUtils.formatDate(millis));
        // birthdays travel as epoch seconds in text
        assertEquals("2020-01-02", FormatUtils.formatDate(String.valueOf(millis / 1000)));
        assertEquals("", FormatUtils.formatDate(0L));
        assertEquals("", FormatUtils.formatDate(""));
        assertEquals("", FormatUtils.formatDate((String) null));
    }

    @Test
    public void formatInt() {
        // Whole-number doubles print without a decimal part or exponent, even at eight digits.
        assertEquals("1200", FormatUtils.formatInt(1200.0));
        assertEquals("12345678", FormatUtils.formatInt(12345678.0));
    }
}
