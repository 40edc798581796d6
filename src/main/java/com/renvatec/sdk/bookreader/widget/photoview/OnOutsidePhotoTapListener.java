/*
 * Receives the raw view coordinates of single taps that land outside the displayed image.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

  void onOutsidePhotoTap(ImageView imageView, float x, float y);
}
