/*
 * Binds the pdp_layout_bottom_function_component layout, whose ConstraintLayout root holds a
 * RecyclerView and a background view. inflate inflates the layout and passes it to bind. bind
 * exposes the root under two fields and looks up the other two children by id. If either child is
 * absent, it throws a NullPointerException naming that id.
 */
package com.renvatec.sdk.componentui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.sdk.sdk_rj.R;

public final class PdpLayoutBottomFunctionComponentBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  /**
   * The same object as rootView; it is exposed publicly because rootView itself is private.
   */
  @NonNull
  public ConstraintLayout clBottomFunComponentRoot;

  @NonNull
  public RecyclerView recyclerView;

  @NonNull
  public View viewBg;

  private PdpLayoutBottomFunctionComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomFunComponentRoot, @NonNull RecyclerView recyclerView,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.clBottomFunComponentRoot = clBottomFunComponentRoot;
    this.recyclerView = recyclerView;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdpLayoutBottomFunctionComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdpLayoutBottomFunctionComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the returned view is this layout's root; a true attachToParent needs
    // a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.pdp_layout_bottom_function_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdpLayoutBottomFunctionComponentBinding bind(@NonNull View rootView) {
    // Not assigned before the first lookup, which is safe because the root field involves no
    // lookup and cannot break out of the block.
    int id;
    missingId: {
      // Taken from rootView directly because findChildViewById searches only the root's
      // descendants and would not match the root's own id.
      ConstraintLayout clBottomFunComponentRoot = (ConstraintLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Both remaining lookups succeeded here; rootView is passed twice, once as the private root
      // and once as clBottomFunComponentRoot.
      return new PdpLayoutBottomFunctionComponentBinding((ConstraintLayout) rootView,
          clBottomFunComponentRoot, recyclerView, viewBg);
    }
    // Names the child whose lookup failed, using its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
