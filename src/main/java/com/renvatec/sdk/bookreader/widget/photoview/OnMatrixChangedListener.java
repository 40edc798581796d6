/*
 * Callback interface whose single method receives a RectF for a changed matrix.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

  void onMatrixChanged(RectF rect);
}
