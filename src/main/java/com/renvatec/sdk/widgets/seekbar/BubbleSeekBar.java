/*
 * Draws a slider split into sections and turns touches into a value between min and max. valueOf
 * maps a touch position to a value and xOf maps a value back to pixels. onDraw paints the tracks,
 * the section marks with their labels, and the thumb at progress. The range and section count
 * change only through the builder from getConfigBuilder, whose build() clamps progress again and
 * rebuilds the labels.
 */
package com.renvatec.sdk.widgets.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vendored seek bar: a track split into sections with a label under each section mark and a
 * round thumb. Dragging moves the thumb freely; on release it snaps to the nearest section and the
 * listener hears the final value.
 */
public class BubbleSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private int sectionCount = 10;
    /**
     * Kept within [min, max] by setProgress, build() and touch handling; it is a float so dragging
     * moves smoothly.
     */
    private float progress = 0f;
    private int trackColor = Color.parseColor("#D8D8D8");
    private int secondTrackColor = Color.parseColor("#4A90E2");
    private int thumbColor = Color.parseColor("#4A90E2");
    private int sectionTextColor = Color.parseColor("#666666");
    /**
     * Key i is the label under mark i, for i from 0 to sectionCount; a missing key draws no label.
     */
    private final SparseArray<String> sectionTexts = new SparseArray<>();
    private CustomSectionTextArray customSectionTextArray;
    private OnProgressChangedListener listener;
    /**
     * One instance is reused, so fields not set again keep the values getConfigBuilder copied in.
     */
    private final BubbleConfigBuilder configBuilder = new BubbleConfigBuilder();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float trackSize;
    private final float thumbRadius;
    private final float textSize;
    private boolean dragging;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        trackSize = 2 * density;
        thumbRadius = 8 * density;
        textSize = 12 * density;
    }

    public BubbleConfigBuilder getConfigBuilder() {
        configBuilder.min = min;
        configBuilder.max = max;
        configBuilder.sectionCount = sectionCount;
        return configBuilder;
    }

    public void setProgress(int progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    /**
     * Rounded half up, e.g. 42.5 gives 43.
     */
    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        this.customSectionTextArray = customSectionTextArray;
        sectionTexts.clear();
        // The callback must fill the array it is given; its return value is not used.
        customSectionTextArray.onCustomize(sectionCount, sectionTexts);
        invalidate();
    }

    public void setSecondTrackColor(int color) {
        secondTrackColor = color;
        invalidate();
    }

    public void setSectionTextColor(int color) {
        sectionTextColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float xOf(float value) {
        // Example with the default 0 to 100 range, no padding, density 1 and width 300: left is 8
        // and right is 292, so 50 maps to 150. Equal min and max avoid a division by zero.
        return max == min ? left() : left() + (right() - left()) * (value - min) / (max - min);
    }

    private float valueOf(float x) {
        float width = right() - left();
        // Inverse of xOf. Before layout the width is not positive, so min is returned; touches
        // beyond either end are clamped to the range.
        return width <= 0 ? min : clamp(min + (max - min) * (x - left()) / width);
    }

    /** The value of the section mark nearest to [value]. */
    private float snap(float value) {
        if (sectionCount <= 0) return value;
        // For example, range 0 to 100 with 10 sections gives a step of 10, so 47 snaps to 50 and
        // 44 to 40; the clamp keeps float error inside the range.
        float step = (max - min) / sectionCount;
        return clamp(min + Math.round((value - min) / step) * step);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Thumb diameter plus one and a half text heights for the labels, e.g. 32 + 36 = 68 px at
        // density 2, plus the vertical padding.
        int height = (int) (thumbRadius * 2 + textSize * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + thumbRadius;
        float thumbX = xOf(progress);
        paint.setStrokeWidth(trackSize);
        paint.setColor(trackColor);
        // The unfilled part of the track is drawn from the thumb to the right end, then the filled
        // part from the left end to the thumb.
        canvas.drawLine(thumbX, cy, right(), cy, paint);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left(), cy, thumbX, cy, paint);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // Draws sectionCount + 1 marks, or none when sectionCount is 0; marks at or left of the
        // thumb take the fill colour.
        for (int i = 0; i <= sectionCount && sectionCount > 0; i++) {
            float x = xOf(min + (max - min) * i / sectionCount);
            paint.setColor(x <= thumbX ? secondTrackColor : trackColor);
            canvas.drawCircle(x, cy, trackSize * 1.5f, paint);
            String text = sectionTexts.get(i);
            if (text != null) {
                paint.setColor(sectionTextColor);
                canvas.drawText(text, x, cy + thumbRadius + textSize * 1.2f, paint);
            }
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, cy, dragging ? thumbRadius * 1.2f : thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touches of a disabled bar reach other views.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the thumb too
            case MotionEvent.ACTION_MOVE:
                // Each move reports the raw value, not snapped, with fromUser true.
                progress = valueOf(event.getX());
                if (listener != null) listener.onProgressChanged(this, getProgress(), progress, true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                // Snapping happens before the callbacks, so both release callbacks get a section
                // value; a cancel is handled like a release.
                progress = snap(progress);
                invalidate();
                if (listener != null) {
                    listener.getProgressOnActionUp(this, getProgress(), progress);
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Range and sections of the bar; build() applies them. */
    public class BubbleConfigBuilder {
        /**
         * The builder has no setter for min, so build() reuses the value getConfigBuilder copied
         * in.
         */
        float min;
        float max;
        int sectionCount;

        public BubbleConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public BubbleConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        /**
         * Applies the range, clamps progress into it again and rebuilds the labels for the new
         * section count before asking for a new layout.
         */
        public void build() {
            BubbleSeekBar.this.min = min;
            BubbleSeekBar.this.max = max;
            BubbleSeekBar.this.sectionCount = sectionCount;
            progress = clamp(progress);
            if (customSectionTextArray != null) {
                setCustomSectionTextArray(customSectionTextArray);
            }
            requestLayout();
            invalidate();
        }
    }

    public interface CustomSectionTextArray {
        /**
         * Fills the array with keys 0 to sectionCount; it is called again on every build().
         */
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
