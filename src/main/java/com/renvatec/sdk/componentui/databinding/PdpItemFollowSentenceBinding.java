/*
 * Binds a sentence item layout with a FlatTextView score and two AppCompatTextView labels under a
 * ConstraintLayout root. inflate() inflates and delegates to bind(). bind() requires all three ids
 * and throws a NullPointerException naming the first one missing.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.FlatTextView;

public final class PdpItemFollowSentenceBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * Unlike the other two text fields, this one is a FlatTextView from the SDK widgets package, so
   * the layout must inflate that class for tv_score.
   */
  @NonNull
  public FlatTextView tvScore;

  @NonNull
  public AppCompatTextView tvSentence;

  @NonNull
  public AppCompatTextView tvTitle;

  /**
   * Only bind() calls this, once every lookup has found its view; it keeps the views it is given.
   */
  private PdpItemFollowSentenceBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlatTextView tvScore, @NonNull AppCompatTextView tvSentence,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.tvScore = tvScore;
    this.tvSentence = tvSentence;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemFollowSentenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemFollowSentenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is what comes back; parent, when given, only
    // sets up its layout params.
    View root = inflater.inflate(R.layout.pdp_item_follow_sentence, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemFollowSentenceBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out here with id still holding that view's id, so the return is
    // skipped.
    missingId: {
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

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast after all three lookups succeed; a root of another class throws
      // ClassCastException.
      return new PdpItemFollowSentenceBinding((ConstraintLayout) rootView, tvScore, tvSentence,
          tvTitle);
    }
    // The message carries the missing id's package:type/entry name, for example ending in
    // ":id/tv_sentence".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
