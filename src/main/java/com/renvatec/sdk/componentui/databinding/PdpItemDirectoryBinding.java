/*
 * Binds a directory item layout: a ConstraintLayout root, also exposed as clItem, with three
 * images, two labels and a background view. inflate() produces the tree and bind() resolves it.
 * bind() requires every child id and throws a NullPointerException naming the first one it cannot
 * find.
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

public final class PdpItemDirectoryBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * Same object as rootView, taken in bind() by casting the root rather than by looking up a child
   * id.
   */
  @NonNull
  public ConstraintLayout clItem;

  @NonNull
  public ImageView ivFinish;

  @NonNull
  public ImageView ivLock;

  @NonNull
  public ImageView ivUnitIcon;

  @NonNull
  public TextView tvPage;

  @NonNull
  public TextView tvUnit;

  @NonNull
  public View viewBg;

  /**
   * Only bind() calls this, once every lookup has found its view; it keeps the views it is given.
   */
  private PdpItemDirectoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItem, @NonNull ImageView ivFinish, @NonNull ImageView ivLock,
      @NonNull ImageView ivUnitIcon, @NonNull TextView tvPage, @NonNull TextView tvUnit,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.clItem = clItem;
    this.ivFinish = ivFinish;
    this.ivLock = ivLock;
    this.ivUnitIcon = ivUnitIcon;
    this.tvPage = tvPage;
    this.tvUnit = tvUnit;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpItemDirectoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpItemDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflated root is returned; parent only provides layout params for it.
    View root = inflater.inflate(R.layout.pdp_item_directory, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpItemDirectoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting here means a root that is not a ConstraintLayout throws ClassCastException before
      // any child lookup.
      ConstraintLayout clItem = (ConstraintLayout) rootView;

      // This id is camel-case while the others use underscores; the lookup uses the exact resource
      // name the layout declares.
      id = R.id.ivFinish;
      ImageView ivFinish = ViewBindings.findChildViewById(rootView, id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_unit_icon;
      ImageView ivUnitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUnitIcon == null) {
        break missingId;
      }

      id = R.id.tv_page;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      // Lookups stop at the first null. With tv_page and view_bg both absent, only tv_page is
      // reported.
      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Reached only when all six child lookups succeeded; the same cast root is passed as both
      // rootView and clItem.
      return new PdpItemDirectoryBinding((ConstraintLayout) rootView, clItem, ivFinish, ivLock,
          ivUnitIcon, tvPage, tvUnit, viewBg);
    }
    // The id left in id is the missing one, turned into its package:type/entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
