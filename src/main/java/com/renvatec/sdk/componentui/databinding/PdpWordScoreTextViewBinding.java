/*
 * View binding for the word-score item, holding the word text and its score text. inflate creates
 * the layout detached and passes its root to bind. bind looks up both text views by id and throws
 * with the first missing view's resource name.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

/**
 * Binding for R.layout.pdp_word_score_text_view; tvWord and tvScore are required.
 */
public final class PdpWordScoreTextViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvWord;

  private PdpWordScoreTextViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvScore, @NonNull TextView tvWord) {
    this.rootView = rootView;
    this.tvScore = tvScore;
    this.tvWord = tvWord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpWordScoreTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpWordScoreTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind works on the layout root; a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.pdp_word_score_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpWordScoreTextViewBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the throw names the missing view. tv_score is checked before
    // tv_word, so with both absent the message names tv_score.
    int id;
    missingId: {
      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tv_word;
      TextView tvWord = ViewBindings.findChildViewById(rootView, id);
      if (tvWord == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new PdpWordScoreTextViewBinding((ConstraintLayout) rootView, tvScore, tvWord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
