/*
 * Binds the pdp_item_time layout, a row with a check image, a time label and a divider-like view,
 * to typed fields. inflate inflates the layout and delegates to bind. bind looks up the three
 * children in order and throws a NullPointerException naming the first id it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

public final class PdpItemTimeBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ImageView imgChecked;

  @NonNull
  public TextView tvTime;

  @NonNull
  public View viewSpitLine;

  private PdpItemTimeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgChecked,
      @NonNull TextView tvTime, @NonNull View viewSpitLine) {
    this.rootView = rootView;
    this.imgChecked = imgChecked;
    this.tvTime = tvTime;
    this.viewSpitLine = viewSpitLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false so the layout's own root is returned; attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.pdp_item_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemTimeBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so a failed one can be named after the labeled block exits.
    int id;
    missingId: {
      id = R.id.img_checked;
      ImageView imgChecked = ViewBindings.findChildViewById(rootView, id);
      if (imgChecked == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.view_spit_line;
      View viewSpitLine = ViewBindings.findChildViewById(rootView, id);
      if (viewSpitLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new PdpItemTimeBinding((ConstraintLayout) rootView, imgChecked, tvTime, viewSpitLine);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
