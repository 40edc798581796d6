/*
 * Binds the single evaluation result layout and exposes its score, label, button and group views
 * as fields. inflate builds the tree and hands the root to bind, which resolves the views by id in
 * a fixed order and calls the private constructor with the root cast to ConstraintLayout.
 * Twenty-two lookups are required, and the first absent id stops bind with a NullPointerException
 * that names it. round_bg is the one lookup allowed to come back null, so callers can use every
 * field directly except roundBg, which needs a null check.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.componentui.component.follow.WordScoreView;
import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.shapeofview.shapes.RoundRectView;

public final class PdpLayoutSingleEvaluationResultComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space bgAnchor;

  @NonNull
  public final RoundRectView clContainer;

  @NonNull
  public final ConstraintLayout clScore;

  /**
   * A ConstraintLayout Group, so changing its visibility applies to the views it references in the
   * layout, and one call shows or hides a set of views together.
   */
  @NonNull
  public final Group groupBtn;

  /**
   * Also a Group, whose referenced views follow its visibility.
   */
  @NonNull
  public final Group groupScore;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlayRecord;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final ImageView ivRetry;

  /**
   * Null when the inflated layout has no round_bg view; check it before use, because bind does not
   * treat its absence as an error.
   */
  @Nullable
  public final RoundRectView roundBg;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvAccuracy;

  @NonNull
  public final TextView tvAccuracyLabel;

  @NonNull
  public final TextView tvErrorDesc;

  @NonNull
  public final TextView tvFluency;

  @NonNull
  public final TextView tvFluencyLabel;

  @NonNull
  public final TextView tvIntegrity;

  @NonNull
  public final TextView tvIntegrityLabel;

  /**
   * Typed as WordScoreView, so the view under tv_result must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final WordScoreView tvResult;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvScoreUnit;

  /**
   * roundBg is the only argument that may be null; bind checked all the others.
   */
  private PdpLayoutSingleEvaluationResultComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bgAnchor, @NonNull RoundRectView clContainer,
      @NonNull ConstraintLayout clScore, @NonNull Group groupBtn, @NonNull Group groupScore,
      @NonNull ImageView ivClose, @NonNull ImageView ivNext, @NonNull ImageView ivPlayRecord,
      @NonNull ImageView ivPrevious, @NonNull ImageView ivRetry, @Nullable RoundRectView roundBg,
      @NonNull ScrollView scrollView, @NonNull Space space, @NonNull TextView tvAccuracy,
      @NonNull TextView tvAccuracyLabel, @NonNull TextView tvErrorDesc, @NonNull TextView tvFluency,
      @NonNull TextView tvFluencyLabel, @NonNull TextView tvIntegrity,
      @NonNull TextView tvIntegrityLabel, @NonNull WordScoreView tvResult, @NonNull TextView tvScore,
      @NonNull TextView tvScoreUnit) {
    this.rootView = rootView;
    this.bgAnchor = bgAnchor;
    this.clContainer = clContainer;
    this.clScore = clScore;
    this.groupBtn = groupBtn;
    this.groupScore = groupScore;
    this.ivClose = ivClose;
    this.ivNext = ivNext;
    this.ivPlayRecord = ivPlayRecord;
    this.ivPrevious = ivPrevious;
    this.ivRetry = ivRetry;
    this.roundBg = roundBg;
    this.scrollView = scrollView;
    this.space = space;
    this.tvAccuracy = tvAccuracy;
    this.tvAccuracyLabel = tvAccuracyLabel;
    this.tvErrorDesc = tvErrorDesc;
    this.tvFluency = tvFluency;
    this.tvFluencyLabel = tvFluencyLabel;
    this.tvIntegrity = tvIntegrity;
    this.tvIntegrityLabel = tvIntegrityLabel;
    this.tvResult = tvResult;
    this.tvScore = tvScore;
    this.tvScoreUnit = tvScoreUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received.
    return rootView;
  }

  @NonNull
  public static PdpLayoutSingleEvaluationResultComponentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpLayoutSingleEvaluationResultComponentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root for bind; addView below attaches it
    // only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.pdp_layout_single_evaluation_result_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpLayoutSingleEvaluationResultComponentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    // Each required lookup stores its id first; if every view up to iv_retry is found but
    // scrollView is not, id equals R.id.scrollView at the break and the message names it.
    missingId: {
      id = R.id.bg_anchor;
      Space bgAnchor = ViewBindings.findChildViewById(rootView, id);
      if (bgAnchor == null) {
        break missingId;
      }

      id = R.id.cl_container;
      RoundRectView clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.cl_score;
      ConstraintLayout clScore = ViewBindings.findChildViewById(rootView, id);
      if (clScore == null) {
        break missingId;
      }

      id = R.id.group_btn;
      // A Group is found by id like an ordinary view, and a Group absent from the layout aborts
      // bind just as a missing TextView would.
      Group groupBtn = ViewBindings.findChildViewById(rootView, id);
      if (groupBtn == null) {
        break missingId;
      }

      id = R.id.group_score;
      Group groupScore = ViewBindings.findChildViewById(rootView, id);
      if (groupScore == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_play_record;
      ImageView ivPlayRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayRecord == null) {
        break missingId;
      }

      id = R.id.iv_previous;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.iv_retry;
      ImageView ivRetry = ViewBindings.findChildViewById(rootView, id);
      if (ivRetry == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      RoundRectView roundBg = ViewBindings.findChildViewById(rootView, R.id.round_bg);

      // id was not set for round_bg, so a null there never reaches the error path; id is set again
      // here before the next required lookup.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_accuracy;
      TextView tvAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (tvAccuracy == null) {
        break missingId;
      }

      id = R.id.tv_accuracy_label;
      TextView tvAccuracyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccuracyLabel == null) {
        break missingId;
      }

      id = R.id.tv_error_desc;
      TextView tvErrorDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDesc == null) {
        break missingId;
      }

      id = R.id.tv_fluency;
      TextView tvFluency = ViewBindings.findChildViewById(rootView, id);
      if (tvFluency == null) {
        break missingId;
      }

      id = R.id.tv_fluency_label;
      TextView tvFluencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFluencyLabel == null) {
        break missingId;
      }

      id = R.id.tv_integrity;
      TextView tvIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegrity == null) {
        break missingId;
      }

      id = R.id.tv_integrity_label;
      TextView tvIntegrityLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegrityLabel == null) {
        break missingId;
      }

      id = R.id.tv_result;
      WordScoreView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_score_unit;
      TextView tvScoreUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvScoreUnit == null) {
        break missingId;
      }

      // All twenty-two required views were found by the time control gets here; roundBg is passed
      // exactly as found, possibly null.
      return new PdpLayoutSingleEvaluationResultComponentBinding((ConstraintLayout) rootView,
          bgAnchor, clContainer, clScore, groupBtn, groupScore, ivClose, ivNext, ivPlayRecord,
          ivPrevious, ivRetry, roundBg, scrollView, space, tvAccuracy, tvAccuracyLabel, tvErrorDesc,
          tvFluency, tvFluencyLabel, tvIntegrity, tvIntegrityLabel, tvResult, tvScore, tvScoreUnit);
    }
    // Runs only after a break and names the required view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
