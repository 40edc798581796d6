package com.jalririo.yingyudiandu.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/** Glide loads that are skipped, not thrown, when the screen is already gone. */
public class GlideTry {
    private static boolean gone(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    public static void glideTry(Context context, String url, RequestOptions options, ImageView imageView) {
        if (gone(context)) return;
        try {
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
