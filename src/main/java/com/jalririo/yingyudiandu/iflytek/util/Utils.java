/*
 * Text helpers for the evaluation screens: a formatted current time, and two readers of the text
 * that Result.toString produces. One pulls out the total score; the other colours each scored
 * word.
 */
package com.jalririo.yingyudiandu.iflytek.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final Pattern TOTAL = Pattern.compile("总分：([0-9.]+)");
    private static final Pattern WORD = Pattern.compile("(\\S+)\\((\\d+|漏读)\\)");

    /** The current time in the given pattern, e.g. "yyyyMMdd". */
    public static String getCurrentTimeByPattern(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 总分 of an evaluation's text (iflytek.xml.Result), whole points 0..100; 0 when it has none. */
    public static int SentenceScore(String result) {
        Matcher m = TOTAL.matcher(result);
        // Only the first 总分： match is used, and its value is truncated, not rounded: 总分：87.60
        // gives 87.
        return m.find() ? (int) Float.parseFloat(m.group(1)) : 0;
    }

    /** 单词得分 text shown with each word in colour: green read well (60+), red read badly or 漏读; no "*". */
    public static CharSequence Sentence3(String words) {
        SpannableStringBuilder sb = new SpannableStringBuilder(words.replace("*", "").trim());
        Matcher m = WORD.matcher(sb);
        while (m.find()) {
            // A score of exactly 60 counts as good. 漏读 is tested first so that parseInt never sees
            // it. "apple(59)" gets the other colour. The span covers the word and its bracket.
            boolean good = !"漏读".equals(m.group(2)) && Integer.parseInt(m.group(2)) >= 60;
            sb.setSpan(new ForegroundColorSpan(good ? Color.rgb(0x2e, 0x9d, 0x45) : Color.rgb(0xe0, 0x30, 0x30)),
                    m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
