package com.jalririo.yingyudiandu.iflytek.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** The current time in the given pattern, e.g. "yyyyMMdd". */
    public static String getCurrentTimeByPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
