/*
 * Binds the pdp_item_recite_sentence layout to typed fields so callers can reach its eight child
 * views without repeated lookups. Both inflate overloads end in bind, and a caller holding an
 * already inflated root can call bind directly. bind looks up each child by id in a fixed order.
 * It builds the object only when every lookup succeeds, and otherwise throws naming the first id
 * that failed.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.FlatTextView;

public final class PdpItemReciteSentenceBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public Group group;

  @NonNull
  public TextView tvEnd;

  @NonNull
  public TextView tvHint;

  @NonNull
  public FlatTextView tvScore;

  @NonNull
  public AppCompatTextView tvSentence;

  @NonNull
  public TextView tvStart;

  @NonNull
  public AppCompatTextView tvTitle;

  @NonNull
  public View viewShade;

  private PdpItemReciteSentenceBinding(@NonNull ConstraintLayout rootView, @NonNull Group group,
      @NonNull TextView tvEnd, @NonNull TextView tvHint, @NonNull FlatTextView tvScore,
      @NonNull AppCompatTextView tvSentence, @NonNull TextView tvStart,
      @NonNull AppCompatTextView tvTitle, @NonNull View viewShade) {
    this.rootView = rootView;
    this.group = group;
    this.tvEnd = tvEnd;
    this.tvHint = tvHint;
    this.tvScore = tvScore;
    this.tvSentence = tvSentence;
    this.tvStart = tvStart;
    this.tvTitle = tvTitle;
    this.viewShade = viewShade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemReciteSentenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemReciteSentenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach forced to false, so parent only supplies layout parameters and the
    // returned view is the layout's own root rather than the parent. The view is then added by
    // hand, so a caller that asks to attach must also pass a non-null parent.
    View root = inflater.inflate(R.layout.pdp_item_recite_sentence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemReciteSentenceBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block and reassigned before every lookup, so after a
    // break it still holds the id that failed and the exception below can name it.
    int id;
    missingId: {
      id = R.id.group;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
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

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_shade;
      View viewShade = ViewBindings.findChildViewById(rootView, id);
      if (viewShade == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new PdpItemReciteSentenceBinding((ConstraintLayout) rootView, group, tvEnd, tvHint,
          tvScore, tvSentence, tvStart, tvTitle, viewShade);
    }
    // Converts the numeric id into its resource name in package:type/entry form, so the message
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
