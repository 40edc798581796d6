/*
 * View binding for the scores component layout, holding its close and question icons, title, score
 * and share texts, and list. inflate builds the layout without attaching and passes its root to
 * bind, which looks up each child by id. Six views are required. roundContainer and topBg may be
 * absent and stay null when the inflated layout lacks them. A missing required view makes bind
 * throw with that view's resource name.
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
import com.renvatec.sdk.widgets.shapeofview.shapes.RoundRectView;

/**
 * Binding for R.layout.pdp_scores_component; topBg and roundContainer are optional, the other
 * views are required.
 */
public final class PdpScoresComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icClose;

  @NonNull
  public final ImageView imgQuestion;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Null when the inflated layout has no round_container, so callers must check before use.
   */
  @Nullable
  public final RoundRectView roundContainer;

  /**
   * Null when the inflated layout has no top_bg.
   */
  @Nullable
  public final View topBg;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvTitle;

  private PdpScoresComponentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icClose,
      @NonNull ImageView imgQuestion, @NonNull RecyclerView recyclerView,
      @Nullable RoundRectView roundContainer, @Nullable View topBg, @NonNull TextView tvScore,
      @NonNull TextView tvShare, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.icClose = icClose;
    this.imgQuestion = imgQuestion;
    this.recyclerView = recyclerView;
    this.roundContainer = roundContainer;
    this.topBg = topBg;
    this.tvScore = tvScore;
    this.tvShare = tvShare;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpScoresComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpScoresComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees the layout root; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.pdp_scores_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpScoresComponentBinding bind(@NonNull View rootView) {
    // Holds the id of the last required lookup, so after a break it names the view that was
    // missing.
    int id;
    // Each failed required lookup breaks out of this block to the throw below. The block otherwise
    // ends in a return, so the throw is reached only through a break.
    missingId: {
      id = R.id.ic_close;
      ImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      id = R.id.img_question;
      ImageView imgQuestion = ViewBindings.findChildViewById(rootView, id);
      if (imgQuestion == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The optional lookups leave id untouched and never break, so a missing optional view is
      // never reported.
      RoundRectView roundContainer = ViewBindings.findChildViewById(rootView, R.id.round_container);
      View topBg = ViewBindings.findChildViewById(rootView, R.id.top_bg);

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout.
      return new PdpScoresComponentBinding((ConstraintLayout) rootView, icClose, imgQuestion,
          recyclerView, roundContainer, topBg, tvScore, tvShare, tvTitle);
    }
    // If tv_share is absent, for example, id is R.id.tv_share here and the message carries its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
