/*
 * A FrameLayout that can draw a page-turn view in place of its children, and that classifies touch
 * gestures. PageCurlTransformer calls setState with a foreground flag and a percent. While the
 * view is foreground and both bitmaps are set, draw paints the two bitmaps through a
 * colour-filtered paint, split at a position derived from the percent, with gradient shadows along
 * the seam. In dispatchTouchEvent, a foreground view locks each gesture as horizontal or vertical
 * and then checks distance thresholds to set parentCanConsumer. The accept method can also set
 * parentCanConsumer.
 */
package com.renvatec.sdk.bookreader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.util.Consumer;

public class PageCurl extends FrameLayout implements Consumer<Boolean> {
    private final Matrix mMatrix = new Matrix();
    private static final String TAG = "PageCurl";
    private static final boolean DEBUG = false;
    /**
     * Set only by setState. It gates both the custom touch tracking and the custom drawing.
     */
    private boolean mIsForeground;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private ClickReadPhotoView leftClickReadView;
    private ClickReadPhotoView rightClickReadView;
    /**
     * The fraction passed to setState. draw places the seam at width * (1 - mPercent).
     */
    private float mPercent;
    private float multi;

    /**
     * Recorded on each ACTION_DOWN. Every ACTION_MOVE measures its deltas from this point.
     */
    private float startX = 0;
    private float startY = 0;
    //触发移动事件的最小距离
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    /**
     * Direction lock for the current gesture. It stays at STATE_DEFAULT until a move passes the
     * threshold, then keeps that value until the next ACTION_DOWN.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_HORIZONTAL = -1;
    private static final int STATE_VERTICAL = 1;
    private int state = STATE_DEFAULT;

    //是否把事件交给父类处理
    private boolean parentCanConsumer = false;

    private final Paint paint = new Paint();

    /**
     * Shadow widths in pixels, converted from dp once in the constructor.
     */
    private final int shadowWidthLeft;
    private final int shadowWidthRight;
    private final int shadowWidthCurl;

    private static final int[] gradientColors1 = new int[]{0x00CECECE, 0x804D4D4D};
    private static final int[] gradientColors2 = new int[]{0x00333333, 0x01333333, 0x03333333, 0x07FFFFFF, 0x63333333};
    /**
     * These shadow drawables are static, so every instance shares them. That is why draw sets
     * their bounds immediately before each draw call.
     */
    private static final GradientDrawable shadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors1);

    static {
        shadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    private static final GradientDrawable shadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColors1);

    static {
        shadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    private static final GradientDrawable shadowCurlRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors2);

    static {
        shadowCurlRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    private final Paint mPaint;
    private final Rect mBackRect;
    /**
     * Twenty values in the 4x5 row-major layout that ColorMatrix.set expects. The constructor
     * turns them into the filter on mPaint, which both bitmaps are drawn with.
     */
    private static final float[] colorMatrixValues = new float[]{0.55f, 0, 0, 0, 80, 0, 0.55f, 0, 0, 80, 0, 0, 0.55f, 0, 80, 0, 0, 0, 0.2f, 0};

    public PageCurl(Context context) {
        this(context, null);
    }

    public PageCurl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageCurl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xffeeeeee);
        paint.setTextSize(16);

        shadowWidthLeft = dp2px(context, 30);
        shadowWidthRight = dp2px(context, 30);
        shadowWidthCurl = dp2px(context, 20);
        ColorMatrix cm = new ColorMatrix();
        cm.set(colorMatrixValues);
        ColorFilter filter = new ColorMatrixColorFilter(cm);
        mPaint = new Paint();
        mPaint.setColorFilter(filter);
        mBackRect = new Rect();
    }


    /**
     * Scales by display density and adds 0.5 so the int cast rounds to the nearest value. For
     * example, 30dp at density 2.625 gives 78.75 + 0.5 = 79.25, which becomes 79.
     */
    static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Stores the inverse of the given value. A null Boolean would throw on unboxing.
     */
    @Override
    public void accept(Boolean aBoolean) {
        parentCanConsumer = !aBoolean;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A view that is not foreground skips all gesture tracking.
        if (!mIsForeground) {
            return super.dispatchTouchEvent(ev);
        }

        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting the start point, the flag and the state here makes classification
                // start fresh for each gesture.
                startX = x;
                startY = y;
                parentCanConsumer = false;
                state = STATE_DEFAULT;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - startX;
                float dy = y - startY;
                // The thresholds are recomputed from dp on every move: 20dp start distance, 5dp
                // offset tolerance and 200dp speed.
                int minDistanceStart = dp2px(getContext(), 20);
                int minDistanceOffset = dp2px(getContext(), 5);
                int minSpeed = dp2px(getContext(), 200);
                // The direction is chosen only once per gesture, by the larger axis. A tie counts
                // as vertical.
                if (state == STATE_DEFAULT && Math.pow(Math.max(Math.abs(dx), Math.abs(dy)), 2) > touchSlop) {
                    //达到可以消费的距离
                    if (Math.abs(dx) > Math.abs(dy)) {
                        state = STATE_HORIZONTAL;
                    } else {
                        state = STATE_VERTICAL;
                    }
                }
                // If motion stays mostly horizontal, the flag is set only for a leftward drag
                // beyond 20dp whose dx and dy differ by under 5dp. For example, dx = -25dp with dy
                // = -22dp passes, but dy = 0 fails. If motion turns mostly vertical, the flag is
                // set at once.
                if (state == STATE_HORIZONTAL) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx < -minDistanceStart && Math.abs(dx - dy) < minDistanceOffset) {
                            //达到触发移动距离
                            parentCanConsumer = true;
                        }
                    } else {
                        parentCanConsumer = true;
                    }
                } else if (state == STATE_VERTICAL) {
                    //竖着移动移动的距离达到一定距离之外，并且速度超过一定数值，感觉像翻页
                    if (Math.abs(dy) > Math.abs(dx)) {
                        // Past 20dp of mostly vertical travel, the value computed from elapsed
                        // seconds since the down event must exceed 200dp in magnitude.
                        if (Math.abs(dy) > minDistanceStart) {
                            float speed = dy - startY / ((float) (ev.getEventTime() - ev.getDownTime()) / 1000.0f);
                            if (Math.abs(speed) > minSpeed) {
                                parentCanConsumer = true;
                            }
                        }
                    }
                }

                if (parentCanConsumer) {
                    ViewGroup parent = (ViewGroup) getParent();
                    findConsumerContainer(parent);
                }
        }
        // The event is always passed on to super, so child views still receive it whatever the
        // classification.
        return super.dispatchTouchEvent(ev);
    }

    private void findConsumerContainer(ViewGroup viewGroup) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Clipping to the measured bounds keeps shadows placed at negative offsets inside the
        // view. For example, width 1000 and percent 0.3 put the seam at 700, and mBackRect becomes
        // 300 pixels wide.
        if (mIsForeground && leftBitmap != null && rightBitmap != null) {
            float width = getMeasuredWidth();
            canvas.clipRect(0, 0, width, getMeasuredHeight());
            float mLeft = width * (1 - mPercent);
            canvas.drawBitmap(leftBitmap, mMatrix, mPaint);
            shadowRight.setBounds((int) mLeft - shadowWidthLeft, 0, (int) mLeft, (int) getMeasuredHeight());
            shadowRight.draw(canvas);
            // After this translate, x = 0 is the seam, so the right bitmap and the next two
            // shadows are positioned relative to it.
            canvas.translate(mLeft, 0);
            mBackRect.set(0, 0, (int) (width * mPercent), (int) getMeasuredHeight());
            canvas.drawBitmap(rightBitmap, 0, 0, mPaint);
            int s = shadowWidthCurl;
            // The curl shadow straddles the seam. With s = 40 it spans -40 to 20 horizontally and
            // starts at -20 vertically.
            shadowCurlRight.setBounds(-s, -s / 2, s - s / 2, getMeasuredHeight());
            shadowCurlRight.draw(canvas);
            shadowLeft.setBounds(-shadowWidthRight, 0, 0, getMeasuredHeight());
            shadowLeft.draw(canvas);
        } else {
            // Any other case falls back to normal FrameLayout drawing, children included.
            super.draw(canvas);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Invalidates so that draw picks up the new flag and percent.
     */
    public void setState(boolean isForeground, float percent) {
        mIsForeground = isForeground;
        mPercent = percent;
        invalidate();
        invalidate();
    }
}
