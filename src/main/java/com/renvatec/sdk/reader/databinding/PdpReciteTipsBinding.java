/*
 * Binds the recite-tips layout, exposing its animation view, tip container and text view. The
 * inflate overloads create the root view and hand it to bind, which looks up three views in order
 * and either returns a complete instance or throws naming the first absent id.
 */
package com.renvatec.sdk.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvatec.sdk.sdk_rj.R;
import com.renvatec.sdk.widgets.shapeofview.shapes.BubbleView;

public final class PdpReciteTipsBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public LottieAnimationView lottieResult;

  @NonNull
  public BubbleView tipContainer;

  @NonNull
  public TextView tvContent;

  private PdpReciteTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lottieResult, @NonNull BubbleView tipContainer,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.lottieResult = lottieResult;
    this.tipContainer = tipContainer;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpReciteTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpReciteTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs;
    // attaching, when asked, happens through addView afterwards.
    View root = inflater.inflate(R.layout.pdp_recite_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpReciteTipsBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each search so the failure path reports the view actually missing, e.g.
    // a root with lottie_result but no tip_container reports tip_container.
    missingId: {
      id = R.id.lottie_result;
      LottieAnimationView lottieResult = ViewBindings.findChildViewById(rootView, id);
      if (lottieResult == null) {
        break missingId;
      }

      id = R.id.tip_container;
      BubbleView tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new PdpReciteTipsBinding((ConstraintLayout) rootView, lottieResult, tipContainer,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
