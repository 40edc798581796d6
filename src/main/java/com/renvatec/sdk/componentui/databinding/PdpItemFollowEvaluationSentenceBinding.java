/*
 * Binds a sentence evaluation item layout: a ConstraintLayout root holding a Group, a record
 * image, three pairs of value and label text views, a score, a title and a WordScoreView.
 * inflate() inflates the layout and calls bind(). bind() looks up all eleven ids in a fixed order.
 * Either every field ends up non-null, or a NullPointerException names the first missing id.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.componentui.component.follow.WordScoreView;
import com.renvatec.sdk.sdk_rj.R;

public final class PdpItemFollowEvaluationSentenceBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group draws nothing itself and applies its visibility to the views it
   * references in the layout. bind() still requires its id.
   */
  @NonNull
  public Group groupScore;

  @NonNull
  public AppCompatImageView imgRecord;

  /**
   * Accuracy, fluency and integrity each have two separate ids, a plain one and a _text one. The
   * matching fields are looked up independently, so either one of a pair can be the missing view
   * reported.
   */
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

  /**
   * tvScore and tvTitle are typed AppCompatTextView. The layout's views for those ids must be that
   * class or a subclass, or the typed lookup throws ClassCastException.
   */
  @NonNull
  public AppCompatTextView tvScore;

  @NonNull
  public AppCompatTextView tvTitle;

  /**
   * WordScoreView lives in the component's follow package. Despite the tv prefix it is typed as
   * that class, not as TextView.
   */
  @NonNull
  public WordScoreView tvWordScore;

  /**
   * Only bind() calls this, once every lookup has found its view; it keeps the views it is given.
   */
  private PdpItemFollowEvaluationSentenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupScore, @NonNull AppCompatImageView imgRecord,
      @NonNull TextView tvAccuracy, @NonNull TextView tvAccuracyText, @NonNull TextView tvFluency,
      @NonNull TextView tvFluencyText, @NonNull TextView tvIntegrity,
      @NonNull TextView tvIntegrityText, @NonNull AppCompatTextView tvScore,
      @NonNull AppCompatTextView tvTitle, @NonNull WordScoreView tvWordScore) {
    this.rootView = rootView;
    this.groupScore = groupScore;
    this.imgRecord = imgRecord;
    this.tvAccuracy = tvAccuracy;
    this.tvAccuracyText = tvAccuracyText;
    this.tvFluency = tvFluency;
    this.tvFluencyText = tvFluencyText;
    this.tvIntegrity = tvIntegrity;
    this.tvIntegrityText = tvIntegrityText;
    this.tvScore = tvScore;
    this.tvTitle = tvTitle;
    this.tvWordScore = tvWordScore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemFollowEvaluationSentenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemFollowEvaluationSentenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root; parent is used only to build its
    // layout params.
    View root = inflater.inflate(R.layout.pdp_item_follow_evaluation_sentence, parent, false);
    // Callers must pass a non-null parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemFollowEvaluationSentenceBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves this block through break with id still naming that view, which
    // bypasses the return.
    missingId: {
      // The order here decides which id is reported. If group_score and tv_title are both absent,
      // group_score is named, because it is checked first.
      id = R.id.group_score;
      Group groupScore = ViewBindings.findChildViewById(rootView, id);
      if (groupScore == null) {
        break missingId;
      }

      id = R.id.img_record;
      AppCompatImageView imgRecord = ViewBindings.findChildViewById(rootView, id);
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
      AppCompatTextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_word_score;
      WordScoreView tvWordScore = ViewBindings.findChildViewById(rootView, id);
      if (tvWordScore == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups pass; a non-ConstraintLayout root fails
      // here with ClassCastException.
      return new PdpItemFollowEvaluationSentenceBinding((ConstraintLayout) rootView, groupScore,
          imgRecord, tvAccuracy, tvAccuracyText, tvFluency, tvFluencyText, tvIntegrity,
          tvIntegrityText, tvScore, tvTitle, tvWordScore);
    }
    // getResourceName expands the failing id to package:type/entry form, for example ending in
    // ":id/tv_word_score".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
