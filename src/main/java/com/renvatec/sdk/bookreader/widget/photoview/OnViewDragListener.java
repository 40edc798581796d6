/*
 * Single callback receiving horizontal and vertical drag deltas as floats.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

public interface OnViewDragListener {

  void onDrag(float dx, float dy);
}
