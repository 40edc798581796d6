/*
 * Binds the pdp_layout_catalog_component layout, a panel with a nested ConstraintLayout, a close
 * image, a RecyclerView, a title and a shade view. inflate inflates the layout and delegates to
 * bind. bind looks up the children by id and reuses the root itself as clRoot. Construction
 * happens only when every lookup succeeds; otherwise a NullPointerException names the first absent
 * id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

public final class PdpLayoutCatalogComponentBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ConstraintLayout clDir;

  /**
   * Refers to the same object as rootView; it is public so callers can reach the root as a field.
   */
  @NonNull
  public ConstraintLayout clRoot;

  @NonNull
  public ImageView ivClose;

  @NonNull
  public RecyclerView recyclerView;

  @NonNull
  public TextView tvTitle;

  @NonNull
  public View viewShade;

  private PdpLayoutCatalogComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDir, @NonNull ConstraintLayout clRoot,
      @NonNull ImageView ivClose, @NonNull RecyclerView recyclerView, @NonNull TextView tvTitle,
      @NonNull View viewShade) {
    this.rootView = rootView;
    this.clDir = clDir;
    this.clRoot = clRoot;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
    this.viewShade = viewShade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpLayoutCatalogComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so no container layout parameters are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpLayoutCatalogComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout's root; attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.pdp_layout_catalog_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpLayoutCatalogComponentBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the exception can report which one failed.
    int id;
    missingId: {
      id = R.id.cl_dir;
      ConstraintLayout clDir = ViewBindings.findChildViewById(rootView, id);
      if (clDir == null) {
        break missingId;
      }

      // Taken from the root without a lookup because findChildViewById checks only descendants.
      // Because of this, id still holds R.id.cl_dir here, which is harmless since this step cannot
      // fail.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This id is camel-cased (viewShade) in the layout, unlike the underscored ids above, and
      // must match exactly.
      id = R.id.viewShade;
      View viewShade = ViewBindings.findChildViewById(rootView, id);
      if (viewShade == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; rootView fills both the private root and
      // clRoot.
      return new PdpLayoutCatalogComponentBinding((ConstraintLayout) rootView, clDir, clRoot,
          ivClose, recyclerView, tvTitle, viewShade);
    }
    // Resolves the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
