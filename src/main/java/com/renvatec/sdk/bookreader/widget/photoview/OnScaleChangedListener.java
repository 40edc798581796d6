/*
 * Single callback carrying a scale factor and the focus point of the scaling.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

public interface OnScaleChangedListener {

  void onScaleChange(float scaleFactor, float focusX, float focusY);
}
