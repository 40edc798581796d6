/*
 * Clips a ShapeOfView to the largest circle that fits in its bounds; the constructors all chain to
 * the superclass and only createPath is overridden.
 */
package com.renvatec.sdk.widgets.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import com.renvatec.sdk.widgets.shapeofview.ShapeOfView;

/**
 * Vendored shape: the largest circle centred in the view.
 */
public class CircleView extends ShapeOfView {

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Path createPath(int width, int height) {
        Path path = new Path();
        // The radius is half the shorter side, so a 200x100 view gets a circle of radius 50
        // centred at (100, 50), touching the top and bottom edges.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        return path;
    }
}
