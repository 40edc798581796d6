package com.jalririo.yingyudiandu.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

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

    /** Loads the url as a bitmap: the listener hears of the result first, then the target gets it. */
    public static void glideBitmapTry(Context context, String url, RequestListener<Bitmap> listener, CustomTarget<Bitmap> target) {
        if (gone(context)) return;
        try {
            Glide.with(context).asBitmap().load(url).listener(listener).into(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void glideTry(Context context, String url, ImageView imageView) {
        if (gone(context)) return;
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void glideTry(Context context, Integer resId, ImageView imageView) {
        if (gone(context)) return;
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A drawable resized to width x height. */
    public static void glideAppTry(Context context, int resId, int width, int height, ImageView imageView) {
        if (gone(context)) return;
        try {
            Glide.with(context).load(resId).override(width, height).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
