/*
 * Saves a bitmap as a PNG into the shared Pictures collection, with one path for each storage
 * model: a direct file plus a scanner broadcast, or a MediaStore insert written through a stream.
 * Callers that save several images pass an index to keep names unique and mark only the final one,
 * so a single success toast appears. Every failure shows its own toast.
 */
package com.jalririo.yingyudiandu.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** 保存图片到相册。last: the last of a batch, after which the user is told it is saved; index: its place in the batch. */
public class PhotoUtils {
    /** Before Android 10: a file in Pictures, then announced to the media scanner. */
    public static void saveImageToGallery1(Context context, Bitmap bitmap, boolean last, int index) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, name(index));
        try {
            // The mkdirs result is ignored; a folder that cannot be made surfaces as a failing
            // FileOutputStream and the failure toast.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The broadcast asks the media scanner to index the new file so that gallery apps list
            // it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (last) ToastUtil.showShort(context, "保存成功");
        } catch (Exception e) {
            ToastUtil.showShort(context, "保存失败");
        }
    }

    /** Android 10 and later: a MediaStore image in Pictures. */
    public static void saveImageToGallery2(Context context, Bitmap bitmap, boolean last, int index) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name(index));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null uri leaves the resource null, which try-with-resources allows, and the check
        // below turns that into the failure toast.
        try (OutputStream out = uri == null ? null : context.getContentResolver().openOutputStream(uri)) {
            if (out == null) throw new IllegalStateException("no media store");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (last) ToastUtil.showShort(context, "保存成功");
        } catch (Exception e) {
            ToastUtil.showShort(context, "保存失败");
        }
    }

    private static String name(int index) {
        // The millisecond time plus the index keeps names within one batch distinct, for example
        // img_<time>_0.png and img_<time>_1.png.
        return "img_" + System.currentTimeMillis() + "_" + index + ".png";
    }
}
