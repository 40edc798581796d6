/*
 * Makes an ImageView zoomable and pannable by combining two matrices. mBaseMatrix fits the
 * drawable to the view's content area by the scale type, and mSuppMatrix holds the user's zoom and
 * pan on top of it. Pinches scale mSuppMatrix between 1 and 3 and drags translate it. Every change
 * goes through checkAndDisplayMatrix, which keeps the image against the view's edges and sets base
 * then supp on the ImageView. update() rebuilds the fit and drops the zoom whenever the drawable,
 * scale type, size or zoom switch changes.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Zoom, pan and tap handling for a {@link PhotoView}: the image is fitted by its scale type
 * (base matrix), and the user's zoom and pan are kept apart (supp matrix).
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float DEFAULT_MIN_SCALE = 1f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3f;

    final ImageView mImageView;
    View.OnClickListener mOnClickListener;
    /**
     * A list, so that several tap listeners can coexist; PhotoView keeps duplicates out.
     */
    final List<OnViewTapListener> mViewTapListenerList = new ArrayList<>();
    OnPhotoTapListener mPhotoTapListener;
    OnOutsidePhotoTapListener mOutsidePhotoTapListener;
    private OnMatrixChangedListener mMatrixChangeListener;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused by getImageMatrix, so the matrix it returns is overwritten by the next call and must
     * be copied to be kept.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * A scratch array for getScale, so no array is allocated for every gesture event.
     */
    private final float[] mValues = new float[9];
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean mZoomEnabled = true;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // This takes the view's touch listener, so a later setOnTouchListener on the view would
        // replace all of this handling.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A page at its fitted size is not dragged, so the pager can take the swipe.
                if (getScale() <= getMinimumScale()) return false;
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }
        });
        mGestureDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The requested scale is clamped, then turned back into a relative factor. At
                // scale 2.8, a pinch factor of 1.2 would reach 3.36, which is clamped to 3, so the
                // applied factor becomes 3 / 2.8 ≈ 1.071.
                float target = Math.max(getMinimumScale(), Math.min(getMaximumScale(), getScale() * factor));
                factor = target / getScale();
                // Scaling about the fingers' focus keeps the point under them in place.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable there is nothing to move, so the touch passes on to the view.
        if (mImageView.getDrawable() == null) return false;
        boolean handled = false;
        if (mZoomEnabled) {
            mScaleDetector.onTouchEvent(event);
            handled = mScaleDetector.isInProgress();
        }
        // Taps reach the listeners even when zooming is off.
        handled |= mGestureDetector.onTouchEvent(event);
        // While zoomed in, the parent (the pager) must not steal the drag.
        if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(getScale() > getMinimumScale());
        // Claiming ACTION_DOWN keeps the rest of the gesture coming to this listener, which
        // double-tap and scroll detection need.
        return handled || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, since update() also resets the zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) update();
    }

    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        // Turning zoom off returns a zoomed image to its fitted size; turning it on leaves the
        // current view as it is.
        if (!zoomable) update();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Null or MATRIX is no fitting rule: the current one stays.
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX || scaleType == mScaleType) return;
        mScaleType = scaleType;
        update();
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    public float getMinimumScale() {
        return DEFAULT_MIN_SCALE;
    }

    public float getMediumScale() {
        return DEFAULT_MID_SCALE;
    }

    public float getMaximumScale() {
        return DEFAULT_MAX_SCALE;
    }

    /** The user's zoom on top of the fitted image; 1 at the fitted size. */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Computed as the length of the (MSCALE_X, MSKEW_Y) column, which equals the x scale with
        // or without rotation; after zooming to twice the size it returns 2.
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X] + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, boolean animate) {
        // The focus is half of getRight() and getBottom(), which are the view's position in its
        // parent, so this is the view's center when the view sits at the parent's origin.
        setScale(scale, mImageView.getRight() / 2f, mImageView.getBottom() / 2f, animate);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // setScale replaces any earlier zoom and pan instead of multiplying onto them, and
        // checkAndDisplayMatrix then pulls the image back against the edges.
        mSuppMatrix.setScale(scale, scale, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /** The zoom and pan matrix (without the fitting). */
    public Matrix getSuppMatrix() {
        return new Matrix(mSuppMatrix);
    }

    public Matrix getImageMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Base first, then supp, so the zoom acts in view coordinates on the already fitted image.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** The displayed image's bounds in the view's content coordinates, or null without an image. */
    public RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) return null;
        // The rect starts from the drawable's own size; the returned object is the shared
        // mDisplayRect, which the next call overwrites.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /** Fits the image again (after a new drawable, scale type or size) and drops the zoom. */
    public void update() {
        // The zoom is dropped first, so the new fit is shown at scale 1.
        mSuppMatrix.reset();
        updateBaseMatrix();
        checkAndDisplayMatrix();
    }

    private void updateBaseMatrix() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        if (d == null) return;
        // Padding is subtracted because the ImageView applies the image matrix inside its padding.
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        // Before layout, or for a drawable with no intrinsic size, the base stays the identity;
        // the layout change that follows calls update() again.
        if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) return;
        RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        switch (mScaleType) {
            case FIT_START:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                break;
            case FIT_END:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                break;
            case FIT_XY:
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                break;
            case CENTER:
                // CENTER keeps the natural size: a 200x100 image in a 400x400 view moves by (100,
                // 150).
                mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
                break;
            case CENTER_CROP: {
                // The larger ratio makes the image cover the view: 200x100 in 400x400 scales by
                // max(2, 4) = 4 to 800x400 and then shifts by (-200, 0).
                float scale = Math.max(viewWidth / drawableWidth, viewHeight / drawableHeight);
                mBaseMatrix.postScale(scale, scale);
                mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
                break;
            }
            default:
                // FIT_CENTER and every other type, CENTER_INSIDE included, fit the whole image
                // centered.
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                break;
        }
    }

    /** Keeps a zoomed image from being panned away from the view's edges, then shows it. */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float dx = 0, dy = 0;
            // An image narrower (or lower) than the view is placed on that axis as its scale type places it.
            if (rect.width() <= viewWidth) {
                dx = fitShift(rect.left, rect.width(), viewWidth);
            } else if (rect.left > 0) {
                // An image wider than the view may not show a gap: a left edge inside the view is
                // pulled to 0, and a right edge inside it is pushed to viewWidth. For example,
                // width 600 in a 400 view with left 50 moves by -50.
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() > viewHeight) {
                // The same rule applies vertically: a taller image's top is pulled to 0 or its
                // bottom pushed to viewHeight, while a shorter one is placed by fitShift.
                if (rect.top > 0) dy = -rect.top;
                else if (rect.bottom < viewHeight) dy = viewHeight - rect.bottom;
            } else {
                dy = fitShift(rect.top, rect.height(), viewHeight);
            }
            // The correction is added to the supp matrix, so it stays part of the user's pan.
            mSuppMatrix.postTranslate(dx, dy);
        }
        // The ImageView gets the combined matrix, and the listener gets the bounds after the
        // correction.
        mImageView.setImageMatrix(getImageMatrix());
        RectF displayRect = getDisplayRect();
        if (mMatrixChangeListener != null && displayRect != null) {
            mMatrixChangeListener.onMatrixChanged(displayRect);
        }
    }

    /** The shift along one axis that places an image span (start, size) in a view span of viewSize as the scale type places it. */
    private float fitShift(float start, float size, float viewSize) {
        switch (mScaleType) {
            case FIT_START:
                return -start;
            case FIT_END:
                // The image's far edge meets the view's end: size 200 at start 30 in a 400 view
                // shifts by 400 - 200 - 30 = 170.
                return viewSize - size - start;
            default:
                // Centering: size 200 at start 30 in a 400 view shifts by (400 - 200) / 2 - 30 =
                // 70.
                return (viewSize - size) / 2f - start;
        }
    }
}
