/*
 * Holds direct references to the views of the sentence-splitting layout, so callers reach them
 * through fields instead of repeated lookups. Either inflate creates the layout and passes its
 * root to bind, or a caller passes an already-inflated root to bind directly. bind resolves eleven
 * descendant views by id and then calls the private constructor, so every instance it returns
 * holds non-null views. The root must be a ConstraintLayout because bind casts it, and any absent
 * descendant makes bind throw instead of returning a partial binding.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

public final class PdpLayoutSentenceSplittingComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomFunctionBg;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgPlayMode;

  @NonNull
  public final ImageView imgPlayState;

  @NonNull
  public final ImageView imgQuite;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvPlayMode;

  @NonNull
  public final TextView tvPlayState;

  @NonNull
  public final TextView tvQuite;

  /**
   * Private, so bind is the only way to build an instance; it stores each view in a final field
   * and does no checks of its own, relying on bind to have rejected nulls.
   */
  private PdpLayoutSentenceSplittingComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomFunctionBg, @NonNull ConstraintLayout clContent,
      @NonNull ImageView imgClose, @NonNull ImageView imgPlayMode, @NonNull ImageView imgPlayState,
      @NonNull ImageView imgQuite, @NonNull RecyclerView recyclerView, @NonNull TextView tvClose,
      @NonNull TextView tvPlayMode, @NonNull TextView tvPlayState, @NonNull TextView tvQuite) {
    this.rootView = rootView;
    this.bottomFunctionBg = bottomFunctionBg;
    this.clContent = clContent;
    this.imgClose = imgClose;
    this.imgPlayMode = imgPlayMode;
    this.imgPlayState = imgPlayState;
    this.imgQuite = imgQuite;
    this.recyclerView = recyclerView;
    this.tvClose = tvClose;
    this.tvPlayMode = tvPlayMode;
    this.tvPlayState = tvPlayState;
    this.tvQuite = tvQuite;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpLayoutSentenceSplittingComponentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent ViewGroup and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpLayoutSentenceSplittingComponentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested, so inflate returns the layout root
    // rather than parent while parent still supplies its layout params; the explicit addView below
    // then attaches it.
    View root = inflater.inflate(R.layout.pdp_layout_sentence_splitting_component, parent, false);
    if (attachToParent) {
      // Taken only when attachToParent is true, and the caller must then pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpLayoutSentenceSplittingComponentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    // Each step sets id before its lookup, so after a break id names the view that was not found:
    // if bottom_function_bg and cl_content exist but img_close does not, id holds R.id.img_close
    // when control leaves the block.
    missingId: {
      id = R.id.bottom_function_bg;
      View bottomFunctionBg = ViewBindings.findChildViewById(rootView, id);
      if (bottomFunctionBg == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_play_mode;
      ImageView imgPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayMode == null) {
        break missingId;
      }

      id = R.id.img_play_state;
      ImageView imgPlayState = ViewBindings.findChildViewById(rootView, id);
      if (imgPlayState == null) {
        break missingId;
      }

      id = R.id.img_quite;
      ImageView imgQuite = ViewBindings.findChildViewById(rootView, id);
      if (imgQuite == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_play_mode;
      TextView tvPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayMode == null) {
        break missingId;
      }

      id = R.id.tv_play_state;
      TextView tvPlayState = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayState == null) {
        break missingId;
      }

      id = R.id.tv_quite;
      TextView tvQuite = ViewBindings.findChildViewById(rootView, id);
      if (tvQuite == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new PdpLayoutSentenceSplittingComponentBinding((ConstraintLayout) rootView,
          bottomFunctionBg, clContent, imgClose, imgPlayMode, imgPlayState, imgQuite, recyclerView,
          tvClose, tvPlayMode, tvPlayState, tvQuite);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
