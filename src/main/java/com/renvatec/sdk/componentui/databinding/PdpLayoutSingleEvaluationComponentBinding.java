/*
 * Binds the single-evaluation layout, whose root also serves as the container field. bind casts
 * the root to ConstraintLayout for clSingleEvaluationContainer, then resolves six descendants by
 * id, among them the BubbleView and MaxWidthPercentTextView types. inflate produces the root and
 * passes it to bind, and the private constructor only stores what bind found. Any absent
 * descendant stops bind with a NullPointerException that names it.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.MaxWidthPercentTextView;
import com.renvatec.sdk.widgets.shapeofview.shapes.BubbleView;

public final class PdpLayoutSingleEvaluationComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout clSingleEvaluationContainer;

  @NonNull
  public final BubbleView contentContainer;

  @NonNull
  public final Space paddingAnchor;

  @NonNull
  public final TextView tvEvaluationListTips;

  @NonNull
  public final MaxWidthPercentTextView tvSingleEvaluationContent;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final View viewContentShadow;

  /**
   * rootView and clSingleEvaluationContainer arrive from bind as the same reference.
   */
  private PdpLayoutSingleEvaluationComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSingleEvaluationContainer,
      @NonNull BubbleView contentContainer, @NonNull Space paddingAnchor,
      @NonNull TextView tvEvaluationListTips,
      @NonNull MaxWidthPercentTextView tvSingleEvaluationContent, @NonNull TextView tvTips,
      @NonNull View viewContentShadow) {
    this.rootView = rootView;
    this.clSingleEvaluationContainer = clSingleEvaluationContainer;
    this.contentContainer = contentContainer;
    this.paddingAnchor = paddingAnchor;
    this.tvEvaluationListTips = tvEvaluationListTips;
    this.tvSingleEvaluationContent = tvSingleEvaluationContent;
    this.tvTips = tvTips;
    this.viewContentShadow = viewContentShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpLayoutSingleEvaluationComponentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpLayoutSingleEvaluationComponentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent shape the root's layout params while
    // inflate still returns the layout root itself.
    View root = inflater.inflate(R.layout.pdp_layout_single_evaluation_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpLayoutSingleEvaluationComponentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    missingId: {
      // Taken from rootView itself rather than looked up, so no id is set and this step cannot
      // break out; a root of another type throws ClassCastException here, before any lookup runs.
      ConstraintLayout clSingleEvaluationContainer = (ConstraintLayout) rootView;

      // From here each step sets id first so a break reports the right name; if content_container
      // is the missing view, id is R.id.content_container at the throw.
      id = R.id.content_container;
      BubbleView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.padding_anchor;
      Space paddingAnchor = ViewBindings.findChildViewById(rootView, id);
      if (paddingAnchor == null) {
        break missingId;
      }

      id = R.id.tv_evaluation_list_tips;
      TextView tvEvaluationListTips = ViewBindings.findChildViewById(rootView, id);
      if (tvEvaluationListTips == null) {
        break missingId;
      }

      id = R.id.tv_single_evaluation_content;
      // The lookup returns whatever type the variable declares, so a view with this id that is not
      // a MaxWidthPercentTextView fails with ClassCastException rather than the missing-view
      // error.
      MaxWidthPercentTextView tvSingleEvaluationContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleEvaluationContent == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.view_content_shadow;
      View viewContentShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewContentShadow == null) {
        break missingId;
      }

      return new PdpLayoutSingleEvaluationComponentBinding((ConstraintLayout) rootView,
          clSingleEvaluationContainer, contentContainer, paddingAnchor, tvEvaluationListTips,
          tvSingleEvaluationContent, tvTips, viewContentShadow);
    }
    // Reached only through a break, so id is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
