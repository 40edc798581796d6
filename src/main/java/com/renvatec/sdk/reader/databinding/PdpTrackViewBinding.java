/*
 * Binds the track layout's five child views, two image views, a Space, a TranslationView and a
 * RoundRectView, to public fields. Both inflate overloads create the root and call bind, which
 * either returns a binding with all five set or throws naming the first missing id.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.bookreader.widget.reader.translation.TranslationView;
import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.shapeofview.shapes.RoundRectView;

public final class PdpTrackViewBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ImageView ivTrack;

  @NonNull
  public ImageView ivTrackPlayAnim;

  /**
   * A Space draws nothing, yet it is looked up like the other views and bind fails if it is
   * absent.
   */
  @NonNull
  public Space topSpace;

  @NonNull
  public TranslationView translationView;

  @NonNull
  public RoundRectView viewTrack;

  private PdpTrackViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTrack,
      @NonNull ImageView ivTrackPlayAnim, @NonNull Space topSpace,
      @NonNull TranslationView translationView, @NonNull RoundRectView viewTrack) {
    this.rootView = rootView;
    this.ivTrack = ivTrack;
    this.ivTrackPlayAnim = ivTrackPlayAnim;
    this.topSpace = topSpace;
    this.translationView = translationView;
    this.viewTrack = viewTrack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpTrackViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpTrackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root that bind needs, while a non-null
    // parent still supplies its layout params.
    View root = inflater.inflate(R.layout.pdp_track_view, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the root is appended as the parent's
      // last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpTrackViewBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break reports that id, e.g. when iv_track_play_anim
    // is missing the message names it, not iv_track.
    missingId: {
      id = R.id.iv_track;
      ImageView ivTrack = ViewBindings.findChildViewById(rootView, id);
      if (ivTrack == null) {
        break missingId;
      }

      id = R.id.iv_track_play_anim;
      ImageView ivTrackPlayAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivTrackPlayAnim == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.translation_view;
      TranslationView translationView = ViewBindings.findChildViewById(rootView, id);
      if (translationView == null) {
        break missingId;
      }

      id = R.id.view_track;
      RoundRectView viewTrack = ViewBindings.findChildViewById(rootView, id);
      if (viewTrack == null) {
        break missingId;
      }

      // Casting to ConstraintLayout makes bind reject a root of any other class with
      // ClassCastException.
      return new PdpTrackViewBinding((ConstraintLayout) rootView, ivTrack, ivTrackPlayAnim,
          topSpace, translationView, viewTrack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
