/*
 * Null-safe checks for whether a string holds content.
 */
package com.jalririo.yingyudiandu.utils;

public class StringUtils {
    /** Not null and not "". */
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /** Not null, not blank and not the text "null". */
    public static boolean isNotEmptypro(String s) {
        // Because the text is trimmed first, both "  null " and "   " count as empty.
        return s != null && s.trim().length() > 0 && !"null".equals(s.trim());
    }
}
