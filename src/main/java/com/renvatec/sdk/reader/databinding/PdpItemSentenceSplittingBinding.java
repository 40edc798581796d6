/*
 * Binds a sentence row layout with a background view, a play image, a title and two
 * GradientTextViews for original and translated text, all under a ConstraintLayout root. inflate
 * builds it from R.layout.pdp_item_sentence_splitting and hands the root to bind. bind resolves
 * the five children in order and returns a binding only when all are found. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.GradientTextView;

public final class PdpItemSentenceSplittingBinding implements ViewBinding {
  /**
   * Typed as a plain View, so only View methods apply without a cast.
   */
  public View bgView;

  public ImageView imgPlay;

  private ConstraintLayout rootView;

  public GradientTextView tvOriginal;

  /**
   * The title uses AppCompatTextView while both text bodies use GradientTextView, so the three are
   * not the same type.
   */
  public AppCompatTextView tvTitle;

  public GradientTextView tvTranslation;

  @NonNull
  public static PdpItemSentenceSplittingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemSentenceSplittingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always done by addView, not by the inflater. attachToParent true with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.pdp_item_sentence_splitting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemSentenceSplittingBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // A break keeps id at the failing lookup. For example, if bg_view and img_play exist but
    // tv_original does not, the message names R.id.tv_original, and tv_title and tv_translation
    // are never searched.
    missingId: {
      id = R.id.bg_view;
      View bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.img_play;
      ImageView imgPlay = ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.tv_original;
      GradientTextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginal == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_translation;
      GradientTextView tvTranslation = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslation == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. This happens only after
      // all five children were found.
      return new PdpItemSentenceSplittingBinding((ConstraintLayout) rootView, bgView, imgPlay,
          tvOriginal, tvTitle, tvTranslation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * tvOriginal and tvTranslation share a type, so swapping their argument order would compile but
   * bind each field to the other view.
   */
  private PdpItemSentenceSplittingBinding(ConstraintLayout rootView, View bgView, ImageView imgPlay,
       GradientTextView tvOriginal, AppCompatTextView tvTitle, GradientTextView tvTranslation) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.imgPlay = imgPlay;
    this.tvOriginal = tvOriginal;
    this.tvTitle = tvTitle;
    this.tvTranslation = tvTranslation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
