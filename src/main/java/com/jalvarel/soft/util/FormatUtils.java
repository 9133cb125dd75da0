package com.jalvarel.soft.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * "yyyy-MM-dd" to epoch milliseconds; 0 for empty or unreadable text.
     */
    public static long parseDate(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Epoch milliseconds to "yyyy-MM-dd"; 0 (not set) gives "".
     */
    public static String formatDate(long millis) {
        if (millis == 0) {
            return "";
        }
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Epoch seconds as text to "yyyy-MM-dd"; null or "" gives "".
     */
    public static String formatDate(String seconds) {
        if (seconds == null || seconds.isEmpty()) {
            return "";
        }
        return formatDate(Long.parseLong(seconds) * 1000);
    }

    /**
     * Drops the fraction: 1200.0 gives "1200".
     */
    public static String formatInt(double value) {
        return String.valueOf((long) value);
    }
}
