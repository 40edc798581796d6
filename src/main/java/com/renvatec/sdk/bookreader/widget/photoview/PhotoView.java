/*
 * An AppCompatImageView that always draws with the MATRIX scale type. It hands the real scale
 * type, the image matrix and all touch handling to a PhotoViewAttacher. Changes of image or frame
 * call attacher.update(), which refits the image. Click, tap and matrix listeners are stored on
 * the attacher, which owns the view's touch listener.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose image can be zoomed, panned and tapped; the work is done by its
 * {@link PhotoViewAttacher}.
 */
public class PhotoView extends AppCompatImageView {
    private PhotoViewAttacher attacher;
    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
        // The image is placed through the attacher's matrix.
        super.setScaleType(ScaleType.MATRIX);
        // The ImageView constructor can call setScaleType, for example from an android:scaleType
        // attribute, before attacher exists. That value is kept in pendingScaleType and applied
        // here.
        if (pendingScaleType != null) {
            attacher.setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    @Override
    public ScaleType getScaleType() {
        // While the super constructor runs, attacher is still null, so the ImageView's own value
        // is returned.
        return attacher == null ? super.getScaleType() : attacher.getScaleType();
    }

    /** A null scale type leaves the current one. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (attacher == null) {
            pendingScaleType = scaleType;
        } else {
            attacher.setScaleType(scaleType);
        }
    }

    @Override
    public Matrix getImageMatrix() {
        return attacher.getImageMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The super constructor can set a drawable before the attacher exists, hence the null
        // check.
        super.setImageDrawable(drawable);
        if (attacher != null) attacher.update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (attacher != null) attacher.update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of size or position refits, because update() also resets the user's
        // zoom.
        if (changed && attacher != null) attacher.update();
        return changed;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept on the attacher instead of being passed to View, so the view's own
        // click handling is not used.
        attacher.mOnClickListener = l;
    }

    /** Adds a tap listener; null removes them all. */
    public void setOnViewTapListener(OnViewTapListener listener) {
        if (listener == null) {
            attacher.mViewTapListenerList.clear();
        } else if (!attacher.mViewTapListenerList.contains(listener)) {
            // A listener already in the list is not added again; several distinct listeners are
            // all kept.
            attacher.mViewTapListenerList.add(listener);
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.mPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        attacher.mOutsidePhotoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    public void setImageZoomEnable(boolean enable) {
        attacher.setZoomable(enable);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    /** The zoom and pan applied on top of the fitted image. */
    public Matrix getFitMatrix() {
        // The attacher returns a copy, so changing it does not move the image.
        return attacher.getSuppMatrix();
    }
}
