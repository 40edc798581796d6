/*
 * Turns question text that holds img tags into displayable text in three steps. dealTextSign
 * splits the text into plain and tag segments. downLoadImage fetches every tag's image on a thread
 * pool and returns a URL-to-bitmap map on the UI thread. changeSpanBySign then builds the final
 * text from the segments and that map. One compiled regex and one OkHttpClient serve every call.
 */
package com.jalririo.yingyudiandu.practise.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.jalririo.yingyudiandu.practise.manager.SpansManager;
import com.youjingjiaoyu.upload.utils.ThreadPoolWrap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 试题文字的标记处理。试题和选项的文字里可带图片标记 {@code <img src="图片地址">}；
 * 文字按标记拆成段，图片段下载后以图片 Span 显示。
 */
public class PractiseUtils {
    /**
     * Matches an img tag whose src is in single or double quotes and captures the address in group
     * 1, ignoring case. For example, <img class="a" src='x.png'> gives x.png.
     */
    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]*)['\"][^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * A single client for all downloads, so connections are shared across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface OnImageLoadListener {
        void onLoad(Map<String, Bitmap> imgMap);
    }

    /** 把文字拆成文字段和图片标记段，顺序不变 */
    public static List<String> dealTextSign(String text) {
        List<String> list = new ArrayList<>();
        // Null text gives an empty list, and empty text does too, since no segment is added.
        if (text == null) {
            return list;
        }
        Matcher matcher = IMG.matcher(text);
        int last = 0;
        // For example, "A<img src='p'>B" gives "A", the tag and "B". Plain text before, between
        // and after tags is added only when non-empty, so two adjacent tags give two segments with
        // nothing between them.
        while (matcher.find()) {
            if (matcher.start() > last) {
                list.add(text.substring(last, matcher.start()));
            }
            list.add(matcher.group());
            last = matcher.end();
        }
        if (last < text.length()) {
            list.add(text.substring(last));
        }
        return list;
    }

    /** 是否带图片标记 */
    public static boolean isSignText(String text) {
        return text != null && IMG.matcher(text).find();
    }

    private static String getImageUrl(String sign) {
        Matcher matcher = IMG.matcher(sign);
        // Only the first tag in a segment counts. dealTextSign puts exactly one tag in each tag
        // segment.
        return matcher.find() ? matcher.group(1) : "";
    }

    /** 题型标签 */
    public static String getLabel(String type) {
        // A null or unknown type gives an empty label.
        if (type == null) {
            return "";
        }
        switch (type) {
            case "1":
                return "单选";
            case "2":
                return "多选";
            case "3":
                return "判断";
            case "4":
                return "填空";
            case "5":
                return "简答";
            default:
                return "";
        }
    }

    /**
     * 下载各图片标记的图片，完成后在主线程回调 图片地址 -> 图片（失败为 null）。
     * 打印时（isPrint）图片按打印纸的比例 sc 保留 maxWidth * sc 的宽度，否则不超过 maxWidth。
     * 没有图片时直接回调。
     */
    public static void downLoadImage(Activity activity, List<String> signList, int maxWidth, boolean isPrint, OnImageLoadListener listener, float sc) {
        // Duplicate URLs stay in the list and are downloaded again; the map keeps one entry for
        // each URL.
        List<String> urls = new ArrayList<>();
        for (String s : signList) {
            if (isSignText(s)) {
                urls.add(getImageUrl(s));
            }
        }
        Map<String, Bitmap> imgMap = new HashMap<>();
        // With no tags, the listener runs at once on the caller's thread with an empty map instead
        // of being posted.
        if (urls.isEmpty()) {
            listener.onLoad(imgMap);
            return;
        }
        // For example, maxWidth 500 with sc 2.0 keeps up to 1000 px for print. changeSpanBySign
        // later sizes the span back to 500.
        int keepWidth = isPrint ? (int) (maxWidth * sc) : maxWidth;
        ThreadPoolWrap.getThreadPool().executeTask(() -> {
            for (String url : urls) {
                // Downloads run one after another in a single task, so the callback comes only
                // after all of them finish. A failed download is stored as null.
                imgMap.put(url, download(url, keepWidth));
            }
            // The map is filled on the pool thread and read only after this post, on the UI
            // thread. The activity is held until then.
            activity.runOnUiThread(() -> listener.onLoad(imgMap));
        });
    }

    private static Bitmap download(String url, int keepWidth) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            Bitmap bitmap;
            try (InputStream in = response.body().byteStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Only ever shrinks. An image no wider than keepWidth, or any image when keepWidth is
            // 0 or less, is returned as decoded. For example, 2000x1000 with keepWidth 1000
            // becomes 1000x500.
            if (bitmap != null && bitmap.getWidth() > keepWidth && keepWidth > 0) {
                int height = (int) ((float) bitmap.getHeight() * keepWidth / bitmap.getWidth());
                // Height is kept at least 1, so a very wide, flat image cannot be scaled to zero
                // height.
                bitmap = Bitmap.createScaledBitmap(bitmap, keepWidth, Math.max(1, height), true);
            }
            return bitmap;
        } catch (Exception e) {
            // Any network or decode error gives null, which changeSpanBySign shows as errorImg.
            return null;
        }
    }

    /**
     * 文字段照原样，图片段换成图片 Span（下载失败的用 errorImg），
     * 图片宽度不超过 maxWidth（打印用的大图在此缩回 maxWidth）。
     */
    public static SpannableStringBuilder changeSpanBySign(Context context, List<String> signList, Map<String, Bitmap> imgMap, Drawable errorImg,
                                                          SpansManager spansManager, float textSize, boolean isPrint, int maxWidth) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (String s : signList) {
            if (isSignText(s)) {
                // Looks up by the same URL key that downLoadImage stored. A missing key and a
                // failed download both give null here.
                Bitmap bitmap = imgMap.get(getImageUrl(s));
                int start = ssb.length();
                // U+FFFC is a single object-replacement character that the image span covers in
                // place of the tag's text.
                ssb.append("\uFFFC");
                // textSize and maxWidth go to SpansManager, which limits the image to maxWidth
                // wide and keeps its proportions.
                ssb.setSpan(spansManager.imageSpan(bitmap, errorImg, textSize, maxWidth),
                        start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.append(s);
            }
        }
        return ssb;
    }
}
