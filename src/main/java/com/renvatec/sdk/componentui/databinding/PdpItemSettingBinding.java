/*
 * Binds the pdp_item_setting layout, a setting row with two image views, a BubbleSeekBar, two text
 * views and a divider-like view. Callers get a binding either from inflate, which inflates the
 * layout and delegates to bind, or by passing an existing root to bind. bind resolves each child
 * by id in order and constructs the binding only when all six are present. Otherwise it throws a
 * NullPointerException naming the first absent id.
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
import com.renvatec.sdk.widgets.seekbar.BubbleSeekBar;

public final class PdpItemSettingBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ImageView ivMore;

  @NonNull
  public ImageView ivSwitch;

  /**
   * Typed as the library's BubbleSeekBar, so the view at R.id.seekBar in the layout must be that
   * class or bind throws ClassCastException on assignment.
   */
  @NonNull
  public BubbleSeekBar seekBar;

  @NonNull
  public TextView tvName;

  @NonNull
  public TextView tvResult;

  @NonNull
  public View viewSpitLine;

  private PdpItemSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMore,
      @NonNull ImageView ivSwitch, @NonNull BubbleSeekBar seekBar, @NonNull TextView tvName,
      @NonNull TextView tvResult, @NonNull View viewSpitLine) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.ivSwitch = ivSwitch;
    this.seekBar = seekBar;
    this.tvName = tvName;
    this.tvResult = tvResult;
    this.viewSpitLine = viewSpitLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without container layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that bind receives the layout's root and not the parent. The
    // manual addView that follows needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pdp_item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemSettingBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      // Note this id is camel-cased (seekBar) while the others use underscores; it must match the
      // layout exactly.
      id = R.id.seekBar;
      BubbleSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.view_spit_line;
      View viewSpitLine = ViewBindings.findChildViewById(rootView, id);
      if (viewSpitLine == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the root to be a
      // ConstraintLayout.
      return new PdpItemSettingBinding((ConstraintLayout) rootView, ivMore, ivSwitch, seekBar,
          tvName, tvResult, viewSpitLine);
    }
    // The resource name of the failing id makes the exception message identify the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
