/*
 * Draws a type label as an outlined, rounded box with text inside, in place of the spanned
 * characters. The caller supplies the TextPaint used for drawing and the label's text width.
 * getSize reserves that width plus padding on each side, and draw paints into exactly that width.
 */
package com.jalririo.yingyudiandu.practise.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalririo.yingyudiandu.R;

/** 题型标签：圆角边框里的题型文字 */
public class LabelSpan extends ReplacementSpan {
    private final TextPaint paint;
    /**
     * Measured by the caller for label with this paint. The span never measures the text itself.
     */
    private final int textWidth;
    private final String label;
    private final int radius;
    private final int color;

    public LabelSpan(Context context, TextPaint paint, int textWidth, String label, int radius) {
        this.paint = paint;
        this.textWidth = textWidth;
        this.label = label;
        this.radius = radius;
        this.color = ContextCompat.getColor(context, R.color.practise_label);
    }

    private int padding() {
        // Derived from the current text size on every call. With 40 px text the padding is 10 px,
        // so getSize returns textWidth + 20.
        return (int) (paint.getTextSize() / 4);
    }

    @Override
    public int getSize(@NonNull Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Fills the line metrics from the paint handed in, so the label keeps the same line
            // height as plain text.
            p.getFontMetricsInt(fm);
        }
        return textWidth + padding() * 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint p) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The box runs from ascent to descent around baseline y, inset 1 px on each side so the
        // stroke stays inside the reserved width.
        RectF rect = new RectF(x + 1, y + fm.ascent, x + textWidth + padding() * 2 - 1, y + fm.descent);
        // The stored paint is shared with the caller, so its color and style are saved here and
        // restored after drawing.
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is half the corner radius but at least 1 px; for example, radius 6 gives a 3
        // px line.
        paint.setStrokeWidth(Math.max(1, radius / 2f));
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        // The text starts one padding in from x and sits on the line's baseline, drawn in the
        // label color.
        canvas.drawText(label, x + padding(), y, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }
}
