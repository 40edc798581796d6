/*
 * Tap callback in view coordinates. Returning true stops DefaultOnDoubleTapListener from calling
 * listeners at lower list indices.
 */
package com.renvatec.sdk.bookreader.widget.photoview;

import android.view.View;

public interface OnViewTapListener {

  boolean onViewTap(View view, float x, float y);
}
