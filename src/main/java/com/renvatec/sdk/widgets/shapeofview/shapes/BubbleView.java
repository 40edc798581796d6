/*
 * Turns ShapeOfView into a speech bubble. createPath joins a rounded body with a triangle on the
 * chosen side, and that side gets padding equal to the triangle's height so children stay inside
 * the body. The setters update the padding and rebuild the outline.
 */
package com.renvatec.sdk.widgets.shapeofview.shapes;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.renvatec.sdk.widgets.shapeofview.ShapeOfView;

/**
 * Vendored shape: a rounded bubble with a triangular pointer on one side. The pointer sits on the
 * side given by setPosition (1 bottom, 2 top, 3 left, 4 right), at setPositionPer of that side's
 * length.
 */
public class BubbleView extends ShapeOfView {
    public static final int POSITION_BOTTOM = 1;
    public static final int POSITION_TOP = 2;
    public static final int POSITION_LEFT = 3;
    public static final int POSITION_RIGHT = 4;

    private int position = POSITION_BOTTOM;
    private float positionPer = 0.5f;
    private final float radius;
    private final float arrowHeight;
    private final float arrowWidth;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Corner radius 10dp, pointer 8dp deep and 12dp wide at its base.
        radius = 10 * density;
        arrowHeight = 8 * density;
        arrowWidth = 12 * density;
        // A 1dp border, drawn in the colour that setBoardColor sets.
        borderPaint.setStrokeWidth(density);
        applyArrowPadding();
    }

    public void setBoardColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        applyArrowPadding();
        requiresShapeUpdate();
    }

    public void setPositionPer(float positionPer) {
        this.positionPer = positionPer;
        requiresShapeUpdate();
    }

    /** Keeps the children out of the pointer's strip. */
    private void applyArrowPadding() {
        // The strip is arrowHeight cut to whole pixels; sides other than the pointer's get 0,
        // replacing any padding set before.
        int a = (int) arrowHeight;
        setPadding(position == POSITION_LEFT ? a : 0, position == POSITION_TOP ? a : 0,
                position == POSITION_RIGHT ? a : 0, position == POSITION_BOTTOM ? a : 0);
    }

    @Override
    protected Path createPath(int width, int height) {
        // The body leaves the pointer's strip free, e.g. 200 by 100 px at density 1 with the
        // pointer at the bottom gives 0, 0, 200, 92.
        RectF body = new RectF(position == POSITION_LEFT ? arrowHeight : 0, position == POSITION_TOP ? arrowHeight : 0,
                width - (position == POSITION_RIGHT ? arrowHeight : 0), height - (position == POSITION_BOTTOM ? arrowHeight : 0));
        Path path = new Path();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        Path arrow = new Path();
        float half = arrowWidth / 2;
        if (position == POSITION_TOP || position == POSITION_BOTTOM) {
            // The point is placed along the full width, then clamped so the base clears the
            // rounded corners. At density 1 and width 200 the range is 16 to 184, so 0.5 gives 100
            // and 0.95 gives 184.
            float x = Math.max(body.left + radius + half, Math.min(body.right - radius - half, width * positionPer));
            float base = position == POSITION_TOP ? body.top : body.bottom;
            // The tip touches the view's outer edge.
            float tip = position == POSITION_TOP ? 0 : height;
            arrow.moveTo(x - half, base);
            arrow.lineTo(x, tip);
            arrow.lineTo(x + half, base);
        } else {
            float y = Math.max(body.top + radius + half, Math.min(body.bottom - radius - half, height * positionPer));
            float base = position == POSITION_LEFT ? body.left : body.right;
            float tip = position == POSITION_LEFT ? 0 : width;
            arrow.moveTo(base, y - half);
            arrow.lineTo(tip, y);
            arrow.lineTo(base, y + half);
        }
        arrow.close();
        // One combined outline serves both as the clip and as the border.
        path.op(arrow, Path.Op.UNION);
        return path;
    }
}
