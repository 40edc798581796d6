/*
 * Callbacks for drag deltas, fling start and velocity, and scaling around a focus point. The
 * second onScale overload adds an extra x and y pair.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

public interface OnGestureListener {
    void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX,
                 float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);

    void onScale(float scaleFactor, float focusX, float focusY, float x, float y);
}
