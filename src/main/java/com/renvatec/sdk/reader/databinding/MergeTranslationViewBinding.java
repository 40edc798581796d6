/*
 * Binds a layout whose root is a merge tag. inflate adds the layout's children straight into the
 * given parent, and bind then finds ten required children by id under that parent. The merged
 * views have no root of their own, so the parent serves as the binding's root, and getRoot returns
 * the container that was passed in. Lookups run in declaration order and stop at the first missing
 * id, which is reported through a NullPointerException. A binding is returned only when all ten
 * were found.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.GradientTextView;

public final class MergeTranslationViewBinding implements ViewBinding {
  public ConstraintLayout clOperator;

  public GradientTextView gradientTextView;

  public ImageView imgPlayState;

  public ImageView imgQuite;

  public ImageView imgQuite1;

  public ImageView imgShow;

  /**
   * Holds the container the merged views were added to. It is stored as a plain View because bind
   * accepts any View and does no cast.
   */
  private View rootView;

  public TextView tvPlayState;

  public TextView tvQuite;

  public TextView tvQuite1;

  public TextView tvShow;

  @NonNull
  public static MergeTranslationViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check runs even though parent is annotated @NonNull. A merge layout has no
    // root and cannot be inflated without a parent to receive its children.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the merged children directly to parent. Its return value
    // is dropped because bind searches from parent itself.
    inflater.inflate(R.layout.merge_translation_view, parent);
    return bind(parent);
  }

  @NonNull
  public static MergeTranslationViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // A break leaves id at the failing lookup. For example, if cl_operator, gradient_text_view and
    // img_play_state are found but img_quite is not, id stays R.id.img_quite and the exception
    // message names that resource.
    missingId: {
      id = R.id.cl_operator;
      ConstraintLayout clOperator = ViewBindings.findChildViewById(rootView, id);
      if (clOperator == null) {
        break missingId;
      }

      id = R.id.gradient_text_view;
      GradientTextView gradientTextView = ViewBindings.findChildViewById(rootView, id);
      if (gradientTextView == null) {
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

      id = R.id.img_quite1;
      ImageView imgQuite1 = ViewBindings.findChildViewById(rootView, id);
      if (imgQuite1 == null) {
        break missingId;
      }

      id = R.id.img_show;
      ImageView imgShow = ViewBindings.findChildViewById(rootView, id);
      if (imgShow == null) {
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

      id = R.id.tv_quite1;
      TextView tvQuite1 = ViewBindings.findChildViewById(rootView, id);
      if (tvQuite1 == null) {
        break missingId;
      }

      id = R.id.tv_show;
      TextView tvShow = ViewBindings.findChildViewById(rootView, id);
      if (tvShow == null) {
        break missingId;
      }

      // rootView is passed without a cast, so the root may be any View type, unlike the other
      // bindings, which require a specific layout class.
      return new MergeTranslationViewBinding(rootView, clOperator, gradientTextView, imgPlayState,
          imgQuite, imgQuite1, imgShow, tvPlayState, tvQuite, tvQuite1, tvShow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private MergeTranslationViewBinding(View rootView, ConstraintLayout clOperator,
       GradientTextView gradientTextView, ImageView imgPlayState, ImageView imgQuite,
       ImageView imgQuite1, ImageView imgShow, TextView tvPlayState, TextView tvQuite,
       TextView tvQuite1, TextView tvShow) {
    this.rootView = rootView;
    this.clOperator = clOperator;
    this.gradientTextView = gradientTextView;
    this.imgPlayState = imgPlayState;
    this.imgQuite = imgQuite;
    this.imgQuite1 = imgQuite1;
    this.imgShow = imgShow;
    this.tvPlayState = tvPlayState;
    this.tvQuite = tvQuite;
    this.tvQuite1 = tvQuite1;
    this.tvShow = tvShow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
