/*
 * Clips a ShapeOfView to a rounded rectangle that covers the whole view, and reads and writes the
 * colour of the inherited borderPaint. The corner radius and the border stroke width are both
 * fixed in the constructor from the screen density, and nothing shown changes them later.
 */
package com.renvatec.sdk.widgets.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.renvatec.sdk.widgets.shapeofview.ShapeOfView;

/**
 * Vendored shape: a rounded rectangle with a border of the given colour.
 */
public class RoundRectView extends ShapeOfView {
    private float radius;

    public RoundRectView(Context context) {
        this(context, null);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Eight density-independent pixels, so on a density-3 screen the radius is 24 px and the
        // stroke below is 3 px.
        radius = 8 * density;
        borderPaint.setStrokeWidth(density);
    }

    public int getBorderColor() {
        return borderPaint.getColor();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        // Requests a redraw so the colour change shows without waiting for another layout or draw.
        invalidate();
    }

    @Override
    protected Path createPath(int width, int height) {
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
        return path;
    }
}
