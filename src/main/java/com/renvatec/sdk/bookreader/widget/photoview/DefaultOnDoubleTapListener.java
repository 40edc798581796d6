/*
 * Default tap handling for a PhotoViewAttacher, reading its listener fields and display rect
 * directly. A single tap goes to the click listener, then the view-tap listeners, then the
 * photo-tap or outside-tap listener. A double tap toggles the scale.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private PhotoViewAttacher attacher;


    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher.mOnClickListener != null) {
            attacher.mOnClickListener.onClick(attacher.mImageView);
        }
        RectF displayRect = attacher.getDisplayRect();
        float x = e.getX(), y = e.getY();
        // Walks the list from the highest index down. The first listener that returns true stops
        // the rest.
        for (int i = attacher.mViewTapListenerList.size() - 1; i >= 0; i--) {
            OnViewTapListener listener = attacher.mViewTapListenerList.get(i);
            if (listener != null && listener.onViewTap(attacher.mImageView, x, y)) {
                break;
            }
        }
        if (null != displayRect) {
            if (displayRect.contains(x, y)) {
                // Converts the tap to fractions of the displayed rect. For example, left 100 and
                // width 400 with x = 300 give 0.5.
                float xResult = (x - displayRect.left) / displayRect.width();
                float yResult = (y - displayRect.top) / displayRect.height();
                if (null != attacher.mPhotoTapListener) {
                    attacher.mPhotoTapListener.onPhotoTap(attacher.mImageView, xResult, yResult);
                }
                return true;
            } else {
                if (null != attacher.mOutsidePhotoTapListener) {
                    attacher.mOutsidePhotoTapListener.onOutsidePhotoTap(attacher.mImageView, x, y);
                }
            }
        }
        // Returns false when the tap lands outside the displayed rect or the rect is null.
        return false;
    }

    public boolean onDoubleTap(MotionEvent ev) {
        // Below medium scale, the image zooms to medium around the tap point. Otherwise it resets
        // to minimum, so a double tap anywhere from medium upward zooms out.
        if (attacher.getScale() < attacher.getMediumScale()) {
            float x = ev.getX();
            float y = ev.getY();
            attacher.setScale(attacher.getMediumScale(), x, y, true);
        } else {
            attacher.setScale(attacher.getMinimumScale(), true);
        }
        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public DefaultOnDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
        this.attacher = photoViewAttacher;
    }

}
