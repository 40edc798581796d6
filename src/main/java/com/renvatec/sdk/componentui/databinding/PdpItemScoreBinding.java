/*
 * Binds the pdp_item_score layout, a score card with fifteen typed views, to fields that callers
 * use directly. These include a Barrier and a Group from ConstraintLayout alongside text, image
 * and word score views. inflate inflates the layout and hands its root to bind, and bind looks up
 * every child by id in a fixed order. Construction happens only when all of them are found; the
 * first absent id ends the search and is reported in a NullPointerException.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.componentui.component.follow.WordScoreView;
import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.FlatTextView;

public final class PdpItemScoreBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper that positions itself from the views it references, so other views
   * can be constrained against whichever of them extends furthest.
   */
  @NonNull
  public Barrier barrier;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so toggling it
   * shows or hides the whole set at once.
   */
  @NonNull
  public Group groupDetail;

  @NonNull
  public ImageView imgRecord;

  @NonNull
  public TextView tvAccuracy;

  @NonNull
  public TextView tvAccuracyText;

  @NonNull
  public TextView tvFluency;

  @NonNull
  public TextView tvFluencyText;

  @NonNull
  public TextView tvIntegrity;

  @NonNull
  public TextView tvIntegrityText;

  @NonNull
  public FlatTextView tvScore;

  @NonNull
  public AppCompatTextView tvSentence;

  /**
   * Declared as WordScoreView, not as a plain text view, so the layout must hold that class at
   * this id or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public WordScoreView tvSentenceScore;

  @NonNull
  public TextView tvStatus;

  @NonNull
  public AppCompatTextView tvTitle;

  private PdpItemScoreBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull Group groupDetail, @NonNull ImageView imgRecord, @NonNull TextView tvAccuracy,
      @NonNull TextView tvAccuracyText, @NonNull TextView tvFluency,
      @NonNull TextView tvFluencyText, @NonNull TextView tvIntegrity,
      @NonNull TextView tvIntegrityText, @NonNull FlatTextView tvScore,
      @NonNull AppCompatTextView tvSentence, @NonNull WordScoreView tvSentenceScore,
      @NonNull TextView tvStatus, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.groupDetail = groupDetail;
    this.imgRecord = imgRecord;
    this.tvAccuracy = tvAccuracy;
    this.tvAccuracyText = tvAccuracyText;
    this.tvFluency = tvFluency;
    this.tvFluencyText = tvFluencyText;
    this.tvIntegrity = tvIntegrity;
    this.tvIntegrityText = tvIntegrityText;
    this.tvScore = tvScore;
    this.tvSentence = tvSentence;
    this.tvSentenceScore = tvSentenceScore;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemScoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemScoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflated root, not the parent, is what bind receives.
    // When attachToParent is true the view is added below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.pdp_item_score, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemScoreBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress so the exception after the block can name it.
    int id;
    missingId: {
      // Lookups run in this order, and the first null breaks out at once. For example, if only
      // tv_fluency is absent, barrier through tv_accuracy_text are found and id equals
      // R.id.tv_fluency at the break. The exception then names tv_fluency, and the remaining ids
      // are never searched.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.group_detail;
      Group groupDetail = ViewBindings.findChildViewById(rootView, id);
      if (groupDetail == null) {
        break missingId;
      }

      id = R.id.img_record;
      ImageView imgRecord = ViewBindings.findChildViewById(rootView, id);
      if (imgRecord == null) {
        break missingId;
      }

      id = R.id.tv_accuracy;
      TextView tvAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (tvAccuracy == null) {
        break missingId;
      }

      id = R.id.tv_accuracy_text;
      TextView tvAccuracyText = ViewBindings.findChildViewById(rootView, id);
      if (tvAccuracyText == null) {
        break missingId;
      }

      id = R.id.tv_fluency;
      TextView tvFluency = ViewBindings.findChildViewById(rootView, id);
      if (tvFluency == null) {
        break missingId;
      }

      id = R.id.tv_fluency_text;
      TextView tvFluencyText = ViewBindings.findChildViewById(rootView, id);
      if (tvFluencyText == null) {
        break missingId;
      }

      id = R.id.tv_integrity;
      TextView tvIntegrity = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegrity == null) {
        break missingId;
      }

      id = R.id.tv_integrity_text;
      TextView tvIntegrityText = ViewBindings.findChildViewById(rootView, id);
      if (tvIntegrityText == null) {
        break missingId;
      }

      id = R.id.tv_score;
      FlatTextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_sentence;
      AppCompatTextView tvSentence = ViewBindings.findChildViewById(rootView, id);
      if (tvSentence == null) {
        break missingId;
      }

      id = R.id.tv_sentence_score;
      WordScoreView tvSentenceScore = ViewBindings.findChildViewById(rootView, id);
      if (tvSentenceScore == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only when all fourteen lookups succeeded; the root itself is cast, so a
      // non-ConstraintLayout root fails here with ClassCastException.
      return new PdpItemScoreBinding((ConstraintLayout) rootView, barrier, groupDetail, imgRecord,
          tvAccuracy, tvAccuracyText, tvFluency, tvFluencyText, tvIntegrity, tvIntegrityText,
          tvScore, tvSentence, tvSentenceScore, tvStatus, tvTitle);
    }
    // Resolves the failing numeric id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
