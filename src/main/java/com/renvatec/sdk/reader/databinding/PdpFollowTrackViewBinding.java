/*
 * Binds a small track layout: an image, a shadow view and a RoundRectView under a ConstraintLayout
 * root. inflate builds it from R.layout.pdp_follow_track_view and passes the root to bind. bind
 * checks the three ids in order and either returns a binding holding all three or throws a
 * NullPointerException naming the first one it could not find.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.shapeofview.shapes.RoundRectView;

public final class PdpFollowTrackViewBinding implements ViewBinding {
  public ImageView ivTrack;

  private ConstraintLayout rootView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  public View trackShadow;

  public RoundRectView viewTrack;

  @NonNull
  public static PdpFollowTrackViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpFollowTrackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.pdp_follow_track_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpFollowTrackViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // On a failed lookup, the break keeps id pointing at that view, and the message built after
    // the block uses its resource name.
    missingId: {
      id = R.id.iv_track;
      ImageView ivTrack = ViewBindings.findChildViewById(rootView, id);
      if (ivTrack == null) {
        break missingId;
      }

      id = R.id.track_shadow;
      View trackShadow = ViewBindings.findChildViewById(rootView, id);
      if (trackShadow == null) {
        break missingId;
      }

      id = R.id.view_track;
      RoundRectView viewTrack = ViewBindings.findChildViewById(rootView, id);
      if (viewTrack == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new PdpFollowTrackViewBinding((ConstraintLayout) rootView, ivTrack, trackShadow,
          viewTrack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private PdpFollowTrackViewBinding(ConstraintLayout rootView, ImageView ivTrack, View trackShadow,
       RoundRectView viewTrack) {
    this.rootView = rootView;
    this.ivTrack = ivTrack;
    this.trackShadow = trackShadow;
    this.viewTrack = viewTrack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
