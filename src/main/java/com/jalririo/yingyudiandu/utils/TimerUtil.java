/*
 * Converts between Dates, epoch seconds held as text, and display strings.
 */
package com.jalririo.yingyudiandu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtil {
    /** The date's epoch second, as text. */
    public static String getSecondTimestampTwo(Date date) {
        if (date == null) return "";
        return String.valueOf(date.getTime() / 1000);
    }

    /** An epoch second (text) as "yyyy-MM-dd HH:mm:ss". */
    public static String getDataByTimestamp(String seconds) {
        // Throws NumberFormatException for null or non-numeric text, and formats the time in the
        // device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** Seconds as "mm:ss", e.g. 75 -> "01:15". */
    public static String Time_mm_ss(int seconds) {
        // Minutes are not capped at 59: 3725 gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
