/*
 * Receives a single tap's position as fractions from 0 to 1 of the displayed image.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

  void onPhotoTap(ImageView view, float x, float y);
}
