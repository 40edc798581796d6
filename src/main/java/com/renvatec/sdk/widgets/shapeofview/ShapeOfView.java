/*
 * Clips a FrameLayout's drawing to an outline built by a subclass and strokes borderPaint along
 * that outline. A size change calls requiresShapeUpdate, which asks createPath for a new outline
 * and keeps a copy in clipPath; draw then clips to it.
 */
package com.renvatec.sdk.widgets.shapeofview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Vendored shape container: a FrameLayout whose background and children are clipped to the path
 * its subclass builds for the current size, with an optional border drawn along that path.
 */
public class ShapeOfView extends FrameLayout {
    private final Path clipPath = new Path();
    protected final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeOfView(Context context) {
        this(context, null);
    }

    public ShapeOfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeOfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes a ViewGroup run the draw override even when it has no background.
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /** The outline for a view of this size; null leaves the view unclipped. */
    protected Path createPath(int width, int height) {
        return null;
    }

    /** Rebuilds the outline after a size or shape change. */
    public void requiresShapeUpdate() {
        clipPath.reset();
        // A zero-sized view or a null path leaves clipPath empty, and draw then skips both the
        // clipping and the border.
        Path path = getWidth() > 0 && getHeight() > 0 ? createPath(getWidth(), getHeight()) : null;
        if (path != null) {
            clipPath.set(path);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requiresShapeUpdate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        int count = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // The border is stroked after the clip is restored, so the outer half of the stroke is not
        // cut away.
        canvas.restoreToCount(count);
        // Nothing is stroked when the width is zero or the colour value is 0.
        if (borderPaint.getStrokeWidth() > 0 && borderPaint.getColor() != 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
