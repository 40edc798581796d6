/*
 * Builds image spans for question text, tied to one TextView whose line height decides how each
 * image is aligned.
 */
package com.jalririo.yingyudiandu.practise.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.widget.TextView;

/** 生成试题文字里的图片 Span，图片大小按所在 TextView 的宽度限制 */
public class SpansManager {
    private final Context context;
    private final TextView textView;

    public SpansManager(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /**
     * 图片 Span：宽度不超过 maxWidth，高度按比例；
     * 没有图片时用 errorImg，大小为 textSize 的方块。
     */
    public ImageSpan imageSpan(Bitmap bitmap, Drawable errorImg, float textSize, int maxWidth) {
        Drawable drawable;
        int width, height;
        if (bitmap != null) {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            width = Math.min(bitmap.getWidth(), maxWidth);
            // Keeps the aspect ratio. An 800x600 bitmap with maxWidth 400 gets width 400 and
            // height 600*400/800 = 300, while a bitmap narrower than maxWidth keeps its own size.
            height = (int) ((float) bitmap.getHeight() * width / bitmap.getWidth());
        } else {
            drawable = errorImg;
            // textSize is cut to an int, so 15.6 gives a 15x15 square. errorImg must be non-null
            // on this path because setBounds is called on it next.
            width = height = (int) textSize;
        }
        drawable.setBounds(0, 0, width, height);
        // An image taller than the TextView's line height aligns to the line bottom; a shorter one
        // sits on the text baseline.
        return new ImageSpan(drawable, textView.getLineHeight() < height ? ImageSpan.ALIGN_BOTTOM : ImageSpan.ALIGN_BASELINE);
    }
}
