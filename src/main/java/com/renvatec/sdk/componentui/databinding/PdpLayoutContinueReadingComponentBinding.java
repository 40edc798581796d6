/*
 * Binds the pdp_layout_continue_reading_component layout, which has a bottom ConstraintLayout, two
 * image views, a text view and a Space. inflate inflates the layout and delegates to bind. bind
 * finds the five children by id in order and constructs the binding only when all are present.
 * Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

public final class PdpLayoutContinueReadingComponentBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ConstraintLayout clBottom;

  @NonNull
  public ImageView ivPlayState;

  /**
   * Declared as TextView, so the view at R.id.iv_quit must be a TextView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public TextView ivQuit;

  @NonNull
  public ImageView ivTopTag;

  /**
   * A Space takes up layout room but draws nothing, so this field is useful for its size and
   * position rather than for content.
   */
  @NonNull
  public Space topSpace;

  private PdpLayoutContinueReadingComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ImageView ivPlayState, @NonNull TextView ivQuit,
      @NonNull ImageView ivTopTag, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.ivPlayState = ivPlayState;
    this.ivQuit = ivQuit;
    this.ivTopTag = ivTopTag;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpLayoutContinueReadingComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is created without container layout parameters and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpLayoutContinueReadingComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the returned view is the layout's root; attaching afterwards needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pdp_layout_continue_reading_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpLayoutContinueReadingComponentBinding bind(@NonNull View rootView) {
    // Holds the id being searched so the failure path after the block can name it.
    int id;
    missingId: {
      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.iv_play_state;
      ImageView ivPlayState = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayState == null) {
        break missingId;
      }

      id = R.id.iv_quit;
      TextView ivQuit = ViewBindings.findChildViewById(rootView, id);
      if (ivQuit == null) {
        break missingId;
      }

      id = R.id.iv_top_tag;
      ImageView ivTopTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTopTag == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point; the root must be a ConstraintLayout for the cast
      // to pass.
      return new PdpLayoutContinueReadingComponentBinding((ConstraintLayout) rootView, clBottom,
          ivPlayState, ivQuit, ivTopTag, topSpace);
    }
    // Reports the absent child by its resource name rather than its numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
