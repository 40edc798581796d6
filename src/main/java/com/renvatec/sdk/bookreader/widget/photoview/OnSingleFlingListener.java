/*
 * Fling callback with both motion events and both velocities, returning a boolean result.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

  boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
