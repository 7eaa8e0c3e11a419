/*
 * Static text helpers for times: short elapsed-time labels, month names and formatted dates.
 */
package com.zallevel.cm.youma.helper;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateTimeHelper {
    public DateTimeHelper() {
    }

    public static String timeSince(long time) {
        // Each unit recomputes the elapsed time from the clock and truncates it; e.g. 90,000 ms
        // ago gives 90 s, not below 60, so 1 mn; a time in the future gives a negative seconds
        // value and returns here.
        long lastTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - time);
        if (lastTime < 60) return lastTime + " s";

        lastTime = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - time);
        if (lastTime < 60) return lastTime + " mn";

        lastTime = TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - time);
        if (lastTime < 24) return lastTime + " h";

        lastTime = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - time);
        return lastTime + " d";
    }

    public static String getMonthName(int numMonth) {
        // numMonth is zero-based, so 0 gives January; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return new DateFormatSymbols().getMonths()[numMonth];
    }

    public static String toReadableDateTime(Long dateTime) {
        // "HH" is the 24-hour clock, so morning and evening times differ.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // A null dateTime throws NullPointerException when unboxed.
        return format.format(new Date(dateTime));
    }

    public static String currentDateTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date());
    }
}
