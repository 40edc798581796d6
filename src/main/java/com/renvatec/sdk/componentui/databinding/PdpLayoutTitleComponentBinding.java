/*
 * Binds the title layout, giving callers fields for its back, catalog, setting and share controls
 * and its two book-name texts. inflate creates the tree and passes its root to bind. bind resolves
 * seven descendants by id, uses the root itself as flTitleComponentRoot, and calls the private
 * constructor. The first absent id ends bind with a NullPointerException that names it, so no
 * field of a returned instance is null.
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
import com.renvatec.sdk.widgets.TextImageButton;

public final class PdpLayoutTitleComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clPortrait;

  /**
   * Same object as getRoot's result; bind fills it by casting rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout flTitleComponentRoot;

  @NonNull
  public final ImageView ivBack;

  /**
   * This field, ivSetting and tvShare get their type from the cast in bind, so the views under
   * these ids must be TextImageButton instances.
   */
  @NonNull
  public final TextImageButton ivCatalog;

  @NonNull
  public final TextImageButton ivSetting;

  @NonNull
  public final TextView tvBookName;

  @NonNull
  public final TextView tvLandscapeBookName;

  @NonNull
  public final TextImageButton tvShare;

  /**
   * Receives the root twice from bind, as rootView and as flTitleComponentRoot.
   */
  private PdpLayoutTitleComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPortrait, @NonNull ConstraintLayout flTitleComponentRoot,
      @NonNull ImageView ivBack, @NonNull TextImageButton ivCatalog,
      @NonNull TextImageButton ivSetting, @NonNull TextView tvBookName,
      @NonNull TextView tvLandscapeBookName, @NonNull TextImageButton tvShare) {
    this.rootView = rootView;
    this.clPortrait = clPortrait;
    this.flTitleComponentRoot = flTitleComponentRoot;
    this.ivBack = ivBack;
    this.ivCatalog = ivCatalog;
    this.ivSetting = ivSetting;
    this.tvBookName = tvBookName;
    this.tvLandscapeBookName = tvLandscapeBookName;
    this.tvShare = tvShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpLayoutTitleComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpLayoutTitleComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root; parent only contributes layout
    // params until addView attaches it.
    View root = inflater.inflate(R.layout.pdp_layout_title_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpLayoutTitleComponentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then names it in the error.
    int id;
    // Order matters for the error message: if cl_portrait is absent, id is R.id.cl_portrait and
    // nothing after it is searched.
    missingId: {
      id = R.id.cl_portrait;
      ConstraintLayout clPortrait = ViewBindings.findChildViewById(rootView, id);
      if (clPortrait == null) {
        break missingId;
      }

      // Done after the first lookup, so a missing cl_portrait is reported before a root that is
      // not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout flTitleComponentRoot = (ConstraintLayout) rootView;

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_catalog;
      TextImageButton ivCatalog = ViewBindings.findChildViewById(rootView, id);
      if (ivCatalog == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      TextImageButton ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_landscape_book_name;
      TextView tvLandscapeBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeBookName == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextImageButton tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // Reached once all seven lookups succeed; flTitleComponentRoot and the first argument are
      // the same root.
      return new PdpLayoutTitleComponentBinding((ConstraintLayout) rootView, clPortrait,
          flTitleComponentRoot, ivBack, ivCatalog, ivSetting, tvBookName, tvLandscapeBookName,
          tvShare);
    }
    // Turns the id left by the failing step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
