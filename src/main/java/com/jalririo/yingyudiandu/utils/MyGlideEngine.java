/*
 * Gives the Matisse picker its image loader by passing every load request on to
 * GlideTry.glideAppTry, with the arguments in the same order.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

public class MyGlideEngine implements ImageEngine {
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Thumbnail loads use the overload that takes one size plus a placeholder.
        GlideTry.glideAppTry(context, resize, placeholder, imageView, uri);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        GlideTry.glideAppTry(context, resize, placeholder, imageView, uri);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Full-size loads give width and height separately and no placeholder, so they use another
        // overload.
        GlideTry.glideAppTry(context, resizeX, resizeY, imageView, uri);

    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        GlideTry.glideAppTry(context, resizeX, resizeY, imageView, uri);

    }

    @Override
    public boolean supportAnimatedGif() {
        // Returning true tells Matisse that GIFs may be shown animated.
        return true;
    }
}
